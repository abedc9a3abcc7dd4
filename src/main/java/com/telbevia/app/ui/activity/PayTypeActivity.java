/*
 * Shows the payment methods the server offers. initView gives the recycler a linear layout manager
 * and binds PayTypeHolder to its adapter. getData posts the GetPaymentList action, parses the JSON
 * reply into a list of PayTypeEntity, and hands that list to the same adapter. getData therefore
 * depends on the adapter that initView set up.
 */
package com.telbevia.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.PayTypeEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.holder.PayTypeHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list)
public class PayTypeActivity extends BaseActivity {
    @ViewInject(R.id.mXRecyclerView)
    protected XRecyclerView mXRecyclerView;

    @Override
    public void initView() {
        mXRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.getAdapter().bindHolder(new PayTypeHolder());

    }

    @Override
    public void getData() {
        // 设置参数
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/GetPaymentList");
        params.addBodyParameter("action", "GetPaymentList");

        HttpUtils.post(this, params, true, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gs = new Gson();
                // The TypeToken carries the full generic type, so Gson builds PayTypeEntity
                // objects rather than untyped maps.
                ResultData<List<PayTypeEntity>> resultData = gs.fromJson(result, new TypeToken<ResultData<List<PayTypeEntity>>>() {
                }.getType());

                // A reply with a status other than 1, or a null or empty list, leaves the adapter
                // untouched; the failure callbacks do nothing either.
                if (resultData.getStatus() == 1
                        && resultData.getData() != null
                        && resultData.getData().size() > 0) {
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

}
