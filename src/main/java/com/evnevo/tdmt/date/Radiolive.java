/*
 * Holds four public strings: ch, ch_name, live_android and live_ios.
 */
package com.evnevo.tdmt.date;

public class Radiolive {

	 public String ch_name;
	 public String live_android;
	 public String live_ios;
	 public String ch;
}
