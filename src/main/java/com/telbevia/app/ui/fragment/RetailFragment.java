/*
 * Shows a two-column grid of PurchaseEntity items fetched by one POST request whose body carries
 * the user's Guanlianxuexiaoid value, the factory id and the action name. onViewCreated sets up
 * the grid and the status bar spacer, lazyLoad sends the request, and onRefresh repeats it. The
 * response is parsed with Gson and replaces adapter section 0 only when its status is 1 and the
 * list is non-empty; failures are shown as a toast.
 */
package com.telbevia.app.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.base.frame.utils.SystemBarTintManager;
import com.base.frame.utils.XToastUtil;
import com.base.frame.weigt.recycle.XRecyclerView;
import com.base.frame.weigt.recycle.XRefreshLayout;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseFragment;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.PurchaseEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.holder.RetailHolder;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 零售页面
 */
@ContentView(R.layout.fragment_retail)
public class RetailFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener {

    @ViewInject(R.id.statusBar)
    private View statusBar;
    @ViewInject(R.id.mXRecyclerView)
    private XRecyclerView mXRecyclerView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two cells per row; RetailHolder renders each PurchaseEntity and this fragment receives
        // the pull callbacks.
        mXRecyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mXRecyclerView.getAdapter().bindHolder(new RetailHolder());
        mXRecyclerView.setOnPullLoadMoreListener(this);
        //状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            // The cast requires statusBar to sit in a LinearLayout; its height becomes the system
            // status bar height so the content starts below the bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = tintManager.getConfig().getStatusBarHeight();
            statusBar.setLayoutParams(params);
            statusBar.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void lazyLoad() {
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/GetLinShou");
        params.addBodyParameter("schoolid", UserInfoUtils.getUserInfo().getGuanlianxuexiaoid());
        params.addBodyParameter("action", "GetLinShou");
        params.addBodyParameter("cjid", UserInfoUtils.getFactoryInfo().getId());
        HttpUtils.post(getActivity(), params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic type, so Gson fills the list with
                // PurchaseEntity objects instead of generic maps.
                ResultData<List<PurchaseEntity>> resultData = gson.fromJson(result, new TypeToken<ResultData<List<PurchaseEntity>>>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    // A missing or empty list leaves the grid unchanged, so a refresh that returns
                    // no items keeps showing the earlier ones.
                    if (resultData.getData() != null && resultData.getData().size() > 0) {
                        mXRecyclerView.getAdapter().setData(0, resultData.getData());
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                XToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onFinished() {
                // The pull indicator is ended from the request's completion callback, so it stays
                // visible while the request is in flight.
                mXRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onRefresh() {
        lazyLoad();
    }

    @Override
    public boolean onLoadMore() {
        // There is no paging: the whole list comes in one response, so load-more requests nothing
        // and returns false.
        return false;
    }
}
