/*
 * Stand-in for the old Weibo SDK's WeiboShareSDK, written for this project. It answers as the
 * SDK does on a phone without the Weibo app: not installed, no supported API, registering and
 * sending fail, and registering declines the download offer through the download listener.
 * Answers that the Weibo app sends back arrive as an Intent whose extras hold
 * "_weibo_resp_errcode" (int), "_weibo_resp_errstr" and "_weibo_transaction"; an Intent with a
 * "_weibo_transaction" but no error code is a request from the Weibo app.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

	/**
	 * context and appKey go unused here; the SDK keeps the key to register the app with Weibo.
	 */
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI();
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {

		private IWeiboDownloadListener mDownloadListener;

		public boolean isWeiboAppInstalled() {
			return false;
		}

		public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			mDownloadListener = listener;
		}

		public boolean registerApp() {
			if (mDownloadListener != null)
				mDownloadListener.onCancel();
			return false;
		}

		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		public int getWeiboAppSupportAPI() {
			return -1;
		}

		public boolean sendRequest(BaseRequest request) {
			return false;
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra("_weibo_resp_errcode"))
				return false;
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
			response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
			response.transaction = intent.getStringExtra("_weibo_transaction");
			handler.onResponse(response);
			return true;
		}

		public boolean handleWeiboRequest(Intent intent, IWeiboHandler.Request handler) {
			if (intent == null || !intent.hasExtra("_weibo_transaction") || intent.hasExtra("_weibo_resp_errcode"))
				return false;
			BaseRequest request = new BaseRequest();
			request.transaction = intent.getStringExtra("_weibo_transaction");
			handler.onRequest(request);
			return true;
		}
	}
}
