/*
 * Holds one news item with audio links; photolist is null until assigned, and like, dislike and
 * counter are text needing parsing for arithmetic.
 */
package com.evnevo.tdmt.date;

import java.util.List;

public class Radionnews {
	
	
	 public String id;
	 public String header;
	 public String content;
	 public List<String> photolist;
	 public String like;
	 public String dislike;
	 public String submitdate;
	 public String type;
	 public String counter;
	 public String audio_link_ios;
	 public String audio_link_android;
	 public String fb_weibo_link;

}
