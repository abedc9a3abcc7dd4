/*
 * Puts two lines in the server cart (article 101 with quantity 2, article 103 with quantity 1) and
 * opens the cart tab. The totals are 89 and 59 per item. The tests check that the shown total
 * follows the row checks and 全选, that quantity edits are saved on the server, that manage mode
 * deletes checked rows, and that 结算 opens an order. open() must run first in each test because it
 * sets uid, cart and list, which row() and quantities() read. quantities() reads the cart back
 * from the server, so the checks see saved state rather than only the screen.
 */
package com.telbevia.app;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.ui.activity.ConfirmOrderActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.fragment.ShopCarFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J10: the cart tab: checked rows and 全选 make the total, quantities go to the stand-in, 管理 deletes, 结算 orders.
 */
public class ShopCarTest extends AppTest {

	/**
	 * User id from signIn; quantities() sends it to the server.
	 */
	private String uid;
	private View cart;
	private RecyclerView list;

	@Test
	public void totalFollowsChecksAndQuantities() throws Exception {
		MainActivity main = open();
		CheckBox all = cart.findViewById(R.id.iv_allChoice);
		TextView money = cart.findViewById(R.id.tv_money);
		// Only row 0 is checked: 2 x 89 = 178, and 全选 stays off because row 1 is unchecked.
		click(row(0, R.id.fv_edit));
		assertEquals("合计：¥178", money.getText().toString());
		assertFalse(all.isChecked());
		// With both rows checked the total is 178 + 59 = 237 and 全选 turns itself on.
		click(row(1, R.id.fv_edit));
		assertEquals("合计：¥237", money.getText().toString());
		assertTrue(all.isChecked());
		// Unchecking 全选 clears every row (total 0); checking it again restores 237.
		click(all);
		assertEquals("合计：¥0", money.getText().toString());
		click(all);
		assertEquals("合计：¥237", money.getText().toString());
		// The reload swaps in a new data list, so waiting for a different list object marks the
		// reload as done; the total must still read 237 afterwards.
		List<?> shown = adapterData();
		((ShopCarFragment) main.getSupportFragmentManager().getFragments().get(2)).onRefresh();
		waitFor(() -> adapterData() != shown);
		assertEquals("合计：¥237", money.getText().toString());

		// Row 0 goes to quantity 3: 3 x 89 + 59 = 326; the total is polled because it does not
		// change within the click.
		click(row(0, R.id.bt_add_jz_ren));
		waitFor(() -> money.getText().toString().equals("合计：¥326"));
		// Typing 4 into row 1 makes 267 + 4 x 59 = 503.
		click(row(1, R.id.bt_reduce_jz_ren));
		((TextView) row(1, R.id.tv_gj_person_num)).setText("4");
		waitFor(() -> money.getText().toString().equals("合计：¥503"));
		ShadowToast.reset();
		((TextView) row(1, R.id.tv_gj_person_num)).setText("0");
		assertEquals("请添加数量", toast());
		assertEquals("[3,4]", quantities());

		click(cart.findViewById(R.id.bt_jiesuan));
		ConfirmOrderActivity order = follow(main, ConfirmOrderActivity.class);
		// The order screen counts items across rows: 3 + 4 = 7.
		assertEquals("7", ((TextView) order.findViewById(R.id.tv_shop_number)).getText().toString());
		// With every row unchecked, checkout only toasts.
		click(all);
		click(cart.findViewById(R.id.bt_jiesuan));
		assertEquals("请选择商品", toast());
	}

	@Test
	public void manageDeletesCheckedRows() throws Exception {
		MainActivity main = open();
		TextView manage = cart.findViewById(R.id.btn_left);
		// Manage mode relabels the button 完成 and routes bt_del to deleting checked rows.
		click(manage);
		assertEquals("完成", manage.getText().toString());
		click(cart.findViewById(R.id.bt_del));
		assertEquals("请选择商品", toast());
		click(row(0, R.id.fv_edit));
		// Deleting row 0 (article 101) leaves only article 103's quantity 1 on the server.
		click(cart.findViewById(R.id.bt_del));
		waitFor(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("[1]", quantities());
		// Manage is clicked again before the second check and delete.
		click(manage);
		click(row(0, R.id.fv_edit));
		click(cart.findViewById(R.id.bt_del));
		waitFor(() -> list.getAdapter().getItemCount() == 0);
		assertEquals("[]", quantities());
		// On an empty cart, 全选 is disabled and checkout toasts instead of opening an order.
		assertFalse(cart.findViewById(R.id.iv_allChoice).isEnabled());
		click(cart.findViewById(R.id.bt_jiesuan));
		assertEquals("购物车无商品", toast());
		Fragment shop = main.getSupportFragmentManager().getFragments().get(2);
		// Detaching and re-attaching runs the fragment's view lifecycle again, and it must still
		// be registered on EventBus afterwards.
		main.getSupportFragmentManager().beginTransaction().detach(shop).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(shop).commitNow();
		assertTrue(EventBus.getDefault().isRegistered(shop));
	}

	/** A cart of 2 x 89 and 1 x 59 on the stand-in, shown on the cart tab (loaded when created and again when shown). */
	private MainActivity open() throws Exception {
		uid = signIn("13800000001", "1").getId();
		// Lines are added on the server before MainActivity launches, so the first load already
		// sees them.
		server.call("cart_goods_add", "uid", uid, "cpid", "101", "goods_id", "1011", "quantity", "2");
		server.call("cart_goods_add", "uid", uid, "cpid", "103", "goods_id", "1031", "quantity", "1");
		MainActivity main = launch(MainActivity.class, null);
		cart = main.getSupportFragmentManager().getFragments().get(2).getView();
		XRecyclerView rows = cart.findViewById(R.id.mXRecyclerView);
		list = rows.getRecyclerView();
		waitFor(() -> list.getAdapter().getItemCount() == 2);
		// The first list is kept so the wait below can tell when the load triggered by showing the
		// tab has replaced it.
		List<?> loaded = rows.getAdapter().getData(0);
		// Child 2 of the tab bar is the third tab, whose fragment is index 2 in the fragment
		// manager.
		click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.mBottomTabView)).getChildAt(1)).getChildAt(2));
		waitFor(() -> rows.getAdapter().getData(0) != loaded);
		return main;
	}

	private List<?> adapterData() {
		return ((XRecyclerView) cart.findViewById(R.id.mXRecyclerView)).getAdapter().getData(0);
	}

	/**
	 * Lays out the list before the lookup so the holder at that position exists.
	 */
	private View row(int position, int id) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	/**
	 * Joins the server's line quantities in the order they come back: two lines of 3 and 4 give
	 * "[3,4]", and an empty cart gives "[]".
	 */
	private String quantities() throws JSONException {
		JSONArray lines = new JSONObject(server.call("GetCarGoodList", "uid", uid)).getJSONArray("data");
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < lines.length(); i++) {
			q.append(i == 0 ? "" : ",").append(lines.getJSONObject(i).getInt("quantity"));
		}
		return "[" + q + "]";
	}
}
