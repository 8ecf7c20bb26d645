/*
 * Offers static helpers that fetch a URL through URLConnection with a 30-second read timeout and
 * turn the text into JSON. Failures are printed rather than thrown. Depending on the method, a
 * failure gives null, an empty JSONObject or an empty JSONArray, so callers must know which one to
 * expect. parseJSON accepts either an object or an array and reduces an array to its last element.
 * parseJSONArray can rebuild an array from loose objects.
 */
package com.evnevo.tdmt.util;

import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jsonhandler {
	
	public static void runurl(String  path)
	{
		
		try{
			URL url = new URL(path);
			
		
			// Opening the connection and asking for its stream sends the request; the body is
			// never read here.
			URLConnection conn = url.openConnection();
			
			// Only the read timeout is set; the connect timeout keeps its default.
			conn.setReadTimeout(30000);
			 InputStream inputStream = conn
			.getInputStream();
		}catch(Exception e ){
			e.printStackTrace();
		}
	}  
	
	public static String geturldata(String  path)
	{
		String string = null;
		URL url;
		try {
			  url = new URL(path);
			URLConnection conn = url.openConnection();
			
			conn.setReadTimeout(30000);
			 InputStream inputStream = conn
			.getInputStream();
			 string = getHttpInputString(inputStream);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if any step throws.
		return string;
	}
	   public static Drawable  loadImageFromUrl(String  urlPath)
	    {
	    	InputStream is=null;
			try {
				URL url = new URL(urlPath);
				// For an http URL, getContent returns an InputStream, hence the cast.
				is=(InputStream) url.getContent();
			}catch(Exception e ){
				e.printStackTrace();
			}
	    	Drawable  d=Drawable .createFromStream(is, "src");
			return  d;
	    }
	
	/**
	 * Returns an empty JSONObject rather than null on failure, so callers cannot tell an empty
	 * reply from an error.
	 */
	public static JSONObject getjson(String  path)
	{
		
		JSONObject jo = new JSONObject();
		  URL url;
		try {
			  url = new URL(path);
			  URLConnection conn = url.openConnection();
			  
			  conn.setReadTimeout(30000);
			   InputStream inputStream = conn
			  .getInputStream();
			  String is=getHttpInputString(inputStream);
			  jo= parseJSON(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Expects a top-level array and keeps only its last element; for example, [{"a":1},{"b":2}]
	 * gives {"b":2}, and [] gives an empty object.
	 */
	public static JSONObject parseJSON(InputStream inputStream){
		JSONObject jo=new JSONObject();
		try {
			byte[] data = readStream(inputStream);
			// Decodes with the platform default charset.
			String json = new String(data);
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
					jo=jsonObject;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Tries an object first and falls back to an array's last element; a string that is neither
	 * gives an empty object.
	 */
	public static JSONObject parseJSON(String string){
		JSONObject jo=new JSONObject();
		try {
			jo=new JSONObject(string);
		}catch(Exception e ){
			try {
				
				JSONArray jsonArray = new JSONArray(string);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
						jo=jsonObject;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return jo;
	}
	
	/**
	 * Returns null on failure, unlike parseJSON.
	 */
	public static JSONObject parseJSONObject(String string){ 
		JSONObject json=null;

		try { 
			json=new JSONObject(string);  
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return json;
	}
	
	/**
	 * If the text is not a valid array, it cuts each "{...}" piece from the text and parses it
	 * alone. For example, x{"a":1}y{"b":2} gives two objects. Only flat objects fit this split: a
	 * nested object ends at its inner "}" and cannot be parsed. That case, or a "}" appearing
	 * before "{", makes the method return null.
	 */
	public static JSONArray parseJSONArray(String string){
		JSONArray array=null;
		try {
			array=new JSONArray(string);
		}catch(Exception e ){ 
			e.printStackTrace();   
			array=new JSONArray();
			try {
				while(string.contains("{")){
				String json = string.substring(string.indexOf("{"),string.indexOf("}")+1);
				LogUtil.info("json", "substring="+json);
				array.put(new JSONObject(json));
				string = string.substring(string.indexOf("}")+1);
				LogUtil.info("json", "endstring="+string);
				}
			} catch (JSONException e1) {
				e1.printStackTrace(); 
				array=null;
			} catch (StringIndexOutOfBoundsException e1) {
				e1.printStackTrace(); 
				array=null;
			} 
		}
		return array;
	}
	
	/**
	 * Copies 1024 bytes at a time and closes the caller's stream when done.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inputStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Uses the platform default charset with a 10 KB buffer. Every line, including the last, gets
	 * "\n" appended, so "a\r\nb" becomes "a\nb\n". The stream is closed even if reading fails.
	 */
	public static String getHttpInputString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				10 * 1024);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
}
