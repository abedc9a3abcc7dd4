/*
 * Tests the login screen against accounts registered on the server. A good password caches the
 * user and the mobile, then routes to school binding while the user has no school and to the main
 * screen once one is bound. A wrong password shows the server's message and caches nobody, and the
 * client-side mobile and password checks fire before any request.
 */
package com.telbevia.app;

import com.telbevia.app.ui.activity.BindSchoolActivity;
import com.telbevia.app.ui.activity.LoginActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.utils.SharedCacheUtils;
import com.telbevia.app.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * J2: login through LoginActivity against the backend stand-in.
 */
public class LoginTest extends AppTest {

	@Test
	public void goodPasswordCachesUserAndOpensMainOrBindSchool() throws Exception {
		// The id returned by registration is compared with the cached user after login.
		String uid = new JSONObject(server.call("user_register", "username", "13800000001", "mobile", "13800000001", "password", "abc123"))
				.getJSONObject("data").getString("id");
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.et_mobile, "13800000001");
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.bt_login);
		// Login completes asynchronously, so the test waits for the cached user before reading it.
		waitFor(() -> UserInfoUtils.getUserInfo() != null);
		assertEquals(uid, UserInfoUtils.getUserInfo().getId());
		// The mobile is stored under ACCOUNT, and the next launch pre-fills et_mobile with it.
		assertEquals("13800000001", SharedCacheUtils.get("ACCOUNT", ""));
		// A freshly registered user has no school, so login leads to BindSchoolActivity.
		BindSchoolActivity bind = follow(login, BindSchoolActivity.class);
		assertEquals("绑定学校", bind.getTitle().toString());

		// Binding school 1 on the server makes the next login go to MainActivity.
		server.call("user_edit_school", "id", uid, "schoolid", "1");
		LoginActivity again = launch(LoginActivity.class, null);
		assertEquals("13800000001", again.<android.widget.EditText>findViewById(R.id.et_mobile).getText().toString());
		type(again, R.id.et_pwd, "abc123");
		click(again, R.id.bt_login);
		// Waits for the school id rather than a non-null user, since the first login already left
		// a cached user.
		waitFor(() -> "1".equals(UserInfoUtils.getUserInfo().getGuanlianxuexiaoid()));
		follow(again, MainActivity.class);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndCachesNobody() throws Exception {
		server.call("user_register", "username", "13800000002", "mobile", "13800000002", "password", "abc123");
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.et_mobile, "13800000002");
		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.bt_login);
		// The server's error text is shown as the toast.
		assertEquals("用户名或密码错误", toast());
		assertNull(UserInfoUtils.getUserInfo());
	}

	@Test
	public void checksComeBeforeAnyRequest() {
		LoginActivity login = launch(LoginActivity.class, null);
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.input_mobile), toast());
		// Both an eleven-digit number starting with 2 and a six-digit number fail as not_mobile.
		type(login, R.id.et_mobile, "23800000000");
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.not_mobile), toast());
		type(login, R.id.et_mobile, "138000");
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.not_mobile), toast());
		// This mobile was never registered, so getting input_pwd shows the password check runs
		// before any server call.
		type(login, R.id.et_mobile, "13800000003");
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.input_pwd), toast());
	}
}
