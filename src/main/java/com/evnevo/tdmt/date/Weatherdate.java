/*
 * Holds six public strings: Date, Image and the maximum and minimum temperature and humidity.
 */
package com.evnevo.tdmt.date;

public class Weatherdate {
	
	public String Date ;
	public String Image;
	public String MaxTemperature;
	public String MinTemperature;
	public String MinHumidity ;
	public String MaxHumidity;

}
