/*
 * Stand-in for the old Weibo SDK's IWeiboDownloadListener, written for this project: told when
 * the offer to download the Weibo app is declined.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
