/*
 * Tests registration with an SMS code. Requesting a code disables the button for a 60-second
 * countdown, and a valid code and password cache the user and open school binding. Each bad input
 * gets its own toast in a fixed order, and a mobile already registered is refused with nothing
 * cached and no screen started. withCode() launches the screen, types the mobile and requests a
 * code, asserting the sent toast, so tests start from a screen with a code issued.
 */
package com.telbevia.app;

import android.os.Looper;
import android.widget.Button;

import com.telbevia.app.ui.activity.BindSchoolActivity;
import com.telbevia.app.ui.activity.RegisterActivity;
import com.telbevia.app.utils.UserInfoUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3: register with an SMS code through RegisterActivity against the backend stand-in.
 */
public class RegisterTest extends AppTest {

	private static RegisterActivity withCode(String mobile) {
		RegisterActivity register = launch(RegisterActivity.class, null);
		type(register, R.id.et_mobile, mobile);
		click(register, R.id.bt_code);
		assertEquals("验证码已发送", toast());
		return register;
	}

	@Test
	public void codeCountsDownAndRegisteringOpensBindSchool() {
		RegisterActivity register = withCode("13800000001");
		Button code = register.findViewById(R.id.bt_code);
		// The code button is disabled and counts down from 60s right after the request.
		assertFalse(code.isEnabled());
		assertEquals("60s", code.getText().toString());
		// Advancing main-looper time by 61 seconds ends the countdown, re-enabling the button with
		// its retry text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.isEnabled());
		assertEquals("重新获取", code.getText().toString());

		type(register, R.id.et_code, server.issuedCode("13800000001"));
		type(register, R.id.et_pwd, "abc123");
		click(register, R.id.bt_regist);
		assertEquals("注册成功", toast());
		// The new user is cached with the registered mobile.
		assertEquals("13800000001", UserInfoUtils.getUserInfo().getMobile());
		assertEquals("绑定学校", follow(register, BindSchoolActivity.class).getTitle().toString());
	}

	@Test
	public void checksComeInTheCodesOrder() {
		RegisterActivity register = launch(RegisterActivity.class, null);
		// An empty mobile fails first; with a mobile but no code ever requested, the toast is
		// input_code.
		click(register, R.id.bt_regist);
		assertEquals(register.getString(R.string.input_mobile), toast());
		type(register, R.id.et_mobile, "13800000001");
		click(register, R.id.bt_regist);
		assertEquals(register.getString(R.string.input_code), toast());

		register = withCode("13800000001");
		String issued = server.issuedCode("13800000001");
		// Each case holds code, password and expected toast: empty code, wrong code, empty
		// password, all digits, five characters, 21 characters, and a full-width semicolon, which
		// fails as pwd_info.
		Object[][] cases = {{"", "", R.string.input_codes}, {"000000", "", R.string.not_code}, {issued, "", R.string.input_pwd_re},
				{issued, "123456", R.string.input_pwd_num}, {issued, "abc12", R.string.input_pwd_length}, {issued, "abcdefghij0123456789x", R.string.input_pwd_length},
				{issued, "abc；123", R.string.pwd_info}};
		for (Object[] c : cases) {
			type(register, R.id.et_code, (String) c[0]);
			type(register, R.id.et_pwd, (String) c[1]);
			click(register, R.id.bt_regist);
			assertEquals(register.getString((Integer) c[2]), toast());
		}
		// With every other input valid, changing the mobile after the code was sent fails as
		// not_mobile and caches no user.
		type(register, R.id.et_pwd, "abc123");
		type(register, R.id.et_mobile, "13800000009");
		click(register, R.id.bt_regist);
		assertEquals(register.getString(R.string.not_mobile), toast());
		assertNull(UserInfoUtils.getUserInfo());
	}

	@Test
	public void secondRegistrationOfAMobileIsRefused() {
		// The mobile is registered beforehand, yet the code is still sent; only registration is
		// refused, with the server's message.
		server.call("user_register", "username", "13800000001", "mobile", "13800000001", "password", "abc123");
		RegisterActivity register = withCode("13800000001");
		type(register, R.id.et_code, server.issuedCode("13800000001"));
		type(register, R.id.et_pwd, "abc123");
		click(register, R.id.bt_regist);
		assertEquals("该手机号已注册", toast());
		assertNull(UserInfoUtils.getUserInfo());
		assertNull(startedClass(register));
	}
}
