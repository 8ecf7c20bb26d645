/*
 * Holds twelve public string fields for one video entry; count, like and dislike are text, so
 * callers must parse them before doing arithmetic.
 */
package com.evnevo.tdmt.date;

public class InfoTVReviewDetail {
	
	
	
	public String creatdate;
	public String count;
	public String video_cover_link;
	public String pgm_desc;
	public String pgm_id;
	public String pgm_name;
	public String fb_weibo_link;
	public String pgm_type;
	public String like;
	public String dislike;
	public String video_title;
	public String video_link_android;
}
