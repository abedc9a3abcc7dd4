/*
 * Checks MainActivity's bottom tab row: each tab's text and its normal or pressed icon, each list
 * loading only when its tab is shown, the event that jumps to tab 3, and double back to exit.
 * mBottomTabView holds the ViewPager and the row of tabs, where row child i matches pager item i.
 * tab() and list() find a fragment by class in the support fragment manager, so the tests can wait
 * on each tab's own views.
 */
package com.telbevia.app;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.activity.PayTypeActivity;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.ui.entity.UserInfoEntity;
import com.telbevia.app.ui.fragment.MineFragment;
import com.telbevia.app.ui.fragment.RetailFragment;
import com.telbevia.app.ui.fragment.ShopCarFragment;
import com.telbevia.app.utils.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6: MainActivity's four tabs with their icons, each tab loading when shown, the event that selects 个人中心, back twice
 * to exit.
 */
public class MainTabsTest extends AppTest {

	@Test
	public void tabsLoadWhenShownEventSelectsMineBackTwiceExits() throws Exception {
		// The avatar path is set and the user re-cached before MainActivity reads it.
		UserInfoEntity user = signIn("13800000001", "1");
		user.setAvatar("/images/goods_101.png");
		UserInfoUtils.cacheUserInfo(user);
		MainActivity main = launch(MainActivity.class, null);
		// A second activity is kept open so the test can show that exiting also finishes it.
		PayTypeActivity other = launch(PayTypeActivity.class, null);
		assertNull(main.findViewById(R.id.toolbar));
		ViewGroup tabView = main.findViewById(R.id.mBottomTabView);
		ViewPager pager = (ViewPager) tabView.getChildAt(0);
		ViewGroup row = (ViewGroup) tabView.getChildAt(1);
		String[] texts = {"学校统购", "学校零售", "购物车", "个人中心"};
		// Icons are stored in pairs: index 2j is tab j's normal icon and 2j+1 its pressed one, so
		// with tab 2 selected it must show index 5, sihoppingcart_press.
		int[] icons = {R.mipmap.school, R.mipmap.school_press, R.mipmap.iprice, R.mipmap.iprice_press,
				R.mipmap.sihoppingcart, R.mipmap.sihoppingcart_press, R.mipmap.personal, R.mipmap.personal_press};
		TextView notice = main.findViewById(R.id.tv_notice_title);
		// The first tab's notice title and the cached factory info mark that the first tab has
		// finished loading.
		waitFor(() -> notice.length() > 0 && UserInfoUtils.getFactoryInfo() != null);
		RecyclerView retail = list(main, RetailFragment.class);
		// The retail list stays empty until its tab is selected, and then fills with two items.
		assertEquals(0, retail.getAdapter().getItemCount());
		click(row.getChildAt(1));
		waitFor(() -> retail.getAdapter().getItemCount() == 2);
		RecyclerView cart = list(main, ShopCarFragment.class);
		// Waits for the cart's first, empty load, which disables select-all, so the item added
		// next appears only if selecting the tab loads the cart again.
		waitFor(() -> !tab(main, ShopCarFragment.class).getView().findViewById(R.id.iv_allChoice).isEnabled());
		server.call("cart_goods_add", "uid", user.getId(), "cpid", "101", "goods_id", "1011", "quantity", "1");
		click(row.getChildAt(2));
		waitFor(() -> cart.getAdapter().getItemCount() == 1);
		TextView name = tab(main, MineFragment.class).getView().findViewById(R.id.tv_name);
		// The Mine tab does not fill in the name until it is shown.
		assertNotEquals("13800000001", name.getText().toString());
		click(row.getChildAt(3));
		assertEquals("13800000001", name.getText().toString());
		for (int i = 0; i < 4; i++) {
			click(row.getChildAt(i));
			assertEquals(i, pager.getCurrentItem());
			for (int j = 0; j < 4; j++) {
				TextView tab = (TextView) row.getChildAt(j);
				assertEquals(texts[j], tab.getText().toString());
				// Only the selected tab shows its pressed icon; every other tab shows its normal
				// one.
				assertEquals(icons[j * 2 + (i == j ? 1 : 0)], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
			}
		}

		// The ItemEvent with ACTIVITY_MAIN and ACTION_MAIN selects the last tab, index 3.
		EventBus.getDefault().post(new ItemEvent(ItemEvent.ACTIVITY.ACTIVITY_MAIN, ItemEvent.ACTION.ACTION_MAIN));
		assertEquals(3, pager.getCurrentItem());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit toast; the second finishes both activities.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertTrue(!main.isFinishing() && !other.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing() && other.isFinishing());
		// Runs any main-looper tasks due within the next two seconds.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Returns the first fragment of the given class, or throws an AssertionError naming the class.
	 */
	private static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type);
	}

	private static RecyclerView list(MainActivity main, Class<? extends Fragment> type) {
		// Each list tab keeps its RecyclerView inside an XRecyclerView with id mXRecyclerView.
		return ((XRecyclerView) tab(main, type).getView().findViewById(R.id.mXRecyclerView)).getRecyclerView();
	}
}
