/*
 * Holds five public strings: ch, currentpgm, date, startAt and endAt, with times left as unparsed
 * text.
 */
package com.evnevo.tdmt.date;

public class RadioPGM {
	
	public String ch;
	public String currentpgm;
	public String date;
	public String startAt;
	public String endAt;

}
