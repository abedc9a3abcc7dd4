/*
 * Shows the activity_evaluate layout and does no setup or data loading of its own.
 */
package com.telbevia.app.ui.activity;

import com.telbevia.app.R;
import com.telbevia.app.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity {
    @Override
    public void initView() {

    }

    @Override
    public void getData() {

    }
}
