/*
 * Exercises WebLoadActivity and AllOrderActivity under Robolectric through the shadow WebView. The
 * first test starts WebLoadActivity with a url, an action and one parameter, and checks the loaded
 * address against the goods page for cpid 101. It then feeds a title through the chrome client and
 * walks back with the toolbar arrow and the back key until the activity finishes. The second test
 * signs in and opens the order list. It checks that an ordinary page link loads in place, while an
 * Alipay gateway link starts PayActivity and finishes the order activity.
 */
package com.telbevia.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toolbar;

import com.telbevia.app.ui.activity.AllOrderActivity;
import com.telbevia.app.ui.activity.PayActivity;
import com.telbevia.app.ui.activity.WebLoadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14: web pages load the stand-in's url, take its title and walk back; J12: the order page hands Alipay to PayActivity.
 */
public class WebLoadTest extends AppTest {

	/**
	 * Takes the first ImageButton child of the toolbar as its navigation arrow; a toolbar with no
	 * such child fails the test.
	 */
	private static View backArrow(Toolbar toolbar) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				return toolbar.getChildAt(i);
			}
		}
		throw new AssertionError("no back arrow");
	}

	@Test
	public void postsActionAndParamLoadsPageTakesTitleAndWalksBack() {
		Bundle extras = new Bundle();
		extras.putString("url", Constant.GOODS_URL);
		extras.putString("action", "Getcpxxurl");
		extras.putString("params", "cpid");
		extras.putString("value", "101");
		WebLoadActivity web = launch(WebLoadActivity.class, extras);
		WebView view = web.findViewById(R.id.mWebView);
		assertEquals("http://www.uniform-shop.example/page/goods?cpid=101", MineTest.page(web));
		ShadowWebView shadow = shadowOf(view);
		// The title reaches the toolbar only through the WebView's chrome client callback, so the
		// title check depends on that client being set.
		shadow.getWebChromeClient().onReceivedTitle(view, "校服详情");
		Toolbar toolbar = web.findViewById(R.id.toolbar);
		assertEquals("校服详情", toolbar.getTitle().toString());
		// While the WebView reports history, both the arrow and the back key must step the page
		// back instead of closing, so the count goes from 1 to 2.
		shadow.setCanGoBack(true);
		click(backArrow(toolbar));
		assertEquals(1, shadow.getGoBackInvocations());
		// Both halves of one key press are sent, and together they must add exactly one goBack.
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadow.getGoBackInvocations());
		assertFalse(web.isFinishing());
		// With no history left, the same arrow closes the activity.
		shadow.setCanGoBack(false);
		click(backArrow(toolbar));
		assertTrue(web.isFinishing());
	}

	@Test
	public void orderPageOpensPayActivityForAlipayAndLoadsOtherLinks() throws Exception {
		signIn("13800000001", "1");
		Bundle extras = new Bundle();
		extras.putString("title", "待付款");
		extras.putString("state", "1");
		AllOrderActivity orders = launch(AllOrderActivity.class, extras);
		MineTest.page(orders);
		WebView view = orders.findViewById(R.id.mWebView);
		String link = "http://www.uniform-shop.example/page/orders?uid=1&status=2";
		// A true result while the last loaded URL equals the link shows that the activity loads
		// ordinary links itself.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
		assertEquals(link, shadowOf(view).getLastLoadedUrl());
		String alipay = "https://mapi.alipay.com/gateway.do?out_trade_no=1";
		// For the gateway link nothing new loads, because the last URL is still the order link.
		// Instead PayActivity gets the link as its url extra, and the order page finishes.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, alipay));
		assertEquals(link, shadowOf(view).getLastLoadedUrl());
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(alipay, pay.getStringExtra("url"));
		assertTrue(orders.isFinishing());
	}
}
