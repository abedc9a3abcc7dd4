/*
 * Extends the Alipay SDK's H5 payment activity and replaces its content with the app's own layout.
 * That layout has a back arrow and a status-bar spacer. On KitKat and later, the spacer is sized
 * to the system status-bar height and painted white. The arrow and the back key both finish the
 * screen.
 */
package com.telbevia.app.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.app.H5PayActivity;
import com.base.frame.utils.SystemBarTintManager;
import com.telbevia.app.R;

public class PayActivity extends H5PayActivity{
  protected ImageView ivBack;

  private View statusBar;
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // Called after super.onCreate, so this layout is the one left in place.
    setContentView(R.layout.activity_pay);
      initView();
  }

  private void initView() {
    ivBack=(ImageView)findViewById(R.id.iv_back);
    statusBar=findViewById(R.id.statusBar);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

      SystemBarTintManager tintManager = new SystemBarTintManager(this);

      // The cast expects the spacer to sit in a LinearLayout in activity_pay; any other parent
      // type makes this line throw ClassCastException.
      LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) statusBar.getLayoutParams();
      params.height=tintManager.getConfig().getStatusBarHeight();
      statusBar.setLayoutParams(params);
      statusBar.setBackgroundColor( getResources().getColor(R.color.white));
    }

    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }
}
