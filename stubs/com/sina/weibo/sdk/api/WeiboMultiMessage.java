/*
 * Stand-in for the old Weibo SDK's WeiboMultiMessage, written for this project: a share holding
 * a text and an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
