package com.quatetor.appstore.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quatetor.appstore.MyApplication;

public class NetBaseActivity extends FragmentActivity {

	/**
	 * Each onCreate and onResume overwrites this, so it holds the most recently created or resumed
	 * activity. It is cleared when that activity is destroyed.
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
		context = NetBaseActivity.this;
	}

	@Override
	protected void onDestroy() {
		if (context == NetBaseActivity.this) {
			context = null;
		}
		super.onDestroy();
	}

	/**
	 * This is an unchecked cast. A wrong T fails with ClassCastException where the result is
	 * assigned.
	 */
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
}
