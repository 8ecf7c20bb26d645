/*
 * Pairs a uri string with a name string in two public fields.
 */
package com.evnevo.tdmt.date;

public class Params {
	
	public String uri;
	public String name;

}
