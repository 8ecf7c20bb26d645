/*
 * Callback contract for menu taps, passing an item id and data.
 */
package com.evnevo.tdmt.fragment;

public interface MenuonclickListener {
	
	public void onclick(int ide,Object data);

}
