/*
 * Lists the grades of the logged-in user's linked school. initView gives the XRecyclerView a
 * vertical linear layout and binds GradeHolder to its adapter. getData then posts the school id
 * taken from the cached user info to the GetNj action and hands the returned grade list to the
 * adapter. The holder is bound before any data arrives, which the adapter needs in order to render
 * the rows set later.
 */
package com.telbevia.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;

import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.GradeEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.holder.GradeHolder;
import com.telbevia.app.utils.UserInfoUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list)
public class GradeActivity extends BaseActivity {
    @ViewInject(R.id.mXRecyclerView)
    protected XRecyclerView mXRecyclerView;

    @Override
    public void initView() {
        mXRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.getAdapter().bindHolder(new GradeHolder());
    }

    @Override
    public void getData() {
        HttpRequestParams params = new HttpRequestParams("https://www.shop.example/tools/app.ashx/GetNj");
        params.addBodyParameter("action", "GetNj");
        // The school id comes from UserInfoUtils' cached user, which the login screen stores
        // before navigating here.
        params.addBodyParameter("xxid", UserInfoUtils.getUserInfo().getGuanlianxuexiaoid());
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<GradeEntity>> data = new Gson().fromJson(result, new TypeToken<ResultData<List<GradeEntity>>>() {
                }.getType());
                // A status other than 1, or a null or empty list, leaves the adapter untouched, so
                // the list keeps whatever it showed before.
                if (data.getStatus() == 1 && data.getData() != null && data.getData().size() > 0) {
                    mXRecyclerView.getAdapter().setData(0, data.getData());
                }
            }

            @Override
            public void onFailed(String result) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
