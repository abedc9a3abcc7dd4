/*
 * Runs WeChat sign-in through WeChatApp, which installs a WeChat package, captures the request the
 * SDK sends and starts the app's entry activity with a reply. Signing in needs WeChat installed
 * and asks for the snsapi_userinfo scope. WXEntryActivity posts a WxTokenEntity only when the
 * reply succeeds, and finishes in every case. An unknown openid goes to registration without a
 * code field and then to school binding. A known one is cached and lands on MainActivity or
 * BindSchoolActivity. BindWeChatActivity shows the server's refusal or saves the binding and
 * finishes.
 */
package com.telbevia.app;

import android.app.Activity;
import android.view.View;

import com.pay.login.WxTokenEntity;
import com.google.gson.Gson;
import com.telbevia.app.ui.activity.BindSchoolActivity;
import com.telbevia.app.ui.activity.BindWeChatActivity;
import com.telbevia.app.ui.activity.LoginActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.activity.RegisterActivity;
import com.telbevia.app.ui.entity.SchoolEntity;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.utils.UserInfoUtils;
import com.telbevia.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15: WeChat sign-in (WXLoginUtil, WXEntryActivity, LoginActivity, RegisterActivity) and BindWeChatActivity.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WeChatLoginTest extends AppTest {

	/**
	 * SDK API level given to the installed WeChat package.
	 */
	private static final int API = 0x28000000;

	/**
	 * Builds a SendAuth reply with this code and error code and returns the WXEntryActivity
	 * started with it.
	 */
	private static WXEntryActivity answer(String code, int errCode) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		resp.errCode = errCode;
		return WeChatApp.reply(WXEntryActivity.class, resp);
	}

	/**
	 * Logs in with code once on its own and returns the openid the server gives that code, so a
	 * test can bind or register it before the app sees it.
	 */
	private static String openid(String code) {
		WeChatApp.Events events = new WeChatApp.Events();
		answer(code, 0);
		waitFor(() -> events.last(WxTokenEntity.class) != null);
		return events.last(WxTokenEntity.class).getOpenid();
	}

	/**
	 * Waits until the activity has started something, then follows it as the given type.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, type);
	}

	private static LoginActivity weChatLogin(String code) {
		LoginActivity login = launch(LoginActivity.class, null);
		click(login, R.id.bt_wechat);
		// The WeChat request is taken off the queue before the reply is delivered.
		WeChatApp.request();
		answer(code, 0);
		return login;
	}

	@Test
	public void signInNeedsWeChatAndAsksForUserInfo() throws Exception {
		LoginActivity login = launch(LoginActivity.class, null);
		click(login, R.id.bt_wechat);
		// Without WeChat the button only toasts and nothing reaches WeChat.
		assertEquals("请先安装微信", toast());
		assertNull(WeChatApp.request());
		WeChatApp.install(API);
		click(login, R.id.bt_wechat);
		assertEquals("snsapi_userinfo", WeChatApp.request().getString("_wxapi_sendauth_req_scope"));
	}

	@Test
	public void entryTurnsCodeIntoTokenAndPostsNothingWhenCancelledOrDenied() {
		WeChatApp.Events events = new WeChatApp.Events();
		WXEntryActivity entry = answer("code1", BaseResp.ErrCode.ERR_OK);
		waitFor(() -> events.last(WxTokenEntity.class) != null);
		assertTrue(events.last(WxTokenEntity.class).getOpenid().startsWith("wx_"));
		assertFalse(events.last(WxTokenEntity.class).getAccess_token().isEmpty());
		assertTrue(entry.isFinishing());
		// Cancelled and denied replies also finish the entry activity.
		assertTrue(answer("code1", BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertTrue(answer("code1", BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
		// Events records every posted object, so a count of 1 means only the ERR_OK reply posted
		// anything.
		assertEquals(1, events.got.size());
	}

	@Test
	public void newWeChatUserRegistersWithoutCodeThenBindsSchool() throws Exception {
		WeChatApp.install(API);
		RegisterActivity register = next(weChatLogin("new"), RegisterActivity.class);
		// A WeChat registration hides the verification-code row.
		assertEquals(View.GONE, register.findViewById(R.id.lin_code).getVisibility());
		type(register, R.id.et_mobile, "13900000001");
		type(register, R.id.et_pwd, "abc123");
		click(register, R.id.bt_regist);
		BindSchoolActivity bind = next(register, BindSchoolActivity.class);
		assertTrue(bind.getIntent().getBooleanExtra("isWxLogin", false));
		assertEquals("绑定学校", bind.getTitle().toString());
		// The server now maps the openid passed to RegisterActivity to the newly registered
		// mobile.
		JSONObject known = new JSONObject(server.call("weixinlogin", "oauth_openid", register.getIntent().getStringExtra("opid")));
		assertEquals("13900000001", known.getJSONObject("data").getString("mobile"));
	}

	@Test
	public void knownWeChatUserIsCachedAndLandsOnMainOrBindSchool() throws Exception {
		WeChatApp.install(API);
		// The "0" user has the "old" openid bound on the server, and the cache is cleared so only
		// the WeChat login can restore it.
		UserInfoEntity user = signIn("13900000002", "0");
		server.call("user_oauth_bind", "uid", user.getId(), "oauth_openid", openid("old"));
		UserInfoUtils.clearUserInfo();
		BindSchoolActivity bind = next(weChatLogin("old"), BindSchoolActivity.class);
		assertEquals(user.getId(), UserInfoUtils.getUserInfo().getId());
		// Picks an area, confirms the dialog, and posts a SchoolEntity with id 1 on EventBus as
		// the chosen school before submitting.
		click(bind, R.id.bt_choice_area);
		ArrayList<View> sure = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
		click(sure.get(0));
		EventBus.getDefault().post(new Gson().fromJson("{\"id\":\"1\"}", SchoolEntity.class));
		click(bind, R.id.bt_submit);
		next(bind, MainActivity.class);
		// Once the school is saved, a second WeChat login goes straight to MainActivity and
		// finishes the login screen.
		LoginActivity again = weChatLogin("old");
		next(again, MainActivity.class);
		assertTrue(again.isFinishing());
		assertEquals("1", UserInfoUtils.getUserInfo().getGuanlianxuexiaoid());
	}

	@Test
	public void bindWeChatSavesTheBindingOrShowsTheServersMessage() throws Exception {
		WeChatApp.install(API);
		// Registers another account with the openid of code "taken", so binding that code must be
		// refused.
		server.call("user_oauth_register", "mobile", "13900000003", "password", "abc123", "oauth_openid", openid("taken"));
		signIn("13900000004", "1");
		// Kept so the end of the test can check that the binding started nothing from it.
		LoginActivity login = launch(LoginActivity.class, null);
		BindWeChatActivity bind = launch(BindWeChatActivity.class, null);
		click(bind, R.id.bt_next);
		assertEquals("snsapi_userinfo", WeChatApp.request().getString("_wxapi_sendauth_req_scope"));
		answer("taken", 0);
		// The refusal shows the server's message and leaves the screen open.
		assertEquals("该微信已绑定其他账号", toast());
		assertFalse(bind.isFinishing());
		ShadowToast.reset();
		answer("free", 0);
		assertEquals("微信绑定成功", toast());
		assertTrue(bind.isFinishing());
		// After 500 ms of wall time the login screen must still have started nothing, and the
		// cached user keeps its own mobile.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(startedClass(login));
		assertEquals("13900000004", UserInfoUtils.getUserInfo().getMobile());
	}
}
