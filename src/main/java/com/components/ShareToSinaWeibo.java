/*
 * Shares text and an optional Bitmap to Weibo through the Weibo share SDK. run first drives
 * GetAuthFromSinaWeibo, then rereads the stored token. Only when that session is valid does it
 * create and register the share API. It then picks a request type from the client's supported API
 * level: multi-message requests carry text plus image, and single-message requests carry one media
 * object. weiboAPI is assigned only in initWeiboSDK, so handResponce and handreq need run to have
 * reached that step first.
 */
package com.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.util.LogUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class ShareToSinaWeibo 
{
	private Context _context;
	private Activity _act;
	
	private IWeiboShareAPI weiboAPI;
	
	/**
	 * Static, so the last token read by any instance is shared across all instances.
	 */
	public static Oauth2AccessToken accessToken;//weibo
	
	public ShareToSinaWeibo(Context context, Activity act)
	{
		_context = context;
		_act = act;
	}
	
	public void run(String _string, Bitmap _bitmap)
	{
		GetAuthFromSinaWeibo getAuth = new GetAuthFromSinaWeibo(_context);
		getAuth.run();
		
		// Reread after getAuth.run, because authorization may still be in progress and only the
		// stored token counts. When it is invalid, nothing is sent on this call.
		accessToken = AccessTokenKeeper.readAccessToken(_context);
		if(accessToken.isSessionValid())
		{
			if(initWeiboSDK())
				reqMsg(_bitmap, _string);
		}
	}
	
	private boolean initWeiboSDK()
	{
		// Stays false unless registerApp succeeds, so reqMsg is skipped when registration fails.
		boolean flag=false;
		
		// 创建微博 SDK 接口实例
		weiboAPI = WeiboShareSDK.createWeiboAPI(_context, "YOUR_WEIBO_APP_KEY");
        
        // 如果未安装微博客户端，设置下载微博对应的回调
        if (!weiboAPI.isWeiboAppInstalled()) 
        {
        	weiboAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() 
        	{
                @Override
                public void onCancel() 
                {
                }
            });
        }
		
     // 将应用注册到微博客户端
    	if(weiboAPI.registerApp())
    	{
    		LogUtil.info("initWeiboSDK TAG", "Works! API registered to Weibo and New responseListener added~~");
    		flag = true;
    	}
        
		return flag;
	}
	
	private void reqMsg(Bitmap _bitmap, String _string)
	{
		// 检查微博客户端环境是否正常
        if (weiboAPI.isWeiboAppSupportAPI()) 
        {
            // 获取当前微博客户端版本，10351 及以上发送多消息，否则发送单消息
            int supportApi = weiboAPI.getWeiboAppSupportAPI();
            // Example: a client reporting 10351 takes the multi-message path, while one reporting
            // 10350 falls to the single-message path.
            if (supportApi >= 10351) 
            {
                reqMultiMsg(_bitmap, _string);
            } else 
            {
            	reqSingleMsg(_bitmap, _string);
            }
        }
	}
	
	private void reqMultiMsg(Bitmap _bitmap, String _string) 
	{
		
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(_string);
		// Without a Bitmap the multi message carries only the text object.
		if(_bitmap!=null)
			weiboMessage.imageObject = getImageObj(_bitmap);
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so two requests sent in the same
        // millisecond share an id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        boolean b=weiboAPI.sendRequest(request);
        
        LogUtil.info("share","是否成功===========》"+b);
		
	}
	
	 public void handResponce(Intent intent)
	    {
	    	// The cast requires the Activity given to the constructor to be a MyActivity, which
	    	// receives the response callbacks. Any other Activity throws ClassCastException here.
	    	weiboAPI.handleWeiboResponse(intent, (MyActivity)_act);
	    }
	 
	 public void handreq(Intent intent){
		 // Incoming requests from the Weibo client are only logged; no reply is sent.
		 weiboAPI.handleWeiboRequest(intent, new IWeiboHandler.Request() {
			
			@Override
			public void onRequest(BaseRequest baseRequest) {
				LogUtil.info("share", "resquest");
				
			}
		});
	 }
	 
	 
	
	private void reqSingleMsg(Bitmap _bitmap, String _string)
	{
		
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj(_string);
        // 单消息只能带一个媒体对象，有图片时以图片代替文字
        if(_bitmap!=null)
        	weiboMessage.mediaObject = getImageObj(_bitmap);
        
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        // 发送请求消息到微博，唤起微博分享界面
        weiboAPI.sendRequest(request);
		
	}
	
	private TextObject getTextObj(String _string)
	{
		TextObject textObject = new TextObject();
        textObject.text = _string;
        return textObject;
	}
	
	private ImageObject getImageObj(Bitmap _bitmap)
	{
		ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(_bitmap);
        return imageObject;
	}
}
