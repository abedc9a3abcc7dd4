/*
 * First step of password recovery: it takes a phone number, checks that the network is up and that
 * the number is non-empty and passes TelUtils.isMobile, then opens ForgetPwdActivity with the
 * number as "tell". Like that screen, it closes when an ItemEvent with ACTIVITY_PWD and ACTION_PWD
 * arrives, so one event can close both steps at once.
 */
package com.telbevia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XAppUtil;
import com.base.frame.utils.XToastUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.ui.entity.ItemEvent;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.TelUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forgot_pwd_tell)
public class ForgetPwdTellActivity extends BaseActivity {

    @ViewInject(R.id.bt_next)
    protected Button btNext;
    @ViewInject(R.id.et_mobile)
    protected EditText etMobile;

    @Override
    public void getData() {
    }

    @Override
    public void initView() {
        // Registering here lets the closing ItemEvent reach this screen while later steps are on
        // top of it; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Event(value = R.id.bt_next, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_next:
                // The network is checked even though this step sends no request itself, so without
                // a connection the user cannot move on.
                if (!XAppUtil.isNetworkAvailable(this)) {
                    DialogUtils.showNetWorkDialog(this);
                    return;
                }
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.input_mobile));
                } else if (!TelUtils.isMobile(etMobile.getText().toString())) {
                    XToastUtil.showToast(this, getString(R.string.not_mobile));
                } else {
                    Bundle bundle = new Bundle();
                    // The next screen reads this value as "tell" and calls replaceAll on it, so
                    // the key must match.
                    bundle.putString("tell", etMobile.getText().toString());
                    IntentUtil.redirectToNextActivity(this, ForgetPwdActivity.class, bundle);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemEvent itemEvent) {
        if (itemEvent != null) {
            if (itemEvent.getActivity() == ItemEvent.ACTIVITY.ACTIVITY_PWD
                    && itemEvent.getAction() == ItemEvent.ACTION.ACTION_PWD) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
