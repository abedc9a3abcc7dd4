/*
 * Drives the screens reached from UserInfoActivity against the backend behind server. The address
 * list must mask mobiles, keep one default, and delete and edit rows. Bind mobile must validate
 * mobile and code in a fixed order and then log out. Modify password must reject bad pairs with
 * the matching message until a valid one is saved. Change school and exit are checked last. The
 * login helper asks the server directly, so the tests can prove which credentials it accepts
 * without touching app state.
 */
package com.telbevia.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.ui.activity.AddAddressActivity;
import com.telbevia.app.ui.activity.AddressActivity;
import com.telbevia.app.ui.activity.BindMobileActivity;
import com.telbevia.app.ui.activity.BindSchoolActivity;
import com.telbevia.app.ui.activity.LoginActivity;
import com.telbevia.app.ui.activity.ModifyPwdActivity;
import com.telbevia.app.ui.activity.UserInfoActivity;
import com.telbevia.app.utils.SharedCacheUtils;
import com.telbevia.app.utils.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: UserInfoActivity's address book, bind mobile, change password, change school and log out, against the backend stand-in.
 */
public class UserInfoTest extends AppTest {

	/**
	 * Lays the list out at a fixed size so holders are bound; returns null when no row is bound at
	 * that position, which waitFor uses to see rows appear or disappear.
	 */
	private static View row(Activity activity, int position) {
		RecyclerView recycler = activity.<XRecyclerView>findViewById(R.id.mXRecyclerView).getRecyclerView();
		recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 1080, 1920);
		RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
		return holder == null ? null : holder.itemView;
	}

	/**
	 * Returns the resource the row's mCheckBox image was created from, so ic_chioce_s and
	 * ic_chioce_k can be compared.
	 */
	private static int mark(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.mCheckBox)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * True when the server's login reply has status 1.
	 */
	private static boolean login(String mobile, String password) throws Exception {
		return new JSONObject(server.call("login", "username", mobile, "password", password)).getInt("status") == 1;
	}

	@Test
	public void addressListDeletesSetsDefaultAndEdits() throws Exception {
		String uid = signIn("13800000001", "1").getId();
		// Each OrderSave carries a recipient name and mobile; the list screen must then show two
		// entries, so these orders are what fill the address book here.
		for (String[] a : new String[][]{{"张三", "13811112222"}, {"李四", "13933334444"}}) {
			server.call("OrderSave", "uid", uid, "jsondata", "[{\"article_id\":\"101\",\"goods_id\":\"1012\",\"quantity\":1}]",
					"payment_id", "2", "tongyipeisongdizhi", a[0] + "家", "accept_name", a[0], "mobile", a[1]);
		}
		UserInfoActivity user = launch(UserInfoActivity.class, null);
		click(user, R.id.bt_address);
		AddressActivity list = follow(user, AddressActivity.class);
		waitFor(() -> row(list, 1) != null);
		// The mobile is shown with its middle four digits hidden: 13811112222 becomes 138****2222.
		assertEquals("138****2222", text(row(list, 0), R.id.tv_mobile));
		assertEquals(R.mipmap.ic_chioce_s, mark(row(list, 0)));
		assertEquals(R.mipmap.ic_chioce_k, mark(row(list, 1)));

		// Marking row 1 as default moves the ic_chioce_s mark from row 0, so only one row holds
		// it.
		click(row(list, 1).findViewById(R.id.mCheckBox));
		waitFor(() -> mark(row(list, 1)) == R.mipmap.ic_chioce_s);
		assertEquals(R.mipmap.ic_chioce_k, mark(row(list, 0)));
		// Deleting row 0 moves the remaining entry up, and the server keeps one entry.
		click(row(list, 0).findViewById(R.id.tv_del));
		waitFor(() -> row(list, 1) == null);
		assertEquals("李四", text(row(list, 0), R.id.tv_name));
		assertEquals(1, new JSONObject(server.call("GetUserAddrBookList", "uid", uid)).getJSONArray("data").length());

		click(row(list, 0).findViewById(R.id.tv_edit));
		assertEquals(AddAddressActivity.class.getName(), startedClass(list));
		click(row(list, 0).findViewById(R.id.tv_del));
		waitFor(() -> row(list, 0) == null);
	}

	@Test
	public void bindMobileChecksThenLogsOut() throws Exception {
		signIn("13800000001", "1");
		UserInfoActivity user = launch(UserInfoActivity.class, null);
		click(user, R.id.bt_mobile);
		BindMobileActivity bind = follow(user, BindMobileActivity.class);
		// The checks run in order: empty mobile, a 10-digit mobile, a code before one was sent,
		// sending a code, a different mobile than the code was sent to, an empty code, and a wrong
		// code.
		click(bind, R.id.bt_login);
		assertEquals(bind.getString(R.string.input_mobile), toast());
		type(bind, R.id.et_mobile, "1390000000");
		click(bind, R.id.bt_login);
		assertEquals("手机号码错误", toast());
		type(bind, R.id.et_mobile, "13900000002");
		type(bind, R.id.et_code, "000000");
		click(bind, R.id.bt_login);
		assertEquals("验证码不正确", toast());
		type(bind, R.id.et_code, "");
		click(bind, R.id.bt_code);
		assertEquals("验证码已发送", toast());
		// The code was issued for 13900000002, so another mobile is refused even though it is well
		// formed.
		type(bind, R.id.et_mobile, "13900000003");
		click(bind, R.id.bt_login);
		assertEquals("手机号码错误", toast());
		type(bind, R.id.et_mobile, "13900000002");
		click(bind, R.id.bt_login);
		assertEquals(bind.getString(R.string.input_codes), toast());
		type(bind, R.id.et_code, "000000");
		click(bind, R.id.bt_login);
		assertEquals("验证码不正确", toast());

		// Setting NOTIC_SHOW to true first makes its reset to false observable, since the read
		// defaults to true.
		SharedCacheUtils.put("NOTIC_SHOW", true);
		// issuedCode returns the code the server sent to that mobile.
		type(bind, R.id.et_code, server.issuedCode("13900000002"));
		click(bind, R.id.bt_login);
		assertEquals("修改成功", toast());
		assertNull(UserInfoUtils.getUserInfo());
		assertFalse(SharedCacheUtils.get("NOTIC_SHOW", true));
		assertEquals(LoginActivity.class.getName(), startedClass(bind));
		assertTrue(user.isFinishing() && bind.isFinishing());
		// The account keeps its password abc123 and now logs in with the new mobile.
		assertTrue(login("13900000002", "abc123"));
	}

	@Test
	public void modifyPasswordChecksThenTheNewOneLogsIn() throws Exception {
		signIn("13800000001", "1");
		UserInfoActivity user = launch(UserInfoActivity.class, null);
		click(user, R.id.bt_pwd);
		ModifyPwdActivity modify = follow(user, ModifyPwdActivity.class);
		// cases[i] is typed into the two password fields and must raise the message toasts[i]:
		// empty or blank, one side all digits, one side five characters, a ";" or space, and
		// finally two valid but different passwords.
		String[][] cases = {{"", ""}, {"abc123", " "}, {"123456", "abc123"}, {"abc123", "123456"}, {"abc12", "abc123"},
				{"abc123", "abc12"}, {"abc;123", "abc;123"}, {"abc 123", "abc 123"}, {"abc123", "abc124"}};
		int[] toasts = {R.string.no_pwd_error, R.string.no_pwd_error, R.string.input_pwd_num, R.string.input_pwd_num,
				R.string.input_pwd_length, R.string.input_pwd_length, R.string.pwd_info, R.string.pwd_info, R.string.input_pwd_error};
		for (int i = 0; i < cases.length; i++) {
			type(modify, R.id.et_new_pwd, cases[i][0]);
			type(modify, R.id.et_new_pwd_two, cases[i][1]);
			click(modify, R.id.bt_save);
			assertEquals(modify.getString(toasts[i]), toast());
		}
		type(modify, R.id.et_new_pwd, "new123");
		type(modify, R.id.et_new_pwd_two, "new123");
		click(modify, R.id.bt_save);
		assertEquals("修改成功", toast());
		assertTrue(modify.isFinishing());
		// After saving, only the new password logs in, and the old abc123 is refused.
		assertTrue(login("13800000001", "new123"));
		assertFalse(login("13800000001", "abc123"));
	}

	@Test
	public void changeSchoolAndLogOut() throws Exception {
		signIn("13800000001", "1");
		SharedCacheUtils.put("NOTIC_SHOW", true);
		UserInfoActivity user = launch(UserInfoActivity.class, null);
		click(user, R.id.bt_school);
		// Reached from user info, the school screen is titled 更换学校, unlike 绑定学校 on first binding.
		assertEquals("更换学校", follow(user, BindSchoolActivity.class).getTitle().toString());
		// Exit clears the cached user and NOTIC_SHOW, starts LoginActivity and finishes.
		click(user, R.id.bt_exit);
		assertNull(UserInfoUtils.getUserInfo());
		assertFalse(SharedCacheUtils.get("NOTIC_SHOW", true));
		assertEquals(LoginActivity.class.getName(), startedClass(user));
		assertTrue(user.isFinishing());
	}
}
