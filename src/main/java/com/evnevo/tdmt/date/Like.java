/*
 * Holds four public strings: result, canlike, like and dislike, all kept as text.
 */
package com.evnevo.tdmt.date;

public class Like {
	
	
	public String result;
	public String canlike;
	public String like;
	public String dislike;

}
