/*
 * Stand-in for the old Weibo SDK's TextObject, written for this project: the text of a share.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
