package com.quatetor.appstore.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quatetor.appstore.MyApplication;

public class NetBaseActivity extends FragmentActivity {

	/**
	 * Each onCreate overwrites this, so it holds the most recently created activity.
	 */
	protected static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = NetBaseActivity.this;
		MyApplication.getApp().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * This is an unchecked cast. A wrong T fails with ClassCastException where the result is
	 * assigned.
	 */
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
}
