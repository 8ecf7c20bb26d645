/*
 * Gets a Weibo OAuth2 access token. The constructor loads the stored token through
 * AccessTokenKeeper. run either keeps that token when its session is valid or starts an
 * authorization flow. The flow's listener parses the returned Bundle into a token and stores it
 * back when valid. mAccessToken is shared by run and the listener, which overwrites it on
 * completion.
 */
package com.components;

import android.content.Context;
import android.os.Bundle;

import com.evnevo.tdmt.util.LogUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class GetAuthFromSinaWeibo {

	private Context _context;
	
	public Oauth2AccessToken mAccessToken;// 当前授权会话
	protected WeiboAuth mWeiboAuth;// 用来授权的实例
	
	public GetAuthFromSinaWeibo(Context context)
	{
		_context = context;
		// The token is read only once, here, so run decides on the token as it stood when this
		// object was built.
		mAccessToken = AccessTokenKeeper.readAccessToken(_context);
	}
	
	public void run()
	{
		if (mAccessToken.isSessionValid()) 
		{
			String date = new java.text.SimpleDateFormat(
					"yyyy/MM/dd hh:mm:ss")
					.format(new java.util.Date(
							mAccessToken.getExpiresTime()));
		} else 
		{
			// The second argument is the redirect URL and the third is the comma-separated list of
			// permission scopes to request.
			mWeiboAuth = new WeiboAuth(_context, "YOUR_WEIBO_APP_KEY",
					"http://www.broadcaster.example",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
			// Authorization finishes through the listener callbacks, so run can return before any
			// new token has been stored.
			mWeiboAuth.anthorize(new AuthDialogListener());
		}
	}
	
	
	class AuthDialogListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken != null && accessToken.isSessionValid()) {
				String date = new java.text.SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss")
						.format(new java.util.Date(
								accessToken.getExpiresTime()));
				
				AccessTokenKeeper.keepAccessToken(_context, accessToken);
			} else {
				// When the Bundle holds no usable token, only the code entry is logged, or an
				// empty string if it is absent.
				String code = values.getString("code", "");
				LogUtil.info("yan", "code="+code);
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	}
}
