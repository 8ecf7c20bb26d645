/*
 * Holds fourteen public string fields of weather values, warnings and dates.
 */
package com.evnevo.tdmt.date;

public class WeatherBean {

	/**
	 * Temperatures, humidities and dates are all kept as text; nothing here parses or checks them.
	 */
	public String Date;
	public String CurrentDegree;
	public String MaxTemperature;
	public String MinTemperature;
	public String Image;
	public String MinHumidity;
	public String MaxHumidity;
	public String Monsoonwarning;
	public String Typhoonwarning;
	public String Rainwarning;
	public String Thunderwarning;
	public String CurrentDateTime;
	public String CurrentHumidity;
	public String CurrentImage;
	
	

}
