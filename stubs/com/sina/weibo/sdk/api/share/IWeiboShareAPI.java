/*
 * Stand-in for the old Weibo SDK's IWeiboShareAPI, written for this project: the share interface
 * that WeiboShareSDK.createWeiboAPI returns.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	boolean registerApp();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean sendRequest(BaseRequest request);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request handler);
}
