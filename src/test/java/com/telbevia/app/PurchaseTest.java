/*
 * Checks the first tab of MainActivity, PurchaseFragment: the school's factory, notice title and
 * goods grid all load, and a notice dialog shows until closed. Closing it is stored under
 * NOTIC_SHOW. A goods tile opens GoodsInfoActivity with its product id, while the notice and
 * factory rows open WebLoadActivity with an action, a parameter name and the value 1. Pull to
 * refresh reloads the title and grid without reopening the dialog.
 */
package com.telbevia.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.base.frame.weigt.recycle.XRefreshLayout;
import com.telbevia.app.ui.activity.GoodsInfoActivity;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.activity.WebLoadActivity;
import com.telbevia.app.ui.fragment.PurchaseFragment;
import com.telbevia.app.utils.SharedCacheUtils;
import com.telbevia.app.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: the 统购 tab: factory, notice, goods grid, the notice dialog shown until closed, the notice and factory pages,
 * pull to refresh.
 */
public class PurchaseTest extends AppTest {

	@Test
	public void showsSchoolFactoryNoticeAndGoods() throws Exception {
		signIn("13800000001", "1");
		MainActivity main = launch(MainActivity.class, null);
		// The first fragment in the manager is the purchase tab.
		PurchaseFragment purchase = (PurchaseFragment) main.getSupportFragmentManager().getFragments().get(0);
		View view = purchase.getView();
		GridView grid = view.findViewById(R.id.mGridView);
		TextView title = view.findViewById(R.id.tv_notice_title);
		TextView factory = view.findViewById(R.id.tv_csxx);
		// The grid adapter, the factory name and the notice dialog arrive separately, so all three
		// are awaited.
		waitFor(() -> grid.getAdapter() != null && factory.length() > 0 && ShadowDialog.getLatestDialog() != null);
		assertEquals("1", UserInfoUtils.getFactoryInfo().getId());
		assertEquals("天河实验小学校服统购公告", title.getText().toString());
		assertEquals("广州校服制衣厂", factory.getText().toString());

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		// The cancel button is laid out 300 pixels wide.
		assertEquals(300, notice.findViewById(R.id.bt_cancel).getWidth());
		assertTrue(shadowOf((WebView) notice.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("notice?ggid=1"));
		// The notice WebView never loads mixed content.
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) notice.findViewById(R.id.mWebView)).getSettings().getMixedContentMode());
		click(notice.findViewById(R.id.bt_cancel));
		assertFalse(notice.isShowing());
		// Closing the dialog stores false under NOTIC_SHOW.
		assertFalse(SharedCacheUtils.get("NOTIC_SHOW", true));

		ListAdapter goods = grid.getAdapter();
		assertEquals(2, goods.getCount());
		// Tile 1 is the second product, id 102, with its price shown to two decimals.
		View tile = goods.getView(1, null, grid);
		assertEquals("冬季校服冲锋衣", ((TextView) tile.findViewById(R.id.tv_mame)).getText().toString());
		assertEquals("159.00", ((TextView) tile.findViewById(R.id.tv_price)).getText().toString());
		click(tile);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("CP_ID"));

		// Rows and buttons match by index: bt_notice sends Getgonggaourl with ggid and bt_factory
		// sends Getqiyeurl with qyid, both with value 1.
		String[][] rows = {{"Getgonggaourl", "ggid"}, {"Getqiyeurl", "qyid"}};
		int[] ids = {R.id.bt_notice, R.id.bt_factory};
		for (int i = 0; i < 2; i++) {
			click(view.findViewById(ids[i]));
			next = shadowOf(main).getNextStartedActivity();
			assertEquals(WebLoadActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(rows[i][0], next.getStringExtra("action"));
			assertEquals(rows[i][1], next.getStringExtra("params"));
			assertEquals("1", next.getStringExtra("value"));
		}

		// Clearing the title lets the wait below see it filled again by the refresh.
		title.setText("");
		XRefreshLayout pull = view.findViewById(R.id.swipe_refresh_layout);
		pull.setRefreshing(true);
		// Reflection reads SwipeRefreshLayout's private mListener so the test can call onRefresh
		// as a pull gesture would.
		Field swipe = SwipeRefreshLayout.class.getDeclaredField("mListener");
		swipe.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) swipe.get(pull)).onRefresh();
		// A new adapter instance shows that the grid was reloaded.
		waitFor(() -> title.length() > 0 && grid.getAdapter() != goods);
		assertFalse(pull.isRefreshing());
		assertEquals(1, ((ViewPager) ((ViewGroup) view.findViewById(R.id.mSlidingPlayView)).getChildAt(0)).getAdapter().getCount());
		// Waits 500 ms of wall-clock time, then checks that only the first notice dialog was ever
		// shown, so the refresh did not open it again after it was closed.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
