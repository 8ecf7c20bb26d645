/*
 * Holds seven public string fields for one programme, such as its id, name, type, description and
 * update date.
 */
package com.evnevo.tdmt.date;

public class InfoReviewProgram {
	
	
	public String updatedDate;
	public String pgm_cover_link;
	public String pgm_desc;
	public String pgm_id;
	public String pgm_name;
	public String fb_weibo_link;
	public String pgm_type;


}
