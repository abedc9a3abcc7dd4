/*
 * In onCreate, runs xUtils injection, adds the screen to BaseApp's activity list and wires an
 * optional toolbar to the title and to finish. It then calls initView and getData, in that order.
 * onDestroy removes the screen from the list again.
 */
package com.telbevia.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toolbar;

import com.telbevia.app.R;

import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {

	protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		BaseApp.getActivities().add(this);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle(getTitle());
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		initView();
		getData();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Keeps a present toolbar in step with later setTitle calls, such as the one in
		// WebPayActivity.initView.
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApp.getActivities().remove(this);
	}

	public abstract void initView();

	public abstract void getData();
}
