/*
 * Stand-in for the old Weibo SDK's WeiboAuthListener, written for this project: told how an
 * authorization ended; onComplete gets the values of the authorization's answer.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onWeiboException(WeiboException e);
}
