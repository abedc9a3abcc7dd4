/*
 * Lists the classes of one grade. getData needs a non-empty "nid" extra and posts it with action
 * GetBj. The returned classes are shown through ClassHolder only when the status is 1 and the list
 * is non-empty. If "nid" is missing, a toast asks the user to choose a grade and no request is
 * sent.
 */
package com.telbevia.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.base.frame.utils.XToastUtil;
import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.ClassEntity;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.holder.ClassHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_list)
public class ClassActivity extends BaseActivity {
    @ViewInject(R.id.mXRecyclerView)
    protected XRecyclerView mXRecyclerView;

    @Override
    public void initView() {
        mXRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.getAdapter().bindHolder(new ClassHolder());
    }

    @Override
    public void getData() {
        // A null intent or a missing or empty "nid" stops the method before any request is built.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("nid"))) {
            XToastUtil.showToast(this, "请选择年级");
            return;
        }
        HttpRequestParams params = new HttpRequestParams(Constant.CLASS);
        params.addBodyParameter("action", "GetBj");
        // The extra read as "nid" is sent under the parameter name "njid".
        params.addBodyParameter("njid", getIntent().getStringExtra("nid"));
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<ClassEntity>> resultData = new Gson().fromJson(result, new TypeToken<ResultData<List<ClassEntity>>>() {
                }.getType());
                // A status other than 1 leaves the list unchanged and shows no message.
                if (resultData.getStatus() == 1) {
                    // Null or empty data keeps any rows already shown instead of clearing them.
                    if (resultData.getData() != null && resultData.getData().size() > 0) {
                        mXRecyclerView.getAdapter().setData(0, resultData.getData());
                    }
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
