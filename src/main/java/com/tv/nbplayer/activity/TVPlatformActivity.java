/*
 * Shows a grid of playback sources. It adds one tile per AppConfig.videoBeans entry, each opening
 * TVOnlineActivity for that platform, then one optional tile, then fixed FM, download-manager and
 * CpuWebActivity tiles. initData fills platformBeans and posts message 1000. The handler copies
 * those beans into adapterBeans, the list the adapter was built on, and refreshes the grid. Each
 * resume also places an ad in the baiduad layout and, at most every two minutes, calls
 * ADControl.homeGet5Score.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tv.nbplayer.aconline.TVManagerActivity;
import com.tv.nbplayer.aconline.TVOnlineActivity;
import com.tv.nbplayer.aconline.TVTuijianActivity;
import com.tv.nbplayer.bean.PlatformBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.fm.TVFMActivity;
import com.tv.nbplayer.ui.CpuWebActivity;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.VideoBean;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

public class TVPlatformActivity extends BaseActivity implements IData{

	private GridView gridView;
	private PlatformAdapter adapter;
	private Activity context;
	private final List<PlatformBean> adapterBeans = new ArrayList<PlatformBean>();
	private final List<PlatformBean> platformBeans = new ArrayList<PlatformBean>();
	LinearLayout lyt360;
	LinearLayout AdLinearLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_platform);
		context = this;
		// initView must run first so the adapter exists when message 1000 is handled; otherwise
		// the copy is skipped and the grid stays empty.
		initView();
		initData();
	}

	private void initView() {
		gridView = (GridView)findViewById(R.id.gridView);
		adapter = new PlatformAdapter(context, adapterBeans);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initData() {
		// Cleared first so that calling initData again rebuilds the list instead of appending to
		// it.
		platformBeans.clear();
		for(VideoBean bean : AppConfig.videoBeans) {
			// Each tile's intent carries the bean's platform as EXTRA_PLATFORM; with three video
			// beans and the optional tile on, the grid gets 3 + 1 + 3 = 7 tiles.
			platformBeans.add(new PlatformBean(bean.name, bean.imgUrl, new Intent(context, TVOnlineActivity.class).putExtra("EXTRA_PLATFORM", bean.platform)));
		}

		// This is the only tile that depends on a switch.
		if(AppConfig.isShowSelfAD()) {
			platformBeans.add(new PlatformBean("精品频道", "meinv", new Intent(context, TVTuijianActivity.class)));
		}

		platformBeans.add(new PlatformBean("FM频道", "fm", new Intent(context, TVFMActivity.class)));
		platformBeans.add(new PlatformBean("下载管理", "downloadmanager", new Intent(context, TVManagerActivity.class)));
		platformBeans.add(new PlatformBean("敬请期待", "jiahao", new Intent(context, CpuWebActivity.class)));
		uiHandler.sendEmptyMessage(1000);
	}

	/**
	 * The handler is created along with the activity on the main thread, so its messages run there
	 * and the adapter is only touched on the UI thread.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if(adapter != null) {
					adapterBeans.clear();
					// The adapter holds a reference to adapterBeans, so the list is refilled in
					// place rather than replaced.
					adapterBeans.addAll(platformBeans);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	}; 
	long time = 0;

	@Override
	public void onResume() {
		super.onResume();
		// More than 120000 ms must pass; time starts at 0, so the first resume always makes the
		// call.
		if (System.currentTimeMillis() - time > 2 * 60 * 1000) {
			time = System.currentTimeMillis();
			ADControl.homeGet5Score(context);
		}
		// Runs on every resume, with no throttle.
		AddBaiduAd();
	}

	private void AddBaiduAd(){
		LinearLayout baiduad = (LinearLayout)findViewById(R.id.baiduad);
		ADControl.addAd(baiduad, this);
	}
	AlertDialog alertDialog = null;
	@Override
	public void onBackPressed() {
		ADControl.ShowTPAD(context);
	}
}
