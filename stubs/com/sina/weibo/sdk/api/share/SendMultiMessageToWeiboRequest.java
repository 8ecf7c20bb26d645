/*
 * Stand-in for the old Weibo SDK's SendMultiMessageToWeiboRequest, written for this project: a
 * request to share one WeiboMultiMessage.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;
}
