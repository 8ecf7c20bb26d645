/*
 * Holds one news item in public fields; photolist is null until assigned, and like, dislike and
 * counter stay text that needs parsing for arithmetic.
 */
package com.evnevo.tdmt.date;

import java.util.List;

public class Newscat {

	 public String id;
	 public String header;
	 public String content;
	 public List<String> photolist;
	 public String like;
	 public String dislike;
	 public String submitdate;
	 public String newstype;
	 public String counter;
	 public String bb_link_ios;
	 public String bb_link_android;
	 public String fb_weibo_link;
	 public String type;
}
