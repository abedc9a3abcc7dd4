/*
 * Checks screens that only display. PayActivity must size its status-bar spacer to the platform
 * status bar height and finish on back. AddAddressActivity must show its save button and five
 * input fields. ArrayTextView must show title, content, colours and divider both from
 * EvaluateActivity's layout and from an attribute set built in the test, and must hide itself when
 * given empty text. assertShows does the ArrayTextView comparison for both cases.
 */
package com.telbevia.app;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevia.app.ui.activity.AddAddressActivity;
import com.telbevia.app.ui.activity.EvaluateActivity;
import com.telbevia.app.ui.activity.PayActivity;
import com.telbevia.app.widget.ArrayTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J17: the screens that only show, and ArrayTextView's attributes.
 */
public class ShowOnlyTest extends AppTest {

	@Test
	public void payActivityFitsStatusBarAndGoesBack() {
		Bundle extras = new Bundle();
		extras.putString("url", "https://mapi.alipay.com/gateway.do?out_trade_no=1");
		PayActivity pay = launch(PayActivity.class, extras);
		Resources system = Resources.getSystem();
		int height = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"));
		// A positive height keeps the equality check below from passing on zero against zero.
		assertTrue(height > 0);
		assertEquals(height, pay.findViewById(R.id.statusBar).getLayoutParams().height);
		// The back button must finish the activity.
		click(pay, R.id.iv_back);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void addAddressShowsFieldsAndSave() {
		AddAddressActivity add = launch(AddAddressActivity.class, null);
		assertEquals("保存", ((TextView) add.findViewById(R.id.btn_right)).getText().toString());
		for (int id : new int[]{R.id.et_name, R.id.et_mobile, R.id.bt_area, R.id.et_area, R.id.et_contacts}) {
			assertTrue(add.findViewById(id).isShown());
		}
	}

	@Test
	public void arrayTextViewShowsItsAttributesAndHidesWhenEmpty() {
		EvaluateActivity evaluate = launch(EvaluateActivity.class, null);
		// Child 0 of the content frame is the layout root, and its child 1 is the ArrayTextView
		// under test.
		ArrayTextView row = (ArrayTextView) ((ViewGroup) ((ViewGroup) evaluate.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertShows(row, "评价", evaluate.getColor(R.color.color_999999), "暂无待评价的订单", evaluate.getColor(R.color.color_333333), View.VISIBLE);
		// The attributes go through the constructor as XML would; the colours are ARGB, so
		// "#ff0000ff" is Color.BLUE and "#ff00ff00" is Color.GREEN, and arr_show_line false must
		// leave the divider GONE.
		ArrayTextView given = new ArrayTextView(evaluate, Robolectric.buildAttributeSet().addAttribute(R.attr.arr_title, "尺码")
				.addAttribute(R.attr.arr_title_color, "#ff0000ff").addAttribute(R.attr.arr_content, "130")
				.addAttribute(R.attr.arr_content_color, "#ff00ff00").addAttribute(R.attr.arr_show_line, "false").build());
		assertShows(given, "尺码", Color.BLUE, "130", Color.GREEN, View.GONE);
		// Empty text hides the whole row, and non-empty text shows it again.
		row.setText("");
		assertEquals(View.GONE, row.getVisibility());
		row.setText("好评");
		assertEquals(View.VISIBLE, row.getVisibility());
	}

	/**
	 * Compares text and current text colour of both TextViews, plus the visibility of the divider
	 * view.
	 */
	private static void assertShows(View row, String title, int titleColor, String content, int contentColor, int divider) {
		TextView tvTitle = row.findViewById(R.id.tv_arr_title);
		TextView tvContent = row.findViewById(R.id.tv_arr_content);
		assertEquals(title, tvTitle.getText().toString());
		assertEquals(titleColor, tvTitle.getCurrentTextColor());
		assertEquals(content, tvContent.getText().toString());
		assertEquals(contentColor, tvContent.getCurrentTextColor());
		assertEquals(divider, row.findViewById(R.id.view).getVisibility());
	}
}
