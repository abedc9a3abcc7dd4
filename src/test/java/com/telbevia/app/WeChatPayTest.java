/*
 * Pays by WeChat along two paths. From ConfirmOrderActivity, a one-line cart and grade, class and
 * pay-type events produce an order on the server and a pay request to WeChat. From
 * AllOrderActivity's web page, the page's JavaScript bridge starts the payment. Each pay reply,
 * failed, cancelled or successful, must toast its string. On ConfirmOrderActivity only success
 * finishes the screen and moves MainActivity to page 3. On the order page each reply reloads the
 * web view. restoreLocale puts the default locale back after each test.
 */
package com.telbevia.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.pay.Constant;
import com.telbevia.app.ui.activity.AllOrderActivity;
import com.telbevia.app.ui.activity.ConfirmOrderActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.entity.ClassEntity;
import com.telbevia.app.ui.entity.GradeEntity;
import com.telbevia.app.ui.entity.NoticeEntity;
import com.telbevia.app.ui.entity.PayTypeEntity;
import com.telbevia.app.ui.entity.ShopCarEntity;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.UserInfoUtils;
import com.telbevia.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11/J12 WeChat paths: an order paid by WeChat from ConfirmOrderActivity and from the order page, and the pay
 * results WXPayEntryActivity reports.
 */
public class WeChatPayTest extends AppTest {

	/**
	 * Gson reads leniently here, which the unquoted keys and values in these tests need.
	 */
	private static <T> T json(String text, Class<T> type) {
		return new Gson().fromJson(text, type);
	}

	/** Waits for the pay request the SDK hands WeChat. */
	private static Bundle payRequest() {
		Bundle[] sent = new Bundle[1];
		// Each poll drains started activities through WeChatApp.request; the bundle goes in an
		// array because the lambda cannot assign a local.
		waitFor(() -> (sent[0] = WeChatApp.request()) != null);
		assertTrue(sent[0].getString("_wxapi_payreq_prepayid").startsWith("wx"));
		return sent[0];
	}

	/** WeChat's pay reply with this error code; returns the toast it brings. */
	private static String paid(int errCode) {
		ShadowToast.reset();
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		WeChatApp.reply(WXPayEntryActivity.class, resp);
		return toast();
	}

	@Test
	public void confirmOrderPaysByWeChatAndReportsEachResult() throws Exception {
		WeChatApp.install(0x28000000);
		// With a German default locale the decimal separator is a comma, yet the order total must
		// still reach the server as 8950.
		Locale.setDefault(Locale.GERMANY);
		UserInfoEntity user = signIn("13900000011", "1");
		MainActivity main = launch(MainActivity.class, null);
		// The cart is posted only after factory info and the sticky NoticeEntity are present.
		waitFor(() -> UserInfoUtils.getFactoryInfo() != null && EventBus.getDefault().getStickyEvent(NoticeEntity.class) != null);
		ShopCarEntity line = json("{article_id:101,goods_id:1011,sell_price:89.5,quantity:1}", ShopCarEntity.class);
		// Posted sticky before launch, so ConfirmOrderActivity finds the cart list when it starts.
		EventBus.getDefault().postSticky(new ArrayList<>(Collections.singletonList(line)));
		ConfirmOrderActivity confirm = launch(ConfirmOrderActivity.class, null);
		type(confirm, R.id.edit_receiver_name, "张三");
		type(confirm, R.id.edit_telephone, "13900000011");
		// Grade, class and pay type reach the screen as EventBus events; pay type id 6 is the one
		// the server order must record.
		EventBus.getDefault().post(json("{id:11,nianjimingcheng:一年级}", GradeEntity.class));
		EventBus.getDefault().post(json("{id:111,banjimingcheng:一班}", ClassEntity.class));
		EventBus.getDefault().post(json("{id:6,title:微信支付}", PayTypeEntity.class));
		click(confirm, R.id.btn_right);
		Bundle request = payRequest();
		assertEquals(Constant.APP_WEI_XIN_ID, request.getString("_wxapi_payreq_appid"));
		assertEquals("Sign=WXPay", request.getString("_wxapi_payreq_packagevalue"));
		assertEquals("6", server.orders(user.getId()).get(0).get("payment_id"));
		// 89.5 x 1 is stored in hundredths: 8950.
		assertEquals("8950", server.orders(user.getId()).get(0).get("total_fee"));
		assertEquals(confirm.getString(R.string.pay_fail), paid(-1));
		assertEquals(confirm.getString(R.string.pay_cancel), paid(-2));
		// Failure and cancel leave the screen open; only success finishes it.
		assertFalse(confirm.isFinishing());
		assertEquals(confirm.getString(R.string.pay_sus), paid(0));
		assertTrue(confirm.isFinishing());
		// Child 0 of the bottom tab view is the ViewPager, which must sit on page 3 after a
		// successful payment.
		assertEquals(3, ((ViewPager) ((ViewGroup) main.findViewById(R.id.mBottomTabView)).getChildAt(0)).getCurrentItem());
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(Locale.US);
	}

