package com.evnevo.tdmt.fragment;

import static com.evnevo.tdmt.AppTestSupport.find;
import static com.evnevo.tdmt.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.components.ShareToSinaWeibo;
import com.evnevo.tdmt.AppTestSupport;
import com.evnevo.tdmt.MyActivity;
import com.evnevo.tdmt.fragment.tvAndRadioNews.PlayTvDetailFragment;
import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.tdm.macau.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J13: a news item shared by the system share sheet, to Facebook and to Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private MyActivity main;

	private View show(String text) {
		View[] found = new View[1];
		waitFor(text, () -> (found[0] = find(main.getWindow().getDecorView(), text)) != null);
		return found[0];
	}

	private static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the share button and chooses the item at index in the choice it shows. */
	private void share(int index) {
		main.findViewById(R.id.action_sharebutton).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Facebook", choice.getListView().getAdapter().getItem(0));
		assertEquals("Weibo", choice.getListView().getAdapter().getItem(1));
		assertEquals(main.getText(R.string.share_via), choice.getListView().getAdapter().getItem(2));
		shadowOf(choice).clickOnItem(index);
	}

	@Test
	public void anItemGoesToTheShareSheetToFacebookSignInOrFeedAndToWeiboWithoutTheApp() {
		AppTestSupport.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("user_setting", Context.MODE_PRIVATE)
				.edit().putString("language", "zh_TW").commit();
		main = Robolectric.buildActivity(MyActivity.class, new Intent().putExtra("type", 10)).setup().get();
		show("menu_tvnews_1").performClick();
		((View) show("新口岸填海區公園今日開放").getParent()).performClick();
		waitFor("the detail", () -> main.getmContent() instanceof PlayTvDetailFragment);
		show("市政部門表示，新公園設有單車徑及兒童遊樂場。");
		File image = new File(Environment.getExternalStorageDirectory(), "myImage.png");
		waitFor("the share image", image::exists);

		share(2);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(main.getText(R.string.share_via), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getText(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT));
		assertEquals("新口岸填海區公園今日開放\nhttp://www.broadcaster.example/news/1001",
				send.getStringExtra(Intent.EXTRA_TEXT));

		share(0);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertFalse(Session.getActiveSession().isOpened());
		assertSame("no feed dialog", before, ShadowDialog.getLatestDialog());
		Session.openActiveSessionWithAccessToken(main, AccessToken.createFromExistingAccessToken("token", null, null, null, null), null);
		share(0);
		Uri feed = Uri.parse(shadowOf(webView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
		assertEquals("新口岸填海區公園今日開放", feed.getQueryParameter("name"));
		assertEquals("http://www.broadcaster.example/news/1001", feed.getQueryParameter("link"));
		assertTrue(feed.getQueryParameter("picture").endsWith("/tv1001a.png"));

		share(1);
		assertEquals(ShareToSinaWeibo.class, main.sb.getClass());
		assertFalse("no Weibo sign-in", ShareToSinaWeibo.accessToken.isSessionValid());
	}
}
