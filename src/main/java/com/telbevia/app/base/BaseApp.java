/*
 * Application that stores itself in a static field and initialises xUtils on create. It also holds
 * the list of open screens, which BaseActivity adds to and removes from.
 */
package com.telbevia.app.base;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class BaseApp extends Application {

	private static BaseApp instance;
	private final List<Activity> activities = new ArrayList<>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		x.Ext.init(this);
	}

	public static BaseApp instance() {
		return instance;
	}

	/**
	 * 当前打开的页面，由BaseActivity登记
	 */
	public static List<Activity> getActivities() {
		// Throws NullPointerException if called before onCreate has set instance.
		return instance.activities;
	}
}
