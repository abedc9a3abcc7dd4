/*
 * Checks the Mine tab: with no avatar set it shows the default head image and the mobile as name.
 * Each order row opens AllOrderActivity with its own title and an orders URL carrying the user id
 * and a status number. The help, about, settings and WeChat rows open their own screens. mineTab()
 * and page() are package-visible static helpers that other tests can call.
 */
package com.telbevia.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevia.app.ui.activity.AboutPlatformActivity;
import com.telbevia.app.ui.activity.AllOrderActivity;
import com.telbevia.app.ui.activity.BindWeChatActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.activity.UserInfoActivity;
import com.telbevia.app.ui.activity.WebLoadActivity;
import com.telbevia.app.ui.fragment.MineFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the Mine tab shows the user and opens the order lists, web pages, settings and WeChat binding.
 */
public class MineTest extends AppTest {

	/** Selects the Mine tab and returns its view. */
	static View mineTab(MainActivity main) {
		// The tab row is the second child of mBottomTabView, and its child 3 is Mine.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mBottomTabView)).getChildAt(1);
		click(tabs.getChildAt(3));
		// Returns the view of the first MineFragment found after the click, or throws an
		// AssertionError if there is none.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no Mine tab");
	}

	/**
	 * Waits until the activity's mWebView has loaded some URL and returns it; the activity must
	 * have an mWebView.
	 */
	static String page(Activity activity) {
		WebView web = activity.findViewById(R.id.mWebView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void rowsOpenOrdersPagesSettingsAndWeChat() throws Exception {
		String uid = signIn("13800000001", "1").getId();
		MainActivity main = launch(MainActivity.class, null);
		View mine = mineTab(main);
		// No avatar is set, so the head shows the img_touxiang default.
		assertEquals(R.mipmap.img_touxiang, shadowOf(((ImageView) mine.findViewById(R.id.iv_head)).getDrawable()).getCreatedFromResId());
		assertEquals("13800000001", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
		// Rows and expected titles and statuses match by index, and the status numbers do not
		// follow row order: bt_collect maps to status 6 and bt_send, the last row, to status 8.
		int[] rows = {R.id.bt_all_order, R.id.bt_no_pay, R.id.bt_no_send, R.id.bt_evaluate, R.id.bt_collect, R.id.bt_finish, R.id.bt_send};
		String[][] expected = {{"全部订单", "0"}, {"待付款", "1"}, {"待发货", "2"}, {"待评价", "3"}, {"退款", "6"}, {"已完成", "7"}, {"待收货", "8"}};
		for (int i = 0; i < rows.length; i++) {
			click(mine.findViewById(rows[i]));
			AllOrderActivity orders = follow(main, AllOrderActivity.class);
			assertEquals(expected[i][0], orders.getTitle().toString());
			// The URL carries the uid of the signed-in user.
			assertEquals("http://www.uniform-shop.example/page/orders?uid=" + uid + "&status=" + expected[i][1], page(orders));
		}
		click(mine.findViewById(R.id.bt_custom));
		assertEquals("http://www.uniform-shop.example/page/help", page(follow(main, WebLoadActivity.class)));
		click(mine.findViewById(R.id.bt_about));
		// The about screen's own buttons open the platform and upgrade pages, so these are
		// followed from about rather than from main.
		AboutPlatformActivity about = follow(main, AboutPlatformActivity.class);
		click(about, R.id.bt_msg);
		assertEquals("http://www.uniform-shop.example/page/platform", page(follow(about, WebLoadActivity.class)));
		click(about, R.id.bt_update);
		assertEquals("http://www.uniform-shop.example/page/upgrade", page(follow(about, WebLoadActivity.class)));
		click(mine.findViewById(R.id.bt_set));
		follow(main, UserInfoActivity.class);
		click(mine.findViewById(R.id.bt_bind_wechat));
		follow(main, BindWeChatActivity.class);
	}
}
