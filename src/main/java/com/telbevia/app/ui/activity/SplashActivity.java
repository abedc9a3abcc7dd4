/*
 * Decides where the app goes when the login button is tapped. With no network it shows a dialog
 * and stays put. Otherwise a cached user with a non-empty id goes to MainActivity, or to
 * BindSchoolActivity when getGuanlianxuexiaoid is "0", and anyone else goes to LoginActivity.
 */
package com.telbevia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.base.frame.utils.IntentUtil;
import com.base.frame.utils.XAppUtil;
import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;
import com.telbevia.app.utils.DialogUtils;
import com.telbevia.app.utils.UserInfoUtils;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity implements View.OnClickListener {


    protected Button btLogin;

    @Override
    public void getData() {

    }

    @Override
    public void initView() {
        // The button is looked up by hand here, and the activity itself handles its clicks.
        btLogin= (Button) findViewById(R.id.bt_login);
        btLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.bt_login){
            if (!XAppUtil.isNetworkAvailable(SplashActivity.this)) {
                DialogUtils.showNetWorkDialog(SplashActivity.this);
                // Returning here skips finish(), so the splash screen stays open and the user can
                // tap again.
                return ;
            }
            if (UserInfoUtils.getUserInfo()!=null&&!TextUtils.isEmpty(UserInfoUtils.getUserInfo().getId()))  {
                // Only the exact string "0" sends the user to binding a school, with the
                // bind_school title passed in the bundle.
                if (!UserInfoUtils.getUserInfo().getGuanlianxuexiaoid().equals("0")){
                    startActivity(new Intent(this,MainActivity.class));
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putString("title",getString(R.string.bind_school));
                    IntentUtil.redirectToNextActivity(SplashActivity.this,BindSchoolActivity.class,bundle);
                }

            }else {
                startActivity(new Intent(this,LoginActivity.class));
            }
            // Reached on every routed branch, so this screen leaves the back stack once the next
            // screen is started.
            finish();
        }
    }

}
