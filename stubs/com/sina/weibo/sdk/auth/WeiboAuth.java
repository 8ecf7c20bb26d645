/*
 * Stand-in for the old Weibo SDK's WeiboAuth, written for this project. The real one shows the
 * Weibo sign-in page from Weibo's servers; this build contacts no outside host, so the page
 * cannot load and anthorize reports that through the listener's onWeiboException.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("The Weibo sign-in page cannot be reached"));
	}
}
