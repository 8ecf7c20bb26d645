/*
 * Keeps a Bundle and a returned-from-sharing flag in static fields, so any class can set them and
 * read them later in the same process.
 */
package com.components;

import android.os.Bundle;

public class TmpStoreWeibo 
{
	private static Bundle _bundle;
	public static boolean _bool = false;
	
	public static void setBundle(Bundle bundle)
	{
		_bundle = bundle;
	}
	public static Bundle getBundle()
	{
		return _bundle;
	}
	
	public static void setIfReturned(boolean bool)
	{
		_bool = bool;
	}
	public static boolean isReturnedfromWeiboSharing()
	{
		return _bool;
	}
}
