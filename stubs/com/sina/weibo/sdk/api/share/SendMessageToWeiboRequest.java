/*
 * Stand-in for the old Weibo SDK's SendMessageToWeiboRequest, written for this project: a request
 * to share one WeiboMessage.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