	@Test
	public void orderPageWeChatPayRequestsPaymentAndReloadsOnEachResult() throws Exception {
		UserInfoEntity user = signIn("13900000012", "1");
		// The order already exists on the server; its order_no is what the page later passes to
		// the bridge.
		String no = new JSONObject(server.call("OrderSave", "uid", user.getId(), "payment_id", "6", "tongyipeisongdizhi", "天河路1号",
				"jsondata", "[{\"article_id\":\"101\",\"goods_id\":\"1011\",\"quantity\":\"1\"}]")).getString("order_no");
		Bundle extras = new Bundle();
		extras.putString("state", "1");
		AllOrderActivity orders = launch(AllOrderActivity.class, extras);
		ShadowWebView web = shadowOf((WebView) orders.findViewById(R.id.mWebView));
		waitFor(() -> web.getLastLoadedUrl() != null);
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) orders.findViewById(R.id.mWebView)).getSettings().getMixedContentMode());
		String other = "https://other.example/page";
		// A URL the page does not own is handled by the client, which opens it outside with an
		// activity.
		assertTrue(web.getWebViewClient().shouldOverrideUrlLoading((WebView) orders.findViewById(R.id.mWebView), other));
		assertEquals(other, shadowOf(orders).getNextStartedActivity().getDataString());
		assertTrue(web.getLastLoadedUrl().contains("uniform-shop.example"));
		Object page = web.getJavascriptInterface("AndroidWeiXinPayModel");
		Method weiXinPay = page.getClass().getMethod("weiXinPay", String.class);
		// Body passed to the bridge as the page would send it, carrying the created order number
		// as OutTradeNo.
		String msg = "\"body\":{\"Body\":\"校服\",\"OutTradeNo\":\"" + no + "\",\"Subject\":\"校服\",\"TotalAmount\":89.0,\"action\":\"WxPay\"}";
		weiXinPay.invoke(page, msg);
		assertEquals("请先安装微信", toast());
		assertNull(WeChatApp.request());
		WeChatApp.install(0x28000000);
		ShadowToast.reset();
		// With WeChat installed, an order number of "0" is rejected with 订单不存在 before any request
		// is sent.
		weiXinPay.invoke(page, msg.replace(no, "0"));
		assertEquals("订单不存在", toast());
		weiXinPay.invoke(page, msg);
		payRequest();
		// Each of the three replies below must reload the page exactly once.
		int reloads = web.getReloadInvocations();
		assertEquals(orders.getString(R.string.pay_fail), paid(-1));
		assertEquals(orders.getString(R.string.pay_cancel), paid(-2));
		assertEquals(orders.getString(R.string.pay_sus), paid(0));
		assertEquals(reloads + 3, web.getReloadInvocations());
	}
}
