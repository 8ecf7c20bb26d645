/*
 * Stand-in for the old Weibo SDK's IWeiboHandler, written for this project: receivers of the
 * requests and responses that the Weibo app sends back to the app.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Request {
		void onRequest(BaseRequest baseRequest);
	}

	public interface Response {
		void onResponse(BaseResponse baseResponse);
	}
}
