/*
 * Signs in a user, opens MainActivity and switches to the second bottom tab, where the retail grid
 * must show two tiles in two columns. The second tile must show its name and price, and clicking
 * it opens GoodsInfoActivity with CP_ID "104". The test then points https.proxyPort at a port with
 * no listener so HTTPS requests cannot connect. With that port in place, a refresh must toast the
 * server-error message and a direct HttpUtils.post must reach onFailed. The saved proxy port is
 * put back in the finally block.
 */
package com.telbevia.app;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.ui.activity.GoodsInfoActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.activity.MainActivity;
import com.telbevia.app.ui.fragment.RetailFragment;
import com.telbevia.app.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/**
 * J8: the 零售 tab's two-column grid from GetLinShou; a tile opens the goods detail; a failed pull says so.
 */
public class RetailTest extends AppTest {

	@Test
	public void retailGridOpensGoods() throws Exception {
		signIn("13800000001", "1");
		MainActivity main = launch(MainActivity.class, null);
		// The tab is switched only after UserInfoUtils holds factory info.
		waitFor(() -> UserInfoUtils.getFactoryInfo() != null);
		ViewGroup tabView = main.findViewById(R.id.mBottomTabView);
		// The bar is child 1 of mBottomTabView (child 0 is the ViewPager checked in
		// WeChatPayTest), so its child 1 is the second tab, matching fragment index 1.
		click(((ViewGroup) tabView.getChildAt(1)).getChildAt(1));
		XRecyclerView list = main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.mXRecyclerView);
		RecyclerView grid = list.getRecyclerView();
		waitFor(() -> grid.getAdapter().getItemCount() == 2);
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// A RecyclerView binds view holders only during layout, so measuring and laying it out at
		// a fixed 1080x1920 makes findViewHolderForAdapterPosition(1) return the second tile.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1920);
		View tile = grid.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("校服白衬衫", ((TextView) tile.findViewById(R.id.tv_mame)).getText().toString());
		assertEquals("49.00", ((TextView) tile.findViewById(R.id.tv_price)).getText().toString());
		click(tile);
		assertEquals("104", follow(main, GoodsInfoActivity.class).getIntent().getStringExtra("CP_ID"));

		String port = System.getProperty("https.proxyPort");
		// Binding port 0 takes a free port, and try-with-resources closes the socket at once,
		// leaving a port where nothing accepts the proxy connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			// Earlier toasts are cleared so the assertion can only see the one this refresh
			// raises.
			ShadowToast.reset();
			((RetailFragment) main.getSupportFragmentManager().getFragments().get(1)).onRefresh();
			assertEquals("抱歉，服务端错误，请稍后重试！", toast());
			// A one-element array lets the anonymous callback store its message where the waitFor
			// lambda can read it.
			String[] failed = new String[1];
			// The post uses a null dialog and Constant.LOGIN; the test passes only once the
			// failure reaches onFailed.
			HttpUtils.post(main, new HttpRequestParams(Constant.LOGIN), (Dialog) null, new HttpResponseCallBack() {
				public void onSuccess(String result) {
				}

				public void onFailed(String msg) {
					failed[0] = msg;
				}

				public void onFinished() {
				}
			});
			waitFor(() -> failed[0] != null);
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}
}
