/*
 * Holds one banner entry: an integer id plus image and link strings in public fields.
 */
package com.evnevo.tdmt.date;

public class Bannerdate {
	
	public int id;
	public String image;
	public String link;

}
