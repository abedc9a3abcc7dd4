/*
 * Shows the current user's saved addresses in an XRecyclerView whose rows are drawn by
 * AddressHolder. getData posts the user id and reloads the list when the status is 1. The right
 * button opens AddAddressActivity. The activity listens on the EventBus for AddressEntity events
 * and reloads on each one. It registers with the bus in initView and unregisters in onDestroy, so
 * it only refreshes while it is alive.
 */
package com.telbevia.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.base.frame.utils.IntentUtil;
import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.AddressEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.holder.AddressHolder;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list)
public class AddressActivity extends BaseActivity {
    @ViewInject(R.id.mXRecyclerView)
    private XRecyclerView mXRecyclerView;
    @ViewInject(R.id.btn_right)
    protected TextView btnRight;

    @Override
    public void initView() {
        // Registration is paired with unregister in onDestroy; without that pairing the default
        // bus would keep delivering events to, and holding, a destroyed activity.
        EventBus.getDefault().register(this);
        btnRight.setText(getString(R.string.add));
        mXRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // The holder is bound before any data arrives, so rows set by getData are rendered with
        // AddressHolder.
        mXRecyclerView.getAdapter().bindHolder(new AddressHolder());
    }

    @Override
    public void getData() {
        HttpRequestParams params = new HttpRequestParams("https://www.app-backend.example/tools/app.ashx/GetUserAddrBookList");
        params.addBodyParameter("uid", UserInfoUtils.getUserInfo().getId());
        params.addBodyParameter("action", "GetUserAddrBookList");
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<AddressEntity>> resultData = new Gson().fromJson(result, new TypeToken<ResultData<List<AddressEntity>>>() {
                }.getType());
                // Only status 1 updates the list; any other reply leaves the current rows
                // unchanged.
                if (resultData.getStatus() == 1) {
                    mXRecyclerView.getAdapter().setData(0, resultData.getData());
                }
            }

            @Override
            public void onFailed(String msg) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Event(value = {R.id.btn_right}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                IntentUtil.redirectToNextActivity(this, AddAddressActivity.class);
                break;
        }
    }


    /**
     * MAIN thread mode makes EventBus deliver on the UI thread whatever thread posted, so getData
     * and the later adapter update run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressEntity addressEntity) {
        //收到地址事件后刷新列表
        if (addressEntity != null) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base class teardown; the activity receives no address events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
