/*
 * Hosts the app's four bottom tabs and handles leaving the app. initView fills the tab bar through
 * setTab and registers with EventBus, and onDestroy unregisters, so those two calls bracket the
 * activity's life. An ItemEvent aimed at the main screen switches to the fourth tab, which holds
 * the MineFragment kept in its own field so that onActivityResult can forward results to it. A
 * first back press sets a static flag that a delayed Handler message clears after two seconds; a
 * second press inside that window finishes every activity BaseApp lists.
 */
package com.telbevia.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.base.frame.utils.XToastUtil;
import com.base.frame.weigt.XBottomTabView;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.base.BaseApp;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.ui.fragment.MineFragment;
import com.telbevia.app.ui.fragment.PurchaseFragment;
import com.telbevia.app.ui.fragment.RetailFragment;
import com.telbevia.app.ui.fragment.ShopCarFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewInject(R.id.mBottomTabView)
    private XBottomTabView mBottomTabView;

    /**
     * setTab fills this list, tabTexts and the icon list in the same order: fragment i goes with
     * label i and with the icons at positions 2i and 2i+1.
     */
    private ArrayList<Fragment> xFragment = new ArrayList<Fragment>();
    private ArrayList<String> tabTexts = new ArrayList<>();

    /**
     * Static, so every MainActivity instance shares it. True means a first back press happened
     * within the last two seconds.
     */
    private static boolean isExit = false;
    /**
     * Any message clears the exit flag. exit posts message 0 with a 2000 ms delay, so the window
     * closes two seconds after the first press.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }

    };

    /**
     * Kept apart from xFragment so that onActivityResult can reach this fragment directly; it is
     * assigned only in setTab.
     */
    private MineFragment mineFragment;

    @Override
    public void initView() {
        setTab();
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {

    }

    private void setTab() {
        xFragment.add(new PurchaseFragment());
        xFragment.add(new RetailFragment());
        xFragment.add(new ShopCarFragment());
        mineFragment = new MineFragment();
        xFragment.add(mineFragment);


        tabTexts.add("学校统购");
        tabTexts.add("学校零售");
        tabTexts.add("购物车");
        tabTexts.add("个人中心");

        mBottomTabView.setTabTextColor(getResources().getColor(R.color.color_98a1a8));
        mBottomTabView.setTabSelectColor(getResources().getColor(R.color.main_color));
        mBottomTabView.setTabBackgroundResource(0);
        mBottomTabView.setTabLayoutBackgroundResource(R.drawable.bottom_bar_bg);
        mBottomTabView.setTabSlidingColor(0);
        mBottomTabView.setTabTextSize(20);

        // Each tab has two drawables, normal then pressed, so the four tabs fill eight entries.
        ArrayList<Drawable> iconContainer = new ArrayList<Drawable>();
        iconContainer.add(getResources().getDrawable(R.mipmap.school));
        iconContainer.add(getResources().getDrawable(R.mipmap.school_press));

        iconContainer.add(getResources().getDrawable(R.mipmap.iprice));
        iconContainer.add(getResources().getDrawable(R.mipmap.iprice_press));


        iconContainer.add(getResources().getDrawable(R.mipmap.sihoppingcart));
        iconContainer.add(getResources().getDrawable(R.mipmap.sihoppingcart_press));

        iconContainer.add(getResources().getDrawable(R.mipmap.personal));
        iconContainer.add(getResources().getDrawable(R.mipmap.personal_press));


        mBottomTabView.setTabCompoundDrawablesBounds(0, 2, 50, 50);

        // All three lists must follow the same tab order; adding or reordering a tab means
        // changing each list together.
        mBottomTabView.addItemViews(tabTexts, xFragment, iconContainer);


        mBottomTabView.setTabPadding(10, 16, 10, 8);
        mBottomTabView.setSlidingEnabled(false);

    }

    /**
     * Delivered on the main thread because it changes the tab view. Only ACTION_MAIN combined with
     * ACTIVITY_MAIN reacts; index 3 is the MineFragment, which setTab adds fourth.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPay(ItemEvent event) {
        if (event == null)
            return;
        if (event.getAction() == ItemEvent.ACTION.ACTION_MAIN &&
                event.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_MAIN)
            mBottomTabView.setCurrentItem(3);
    }

    /**
     * 点击两次退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is never called, so the default back handling does not
        // finish the activity; exit decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            XToastUtil.showToast(this, "再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Finishes every activity the application instance tracks, not just this one, which
            // closes the whole stack.
            for (Activity act : BaseApp.instance().getActivities()) {
                act.finish();
            }
        }
    }

    /**
     * 将返回结果转交给个人中心页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on initView having run, since mineFragment is assigned only in setTab.
        mineFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
