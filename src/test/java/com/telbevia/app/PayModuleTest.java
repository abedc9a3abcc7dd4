/*
 * Tests the com.pay helpers: ShareUtils building WeChat, QQ and Qzone shares, and TencentLoginUtil
 * turning a QQ auth result into a posted QQTokenEntity. WeChatApp.install sets which WeChat level
 * is present, and WeChatApp.request returns the request Bundle sent to it, or null when none was
 * sent. The WeChat test checks the refusals first and then one web page, one image and one text
 * share. QQ shares and login are read from the intents the launched screen started.
 */
package com.telbevia.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.pay.login.QQTokenEntity;
import com.pay.login.ShareUtils;
import com.pay.login.TencentLoginUtil;
import com.telbevia.app.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: the com.pay calls: ShareUtils to WeChat, QQ and Qzone, and QQ sign-in through TencentLoginUtil.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayModuleTest extends AppTest {

	/**
	 * A 600-character string, used to show that descriptions and summaries are cut to 500
	 * characters.
	 */
	private static final String LONG = new String(new char[600]).replace('\0', '长');

	@Test
	public void weChatShareNeedsWeChatPicksSceneByApiLevelAndContentByPriority() throws Exception {
		ShareUtils share = new ShareUtils(launch(LoginActivity.class, null));
		// With no WeChat installed, sharing only shows the install toast.
		share.setShareWeiXin(ShareUtils.WECHAT_KEY, "http://x/goods", "校服", "d", null, null);
		assertEquals("请安装微信APP", toast());
		WeChatApp.install(0x21020000);
		// Clears recorded toasts so the next toast() reads the Moments refusal rather than the
		// earlier one.
		ShadowToast.reset();
		share.setShareWeiXin(ShareUtils.MOMENTS_KEY, "http://x/goods", "校服", "d", null, null);
		assertEquals("微信4.2以上支持分享到朋友圈", toast());
		// The refused Moments share sends no request.
		assertNull(WeChatApp.request());
		// A URL makes a web page object sent to scene 0, with the 600-character description cut to
		// 500.
		share.setShareWeiXin(ShareUtils.WECHAT_KEY, "http://x/goods", "校服", LONG, null, null);
		Bundle page = WeChatApp.request();
		assertEquals(0, page.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertEquals("http://x/goods", page.getString("_wxwebpageobject_webpageUrl"));
		assertTrue(page.getString("_wxobject_identifier_").endsWith("WXWebpageObject"));
		assertEquals("校服", page.getString("_wxobject_title"));
		assertEquals(500, page.getString("_wxobject_description").length());
		// One level higher is accepted for Moments, which goes to scene 1.
		WeChatApp.install(0x21020001);
		// A blank URL of one space plus a bitmap yields an image object, so a blank URL is treated
		// like no URL.
		share.setShareWeiXin(ShareUtils.MOMENTS_KEY, " ", "校服", "d", null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		Bundle image = WeChatApp.request();
		assertEquals(1, image.getInt("_wxapi_sendmessagetowx_req_scene"));
		assertNotNull(image.getByteArray("_wximageobject_imageData"));
		assertTrue(image.getString("_wxobject_identifier_").endsWith("WXImageObject"));
		// With a null URL and no image, the title becomes the text of a text object.
		share.setShareWeiXin(ShareUtils.WECHAT_KEY, null, "正文", null, null, null);
		Bundle text = WeChatApp.request();
		assertTrue(text.getString("_wxobject_identifier_").endsWith("WXTextObject"));
		assertEquals("正文", text.getString("_wxtextobject_text"));
	}

	@Test
	public void qqAndQzoneSharesHandQqTheirBundles() {
		Activity screen = launch(LoginActivity.class, null);
		ArrayList<String> images = new ArrayList<>(Arrays.asList("http://x/1.png", "http://x/2.png"));
		// With an empty third argument, the summary extra still equals 校服, and only the first
		// image URL is passed as imageUrl.
		new ShareUtils(screen).shareTencentQQ("http://x/goods", "校服", "", images);
		Intent qq = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq.SHARE_TO_QQ", qq.getAction());
		assertEquals("http://x/goods", qq.getStringExtra("targetUrl"));
		assertEquals("校服", qq.getStringExtra("summary"));
		assertEquals("http://x/1.png", qq.getStringExtra("imageUrl"));
		assertEquals("校服商城", qq.getStringExtra("appName"));
		new ShareUtils(screen).shareTencentQzone("http://x/goods", "校服", LONG, images);
		Intent qzone = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq.SHARE_TO_QZONE", qzone.getAction());
		// Qzone gets the full image list and a summary cut to 500 characters.
		assertEquals(500, qzone.getStringExtra("summary").length());
		assertEquals(images, qzone.getStringArrayListExtra("imageUrl"));
	}

	@Test
	public void qqLoginPostsTheUserWithItsOpenid() {
		Activity screen = launch(LoginActivity.class, null);
		// Created before login so it records everything posted during the test.
		WeChatApp.Events events = new WeChatApp.Events();
		new TencentLoginUtil(screen).login();
		ShadowActivity.IntentForResult auth = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.tencent.mobileqq.AUTH", auth.intent.getAction());
		assertEquals(11101, auth.requestCode);
		// A response with a non-zero ret posts nothing, which the final count of one event
		// confirms.
		TencentLoginUtil.backResult(screen, 11101, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":100030}"));
		TencentLoginUtil.backResult(screen, 11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
				"{\"ret\":0,\"access_token\":\"qqtoken\",\"expires_in\":\"7776000\",\"openid\":\"QQ0001\"}"));
		waitFor(() -> events.last(QQTokenEntity.class) != null);
		QQTokenEntity user = events.last(QQTokenEntity.class);
		assertEquals("QQ0001", user.getOpenid());
		assertEquals("QQ用户0001", user.getName());
		// The name and avatar URL both come from the openid QQ0001.
		assertTrue(user.getUrl().contains("qq_QQ0001_100"));
		assertEquals(1, events.got.size());
	}
}
