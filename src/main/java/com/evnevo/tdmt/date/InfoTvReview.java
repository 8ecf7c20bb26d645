/*
 * Has the same seven public string fields as InfoReviewProgram, with no methods and no defaults
 * beyond null.
 */
package com.evnevo.tdmt.date;

public class InfoTvReview {
	
	
	public String updatedDate;
	public String pgm_cover_link;
	public String pgm_desc;
	public String pgm_id;
	public String pgm_name;
	public String fb_weibo_link;
	public String pgm_type;

	
}
