/*
 * Holds six public string fields for one programme, including its id, name, description and cover
 * link.
 */
package com.evnevo.tdmt.date;

public class InfoRadioReview {

	public String updatedDate;
	public String pgm_cover_link;
	public String fb_weibo_link;
	public String pgm_desc;
	public String pgm_id;
	public String pgm_name;
}
