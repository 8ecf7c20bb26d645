/*
 * Holds ten public fields for one news item; photolist is a list of strings that stays null until
 * assigned.
 */
package com.evnevo.tdmt.date;

import java.util.List;

public class TVnews {
	
	 public String id;
	 public String header;
	 public List<String> photolist;
	 public String like;
	 public String dislike;
	 public String fb_weibo_link;
	 public String counter;
	 public String bb_link_ios;
	 public String bb_link_android;
	 public String submitdate;
	

}
