/*
 * Exercises the goods detail screen: the page loaded for a product id, the spec sheet with its
 * size chips and quantity stepper, adding to the cart, buying now, and the customer-service phone.
 * open() launches the screen for product 101 and waits for its WebView to load. sheet() keeps
 * tapping a button until a dialog shows, and pick() selects a chip and waits for that chip's
 * price. Cart contents are read back by calling the server directly, using the uid of the
 * signed-in user.
 */
package com.telbevia.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telbevia.app.ui.activity.ConfirmOrderActivity;
import com.telbevia.app.ui.activity.GoodsInfoActivity;
import com.telbevia.app.ui.entity.FactoryInfoEntity;
import com.telbevia.app.ui.holder.SpecAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: the goods detail page, its size and quantity sheet, add to cart, buy now, and the customer-service phone.
 */
public class GoodsInfoTest extends AppTest {

	@Test
	public void sheetAddsToCartAndBuys() throws Exception {
		String uid = signIn("13800000001", "1").getId();
		GoodsInfoActivity goods = open();
		// The loaded URL carries the CP_ID extra of 101 set in open().
		assertTrue(shadowOf((WebView) goods.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("goods?cpid=101"));
		Dialog sheet = sheet(goods, R.id.bt_add_car);
		assertEquals("夏季校服短袖套装", text(sheet.findViewById(R.id.tv_goodsName)));
		// The first row of the sheet's list is the size group; its GridView holds one chip per
		// size, and chip 1 is size 130.
		View group = ((ListView) sheet.findViewById(R.id.mListView)).getChildAt(0);
		assertEquals("尺码", text(group.findViewById(R.id.tv_title)));
		GridView chips = group.findViewById(R.id.labelsView);
		assertEquals("130", text(chips.getChildAt(1).findViewById(R.id.tv_title)));
		pick(sheet, 1);
		// Each chip is rebuilt from the adapter, so the loop checks the adapter's selection state:
		// only chip 1, the picked one, is drawn in color_ff4309.
		int orange = goods.getResources().getColor(R.color.color_ff4309);
		for (int i = 0; i < 3; i++) {
			TextView chip = chips.getAdapter().getView(i, null, chips).findViewById(R.id.tv_title);
			assertEquals(i == 1, chip.getCurrentTextColor() == orange);
		}
		TextView count = sheet.findViewById(R.id.tv_goods_num);
		// Reducing at 1 leaves 1, so the quantity does not go below 1 through the stepper.
		click(sheet.findViewById(R.id.bt_reduce));
		assertEquals("1", text(count));
		click(sheet.findViewById(R.id.bt_add));
		assertEquals("2", text(count));
		// Setting the text directly shows that add-to-cart reads the field's current value, 3,
		// rather than a count kept by the stepper.
		count.setText("3");
		click(sheet.findViewById(R.id.bt_add_car));
		assertEquals("已加入购物车", toast());
		assertFalse(sheet.isShowing());
		// Chip 1 of product 101 is stored in the cart as goods_id 1012 with the typed quantity 3.
		JSONObject line = new JSONObject(server.call("GetCarGoodList", "uid", uid)).getJSONArray("data").getJSONObject(0);
		assertEquals("1012", line.getString("goods_id"));
		assertEquals(3, line.getInt("quantity"));

		sheet = sheet(goods, R.id.bt_buy);
		pick(sheet, 0);
		click(sheet.findViewById(R.id.bt_buy));
		// Buy now opens ConfirmOrderActivity with type "1" and the picked chip 0 at quantity 1 and
		// price 89.
		ConfirmOrderActivity order = follow(goods, ConfirmOrderActivity.class);
		assertEquals("1", order.getIntent().getStringExtra("type"));
		assertEquals("1", text(order.findViewById(R.id.tv_shop_number)));
		assertEquals("89", text(order.findViewById(R.id.tv_shop_price)));
	}

	@Test
	public void sheetChecksAndServicePhone() throws Exception {
		signIn("13800000001", "1");
		GoodsInfoActivity goods = open();
		click(goods, R.id.bt_kf);
		// Before any factory info is known, the phone button only shows a toast.
		assertEquals("暂未获取到客服电话", toast());
		// Fetches the factory record from the server and posts it as a sticky event; the next tap
		// then shows a dialog containing its phone number.
		String factory = new JSONObject(server.call("cjjcxx", "qyid", "1")).getString("data");
		EventBus.getDefault().postSticky(new Gson().fromJson(factory, FactoryInfoEntity.class));
		click(goods, R.id.bt_kf);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("020-12345678"));

		Dialog sheet = sheet(goods, R.id.bt_add_car);
		// With no chip picked, the spec toast comes before the quantity is checked.
		click(sheet.findViewById(R.id.bt_add_car));
		assertEquals("请选择规格", toast());
		((TextView) sheet.findViewById(R.id.tv_goods_num)).setText("0");
		click(sheet.findViewById(R.id.bt_add_car));
		assertEquals("请添加数量", toast());
		click(sheet.findViewById(R.id.iv_del));
		assertFalse(sheet.isShowing());
		// Each of two fresh sheets starts at 1 and shows 2 after one tap, so the 0 left in the
		// closed sheet is not carried over.
		for (int shown = 0; shown < 2; shown++) {
			sheet = sheet(goods, R.id.bt_add_car);
			click(sheet.findViewById(R.id.bt_add));
			assertEquals("2", text(sheet.findViewById(R.id.tv_goods_num)));
			sheet.cancel();
		}
	}

	private static GoodsInfoActivity open() {
		Bundle extras = new Bundle();
		extras.putString("CP_ID", "101");
		GoodsInfoActivity goods = launch(GoodsInfoActivity.class, extras);
		waitFor(() -> shadowOf((WebView) goods.findViewById(R.id.mWebView)).getLastLoadedUrl() != null);
		return goods;
	}

	/** Taps the button until the goods have arrived and the sheet shows. */
	private static Dialog sheet(GoodsInfoActivity goods, int button) {
		// Returns true only once the latest dialog exists and is showing, and the method returns
		// that latest dialog, so callers get the sheet just opened.
		waitFor(() -> {
			click(goods, button);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a size chip and waits for its price. */
	private static void pick(Dialog sheet, int chip) {
		ListView specs = sheet.findViewById(R.id.mListView);
		GridView chips = specs.getChildAt(0).findViewById(R.id.labelsView);
		// The chip's index serves as both position and id of the item click.
		chips.performItemClick(chips.getChildAt(chip), chip, chip);
		// The price arrives later; the SpecAdapter's price entity turning non-null marks that it
		// has arrived.
		waitFor(() -> ((SpecAdapter) specs.getAdapter()).getPriceEntity() != null);
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
