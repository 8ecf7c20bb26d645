/*
 * Stand-in for the old Weibo SDK's Oauth2AccessToken, written for this project: a Weibo access
 * token with its expiry time (milliseconds since 1970); a session is valid while the
 * token is not empty and the expiry time lies ahead.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String mToken = "";
	private long mExpiresTime;

	/**
	 * Reads "access_token" and "expires_in" (seconds from now) from an authorization's
	 * answer; null when there is no answer.
	 */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null)
			return null;
		// Unlike the SDK, uid and refresh_token in the answer are dropped.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(values.getString("access_token", ""));
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn))
			token.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
