/*
 * Checks the order confirmation screen. The first test runs the full flow from the cart: select
 * all, check out, fill the form with the grade, class and payment pickers, submit, and land on the
 * web payment page. It then checks the server's order and that the cart is empty on the server and
 * in the list. The second test submits an empty form and fills one field at a time, so each toast
 * shows which check fires next.
 */
package com.telbevia.app;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.ui.activity.ClassActivity;
import com.telbevia.app.ui.activity.ConfirmOrderActivity;
import com.telbevia.app.ui.activity.GradeActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.activity.PayTypeActivity;
import com.telbevia.app.ui.activity.WebPayActivity;
import com.telbevia.app.utils.UserInfoUtils;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J11: confirming the cart's order with the notice's address, grade, class and Alipay; the form's checks in order.
 */
public class ConfirmOrderTest extends AppTest {

	@Test
	public void alipayOrderIsSavedAndPaidOnTheWeb() throws Exception {
		String uid = signIn("13800000001", "1").getId();
		// Quantities of 2 and 1 give the expected count of "3" on the order screen.
		server.call("cart_goods_add", "uid", uid, "cpid", "101", "goods_id", "1011", "quantity", "2");
		server.call("cart_goods_add", "uid", uid, "cpid", "103", "goods_id", "1031", "quantity", "1");
		MainActivity main = launch(MainActivity.class, null);
		TextView notice = main.findViewById(R.id.tv_notice_title);
		// The wait lets the main screen load its notice and cache the factory before checkout.
		waitFor(() -> notice.length() > 0 && UserInfoUtils.getFactoryInfo() != null);
		View cart = main.getSupportFragmentManager().getFragments().get(2).getView();
		XRecyclerView rows = cart.findViewById(R.id.mXRecyclerView);
		waitFor(() -> rows.getAdapter().getItemCount() == 2);
		// The adapter's current data object is kept so a reload can be detected.
		List<?> loaded = rows.getAdapter().getData(0);
		click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.mBottomTabView)).getChildAt(1)).getChildAt(2));
		// Tapping the cart tab triggers a reload, and the wait lasts until the adapter holds a
		// different data object.
		waitFor(() -> rows.getAdapter().getData(0) != loaded);
		click(cart.findViewById(R.id.iv_allChoice));
		click(cart.findViewById(R.id.bt_jiesuan));
		ConfirmOrderActivity order = follow(main, ConfirmOrderActivity.class);
		assertEquals("3", text(order, R.id.tv_shop_number));
		assertEquals("237", text(order, R.id.tv_shop_price));
		assertEquals("广东省广州市天河区天河路100号", text(order, R.id.tv_address));
		// The address from the notice is shown read-only.
		assertFalse(order.findViewById(R.id.tv_address).isEnabled());

		type(order, R.id.edit_receiver_name, "张三");
		type(order, R.id.edit_telephone, "13800000009");
		pick(order, R.id.bt_nianji, GradeActivity.class, 1);
		pick(order, R.id.bt_banji, ClassActivity.class, 2);
		pick(order, R.id.bt_pay_model, PayTypeActivity.class, 1);
		assertEquals("二年级 3班 支付宝", text(order, R.id.tv_nianji) + " " + text(order, R.id.tv_banji) + " " + text(order, R.id.tv_pay_type));
		click(order, R.id.btn_right);
		waitFor(order::isFinishing);
		WebPayActivity pay = follow(order, WebPayActivity.class);
		List<Map<String, Object>> orders = server.orders(uid);
		assertEquals(1, orders.size());
		// The saved order must carry payment id 2, the name, the grade and class picked, and the
		// amount 237 as a double.
		assertEquals("2 张三 二年级 3班 237.0", orders.get(0).get("payment_id") + " " + orders.get(0).get("accept_name") + " "
				+ orders.get(0).get("nianjimc") + " " + orders.get(0).get("banjimc") + " " + orders.get(0).get("amount"));
		String url = shadowOf((WebView) pay.findViewById(R.id.mWebView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("order_no=" + orders.get(0).get("order_no")));
		waitFor(() -> rows.getAdapter().getItemCount() == 0);
		assertTrue(server.call("GetCarGoodList", "uid", uid).contains("\"data\":[]"));
	}

	@Test
	public void checksComeInTheFormsOrder() throws Exception {
		signIn("13800000001", "1");
		ConfirmOrderActivity order = launch(ConfirmOrderActivity.class, null);
		// Each submit returns the toast of the first check that fails.
		assertEquals("下单地址不能为空", submit(order));
		type(order, R.id.tv_address, "学校门卫室");
		assertEquals("学生姓名不能为空", submit(order));
		// Names are rejected for an inner space and for an emoji stored as a surrogate pair.
		type(order, R.id.edit_receiver_name, "张 三");
		assertEquals("姓名输入格式不对（或不正确）", submit(order));
		type(order, R.id.edit_receiver_name, "张三\uD83D\uDE00");
		assertEquals("姓名输入格式不对（或不正确）", submit(order));
		type(order, R.id.edit_receiver_name, "张三");
		assertEquals("请选择年级", submit(order));
		// Tapping class before grade is refused with the grade prompt.
		click(order, R.id.bt_banji);
		assertEquals("请选择年级", toast());
		pick(order, R.id.bt_nianji, GradeActivity.class, 0);
		assertEquals("请选择班级", submit(order));
		pick(order, R.id.bt_banji, ClassActivity.class, 0);
		assertEquals("请输入电话", submit(order));
		// A ten-digit number fails the eleven-digit mobile check.
		type(order, R.id.edit_telephone, "1380000000");
		assertEquals("手机号格式不正确", submit(order));
		type(order, R.id.edit_telephone, "13800000009");
		assertEquals("请选择支付方式", submit(order));
		// Failed checks must not create an order on the server.
		assertTrue(server.orders("1").isEmpty());
	}

	private static String submit(Activity order) {
		// click() clears old toasts, so toast() returns this submit's message.
		click(order, R.id.btn_right);
		return toast();
	}

	/** Taps the row's button, then the picker's row, which returns to the order. */
	private static void pick(Activity order, int button, Class<? extends Activity> type, int row) {
		click(order, button);
		Activity picker = follow(order, type);
		RecyclerView list = ((XRecyclerView) picker.findViewById(R.id.mXRecyclerView)).getRecyclerView();
		// The wait lasts until the picker's list holds the requested row, and layout then creates
		// its holder.
		waitFor(() -> list.getAdapter().getItemCount() > row);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		click(list.findViewHolderForAdapterPosition(row).itemView);
		// Tapping a row finishes the picker, which sends the choice back to the order screen.
		assertTrue(picker.isFinishing());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
