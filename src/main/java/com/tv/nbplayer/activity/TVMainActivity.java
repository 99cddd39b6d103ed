/*
 * Hosts the app's tabbed home screen. It builds a TabHost whose tabs each launch an activity.
 * Three tabs are added only when their AppConfig switch is on, and the matching radio button is
 * hidden otherwise. onCheckedChanged then keeps the radio group and the current tab in step. It
 * also registers a receiver that forwards download broadcasts to DownLoadService and unregisters
 * it in onDestroy, and it calls ADControl.update on resume at most once every three minutes.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dalroza.yshow.KKTuiJianActivity;
import com.tv.nbplayer.aclocal.TVLocalActivity;
import com.tv.nbplayer.aconline.DownLoadService;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.CpuWebActivity;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.umeng.analytics.MobclickAgent;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;

public class TVMainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, IData {

	private static RadioGroup radioGroup=null;
	private RadioButton radio_new = null;
	private RadioButton radio_hot = null;
	private RadioButton radio_cpuweb = null;
	private RadioButton radio_all = null;
	private RadioButton radio_live = null;
	private TabHost mTabHost;
	private Activity context;
	private long time = 0;
	DownLoadReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// context must be set before initReceiver runs, because registration goes through it;
		// swapping these two lines would throw a NullPointerException.
		context = this;
		initReceiver();
		initView();
		// Analytics resume is reported only here, once per creation, and not in onResume.
		MobclickAgent.onResume(context);
	}

	private void initView() {
		radioGroup = (RadioGroup)findViewById(R.id.radio_group1);
		radio_live = (RadioButton)findViewById(R.id.radio_live);
		radio_hot = (RadioButton)findViewById(R.id.radio_hot);
		radio_cpuweb = (RadioButton)findViewById(R.id.radio_cpuweb);
		radio_new = (RadioButton)findViewById(R.id.radio_new);
		radio_all = (RadioButton)findViewById(R.id.radio_all);

		radioGroup.setOnCheckedChangeListener(this);
		mTabHost = getTabHost();

		// Tabs are added in a fixed order, so each tag's index depends on which switches are on;
		// for example, with online video off and Meinv on, FORE is index 0.
		if(AppConfig.isShowOnlineVideo()) {
			mTabHost.addTab(mTabHost.newTabSpec("ONE").setIndicator("ONE")
					.setContent(new Intent(this, TVPlatformActivity.class)));
		} else {
			radio_hot.setVisibility(View.GONE);
		}

		if(AppConfig.isShowMeinv()) {
			mTabHost.addTab(mTabHost.newTabSpec("FORE").setIndicator("FORE")
					.setContent(new Intent(this, KKTuiJianActivity.class).putExtra("ordertype", 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		} else {
			radio_live.setVisibility(View.GONE);
		}

		if(AppConfig.isShowCpuWeb()) {
			mTabHost.addTab(mTabHost.newTabSpec("SIX").setIndicator("SIX")
					.setContent(new Intent(this, CpuWebActivity.class)));
		} else {
			radio_cpuweb.setVisibility(View.GONE);
		}

		// The local and about tabs are always added, so the host never has fewer than two tabs.
		mTabHost.addTab(mTabHost.newTabSpec("TWO").setIndicator("TWO")
				.setContent(new Intent(this, TVLocalActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(new Intent(this, TVAboutActivity.class)));
		// Checking a button fires onCheckedChanged, which selects the tab by tag; this chain
		// mirrors the add order above, so the checked button always names the first tab added.
		if(AppConfig.isShowOnlineVideo()) {
			radio_hot.setVisibility(View.VISIBLE);
			radio_hot.setChecked(true);
		} else if(AppConfig.isShowMeinv()) {
			radio_live.setVisibility(View.VISIBLE);
			radio_live.setChecked(true);
		} else if(AppConfig.isShowCpuWeb()) {
			radio_cpuweb.setVisibility(View.VISIBLE);
			radio_cpuweb.setChecked(true);
		} else {
			radio_new.setVisibility(View.VISIBLE);
			radio_new.setChecked(true);
		}
		// Index 0 is the first tab added, the same one the checked button already selected, so
		// this call agrees with it.
		mTabHost.setCurrentTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// time starts at 0, so the first resume always calls update; later resumes need 180000 ms
		// since the last call, so a resume two minutes after the previous update is skipped.
		if (this != null && System.currentTimeMillis() - time >= 3 * 60 * 1000) {
			time = System.currentTimeMillis();
			ADControl.update(this);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case maps a button id to the tag given in initView; any id not listed leaves the
		// current tab unchanged.
		switch(checkedId)
		{
		case R.id.radio_hot: 
			mTabHost.setCurrentTabByTag("ONE");
			radio_hot.setChecked(true);
			break;
		case R.id.radio_live: 
			mTabHost.setCurrentTabByTag("FORE");
			radio_live.setChecked(true);
			break;
		case R.id.radio_cpuweb: 
			mTabHost.setCurrentTabByTag("SIX");
			radio_cpuweb.setChecked(true);
			break;
		case R.id.radio_new: 
			mTabHost.setCurrentTabByTag("TWO");
			radio_new.setChecked(true);
			break;
		case R.id.radio_all: 
			mTabHost.setCurrentTabByTag("THREE");
			radio_all.setChecked(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so it does not outlive the activity.
		removeReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initReceiver() {
		receiver = new DownLoadReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalmelio.nbplayer.ACTION_DOWNLOAD");
		// From API 33 an export flag is required; RECEIVER_NOT_EXPORTED keeps broadcasts sent by
		// other apps from reaching this receiver. Below it the signature permission does that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter, getPackageName() + ".permission.DOWNLOAD", null);
		}
	}

	private void removeReceiver() {
		// The null check and the reset make a second call do nothing, instead of unregistering
		// twice, which Android rejects with an IllegalArgumentException.
		if(receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Relays each download broadcast to DownLoadService as a start command, copying the EXTRA_TYPE
	 * int and the EXTRA_DOWNINFO list unchanged, so the service does the actual work.
	 */
	class DownLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				ArrayList<DownloadInfo> list = (ArrayList<DownloadInfo>) intent.getSerializableExtra("EXTRA_DOWNINFO");
				Intent mIntent = new Intent();
				mIntent.setClass(context, DownLoadService.class);
				// getIntExtra returns 0 when the intent has no EXTRA_TYPE entry.
				mIntent.putExtra("EXTRA_TYPE", intent.getIntExtra("EXTRA_TYPE", 0));
				mIntent.putExtra("EXTRA_DOWNINFO", list);
				context.startService(mIntent);
			}
		}
	}

	private AlertDialog alertDialog;

	private final String sk = "YOUR_SECRET_KEY";
	private final String ak = "YOUR_ACCESS_KEY";
	int count = 0;
}
