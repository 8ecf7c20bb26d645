/*
 * Pairs a string id with a string tag in two public fields.
 */
package com.evnevo.tdmt.date;

public class Newtagdate {
	
	public String id;
	public String tag;

}
