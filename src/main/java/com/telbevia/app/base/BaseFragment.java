/*
 * Builds the fragment's view through xUtils injection and calls lazyLoad once the fragment is
 * visible and its view exists.
 */
package com.telbevia.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * 页面显示时才加载数据
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			lazyLoad();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before the view is created, and that case is left to
		// onActivityCreated. lazyLoad runs again each time the fragment is shown later.
		if (isVisibleToUser && getView() != null) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
