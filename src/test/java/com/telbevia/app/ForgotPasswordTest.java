/*
 * Runs the three-screen forgot-password flow end to end and checks the input rules on each screen.
 * The first test registers a mobile on the server, then walks number entry, SMS code and new
 * password, and finally logs in with the new password to prove it changed. The second test
 * launches each screen on its own, reusing one "tell" extra for the second and third screens, and
 * asserts the toast for each bad input. Codes and account state come from the shared server object
 * of AppTest.
 */
package com.telbevia.app;

import android.os.Bundle;
import android.widget.TextView;

import com.telbevia.app.ui.activity.ForgetPwdActivity;
import com.telbevia.app.ui.activity.ForgetPwdTellActivity;
import com.telbevia.app.ui.activity.ForgotPwdSubActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J4: forgot password, ForgetPwdTell -> ForgetPwd (SMS code) -> ForgotPwdSub (`user_wjmm`), against the backend stand-in.
 */
public class ForgotPasswordTest extends AppTest {

	@Test
	public void newPasswordIsSetAndAllThreeScreensClose() throws Exception {
		// The account must exist first, or the code request is refused with the unregistered
		// message, as the second test shows.
		server.call("user_register", "username", "13812345678", "mobile", "13812345678", "password", "abc123");
		ForgetPwdTellActivity tell = launch(ForgetPwdTellActivity.class, null);
		type(tell, R.id.et_mobile, "13812345678");
		click(tell, R.id.bt_next);
		ForgetPwdActivity forget = follow(tell, ForgetPwdActivity.class);
		// The number is masked so only the first three and last four digits show: 13812345678
		// becomes 138****5678.
		assertEquals("138****5678", forget.<TextView>findViewById(R.id.tv_mobile).getText().toString());
		click(forget, R.id.bt_code);
		assertEquals("验证码已发送", toast());
		// Types the code the server really issued for this mobile, so the code check on bt_login
		// passes.
		type(forget, R.id.et_code, server.issuedCode("13812345678"));
		click(forget, R.id.bt_login);
		ForgotPwdSubActivity sub = follow(forget, ForgotPwdSubActivity.class);
		type(sub, R.id.et_new_pwd, "new123");
		type(sub, R.id.et_new_pwd_two, "new123");
		click(sub, R.id.bt_save);
		assertEquals("密码修改成功", toast());
		// Saving finishes every screen of the flow, including the first two that are still on the
		// stack.
		assertTrue(tell.isFinishing() && forget.isFinishing() && sub.isFinishing());
		// The server confirms the change: login with new123 returns status 1.
		assertEquals(1, new JSONObject(server.call("login", "username", "13812345678", "password", "new123")).getInt("status"));
	}

	@Test
	public void checksOfTheThreeScreens() {
		ForgetPwdTellActivity tell = launch(ForgetPwdTellActivity.class, null);
		click(tell, R.id.bt_next);
		assertEquals(tell.getString(R.string.input_mobile), toast());
		// Ten digits, one short of a mobile number, fails as not_mobile and no next screen is
		// started.
		type(tell, R.id.et_mobile, "1381234567");
		click(tell, R.id.bt_next);
		assertEquals(tell.getString(R.string.not_mobile), toast());
		assertNull(startedClass(tell));

		Bundle extras = new Bundle();
		extras.putString("tell", "13812345678");
		ForgetPwdActivity forget = launch(ForgetPwdActivity.class, extras);
		// Nothing is registered in this test, so asking for a code fails with the unregistered
		// message.
		click(forget, R.id.bt_code);
		assertEquals("该手机号未注册", toast());
		click(forget, R.id.bt_login);
		assertEquals(forget.getString(R.string.input_codes), toast());
		// A code the server never issued, so the code check fails.
		type(forget, R.id.et_code, "000000");
		click(forget, R.id.bt_login);
		assertEquals(forget.getString(R.string.not_code), toast());

		ForgotPwdSubActivity sub = launch(ForgotPwdSubActivity.class, extras);
		// Each pair is new password and confirmation, matched by index with toasts: both empty
		// gives input_new_pwd, empty confirmation gives input_two_pwd, all digits on either side
		// gives input_pwd_num, five characters or a space gives input_pwd_no_right, and two
		// well-formed but different passwords give input_pwd_error.
		String[][] cases = {{"", ""}, {"abc123", ""}, {"123456", "abc123"}, {"abc123", "123456"}, {"abc12", "abc123"},
				{"abc123", "abc 123"}, {"abc123", "abc124"}};
		int[] toasts = {R.string.input_new_pwd, R.string.input_two_pwd, R.string.input_pwd_num, R.string.input_pwd_num,
				R.string.input_pwd_no_right, R.string.input_pwd_no_right, R.string.input_pwd_error};
		// Both fields are retyped on every round, and the screen stays open because no case passes
		// all checks.
		for (int i = 0; i < cases.length; i++) {
			type(sub, R.id.et_new_pwd, cases[i][0]);
			type(sub, R.id.et_new_pwd_two, cases[i][1]);
			click(sub, R.id.bt_save);
			assertEquals(sub.getString(toasts[i]), toast());
		}
	}
}
