/*
 * Holds ten public string fields for one entry; even isSelected, fix, highlight and order are
 * text, not booleans or numbers.
 */
package com.evnevo.tdmt.date;

public class PGMdate {

	 public String isSelected;
	 public String fix;
	 public String highlight;
	 public String type;
	 public String name;
	 public String link;
	 public String image;
	 public String order;
	 public String id;
	 public String parent_id;
}
