/*
 * Stand-in for the old Weibo SDK's WeiboException, written for this project: an error that the
 * SDK reports to its listeners.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
