/*
 * Hosts a full-screen tabbed screen whose bottom radio group switches the TabHost's current tab.
 * onCreate reads the long "roomId" extra from the launching intent, then wires the views. initView
 * has to follow setContentView because it looks views up in that layout. Every resume shows an ad
 * in the baiduad container and, at most once every two minutes, also calls
 * ADControl.homeGet5Score.
 */
package com.dalroza.yshow;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dalroza.yshow.sdk.ShowRoomActivity;
import com.tv.nbplayer.utils.ADControl;
import com.umeng.analytics.MobclickAgent;
import com.ysdqbfq.taaz.R;

public class KKLiveActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private Context context;
	private RadioGroup radioGroup = null;
	private RadioButton radio_hot = null;
	private final RadioButton radio_vip = null, radio_about = null;

	private TabHost mTabHost;
	private TabHost.TabSpec ushow_tab;

	private LinearLayout baiduad, la_bottom;
	private Long roomId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_kklive);
		context = this;
		// The launching intent must carry extras; if the "roomId" key is absent, getLong yields 0.
		roomId = getIntent().getExtras().getLong("roomId");
		initView();
		MobclickAgent.onResume(context);
	}

	/**
	 * Reports the package as installed only when the package manager resolves its name;
	 * NameNotFoundException means it is not installed.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private void initView() {
		baiduad = (LinearLayout) findViewById(R.id.baiduad);
		la_bottom = (LinearLayout) findViewById(R.id.la_bottom);
		mTabHost = getTabHost();
		radioGroup = (RadioGroup) findViewById(R.id.radio_group1);
		radio_hot = (RadioButton) findViewById(R.id.radio_hot);
		// The listener is registered after radio_hot is assigned, because onCheckedChanged uses
		// that field.
		radioGroup.setOnCheckedChangeListener(this);
		mTabHost = getTabHost();
		ushow_tab = mTabHost.newTabSpec("ONE").setIndicator("ONE")
				.setContent(new Intent(this, ShowRoomActivity.class).putExtra("roomId", roomId));
		mTabHost.addTab(ushow_tab);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
		// Only radio_hot switches tabs, to the tab tagged "ONE"; any other id is ignored.
		case R.id.radio_hot:
			mTabHost.setCurrentTabByTag("ONE");
			radio_hot.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// time starts at 0, so the first resume always passes. After that the window is 120000 ms;
		// a resume 90 s after the last call is skipped.
		if (System.currentTimeMillis() - time >= 2 * 60 * 1000) {
			time = System.currentTimeMillis();
			ADControl.homeGet5Score(this);
		}
		// Runs on every resume, independent of the two-minute throttle above.
		AddBaiduAd();
	}

	private void AddBaiduAd() {
		ADControl.addAd(baiduad, this);
	}

	private long time = 0;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any exception while resolving or starting the package's launch intent is printed and
	 * swallowed.
	 */
	void startApp(String packagename) {
		try {

			PackageManager packageManager = getPackageManager();
			Intent intent = packageManager.getLaunchIntentForPackage(packagename);
			startActivity(intent);
		} catch (Exception e) {
			// 抛出异常就直接打印
			e.printStackTrace();
		}
	}
	int count=0;

}
