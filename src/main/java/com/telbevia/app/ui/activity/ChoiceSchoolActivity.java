/*
 * Searches for schools and shows them as a list. getData posts the search box text as the address
 * to the GetSchool endpoint. It displays the returned schools and caches them in shared
 * preferences under the key "list". The right-hand button repeats that server query. Pressing the
 * keyboard action instead filters the cached list locally by real_name, with no network call.
 * initView clears the cache, so the local filter only finds schools after a server search has
 * succeeded on this screen.
 */
package com.telbevia.app.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XToastUtil;
import com.base.frame.weigt.recycle.XRecyclerView;
import com.telbevia.app.Constant;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.http.HttpRequestParams;
import com.telbevia.app.http.HttpResponseCallBack;
import com.telbevia.app.http.HttpUtils;
import com.telbevia.app.ui.entity.ResultData;
import com.telbevia.app.ui.entity.SchoolEntity;
import com.telbevia.app.ui.holder.ChoiceSchoolHolder;
import com.telbevia.app.utils.SharePreOrderListUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choice_school)
public class ChoiceSchoolActivity extends BaseActivity implements TextView.OnEditorActionListener {

    @ViewInject(R.id.et_search)
    protected EditText etSearch;
    @ViewInject(R.id.mXRecyclerView)
    protected XRecyclerView mXRecyclerView;
    @ViewInject(R.id.btn_right)
    protected TextView btnRight;

    @Override
    public void initView() {
        // The generic right-hand title button is relabelled and used as the search trigger.
        btnRight.setText(getString(R.string.search));
        mXRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.getAdapter().bindHolder(new ChoiceSchoolHolder());
        // An "area" extra pre-fills the box and puts the cursor at its end. Because getData reads
        // the box text, that area becomes the address sent to the server.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("area"))) {
            etSearch.setText(getIntent().getStringExtra("area"));
            etSearch.setSelection(getIntent().getStringExtra("area").length());
        }
        etSearch.setOnEditorActionListener(this);
        // Clearing the cache stops results stored by an earlier visit from appearing in the local
        // filter before this screen's own query returns.
        SharePreOrderListUtils.clearData("list");
    }

    @Override
    public void getData() {
        HttpRequestParams params = new HttpRequestParams(Constant.GET_SCHOOL);
        params.addBodyParameter("action", "GetSchool");
        // The address is the raw box text and may be empty.
        params.addBodyParameter("address", etSearch.getText().toString());
        HttpUtils.post(this, params, true, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                ResultData<List<SchoolEntity>> resultData = new Gson().fromJson(result, new TypeToken<ResultData<List<SchoolEntity>>>() {
                }.getType());
                if (resultData.getStatus() == 1) {
                    // If data is null, both the shown list and the cache keep their previous
                    // contents.
                    if (resultData.getData() != null) {
                        mXRecyclerView.getAdapter().setData(0, resultData.getData());
                        // This cached copy is the only source onEditorAction filters against.
                        SharePreOrderListUtils.setData("list", resultData.getData());
                    }
                } else {
                    XToastUtil.showToast(ChoiceSchoolActivity.this, resultData.getMsg());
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

    /**
     * xUtils binds clicks on btn_right to this private method, and each tap sends a fresh server
     * query.
     */
    @Event(value = R.id.btn_right, type = View.OnClickListener.class)
    private void onClick(View view) {
        getData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty box leaves the list as it is.
        if (!TextUtils.isEmpty(etSearch.getText().toString())) {
            XAppUtil.closeSoftInput(this);
            List<SchoolEntity> tempList = SharePreOrderListUtils.getDataList("list");
            List<SchoolEntity> list = new ArrayList<>();
            if (tempList != null && tempList.size() > 0) {
                for (int i = 0; i < tempList.size(); i++) {
                    SchoolEntity entity = tempList.get(i);
                    // The match uses String.contains, so it is a case-sensitive substring test:
                    // text "North" keeps "North High" but not "north high".
                    if (entity.getReal_name().contains(etSearch.getText().toString())) {
                        list.add(entity);
                    }
                }
                // Replaces the shown list with the matches, which may be an empty list.
                mXRecyclerView.getAdapter().setData(0, list);
            } else {
                // A missing or empty cache shows a toast and clears the list.
                XToastUtil.showToast(this, "暂无学校信息");
                mXRecyclerView.getAdapter().setData(0, new ArrayList<>());
            }
        }
        // Every editor action is reported as handled, even when the box was empty.
        return true;
    }
}
