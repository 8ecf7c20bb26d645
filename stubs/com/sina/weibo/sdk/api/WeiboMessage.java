/*
 * Stand-in for the old Weibo SDK's WeiboMessage, written for this project: a share holding one
 * media object.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
