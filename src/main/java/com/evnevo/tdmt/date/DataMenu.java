/*
 * Carries a single public string id and nothing else.
 */
package com.evnevo.tdmt.date;

public class DataMenu {
	
	public String id;
	
	
}
