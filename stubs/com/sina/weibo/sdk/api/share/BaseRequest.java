/*
 * Stand-in for the old Weibo SDK's BaseRequest, written for this project: a request between the
 * app and the Weibo app, named by its transaction.
 */
package com.sina.weibo.sdk.api.share;

public class BaseRequest {
	public String transaction;
}
