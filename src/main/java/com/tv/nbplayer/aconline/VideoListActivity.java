/*
 * Shows the list of videos for the id and platform passed in the launching intent, with a back
 * button, a popup menu and an ad area. onCreate reads the intent extras first, then builds the
 * views, then the click handlers, then the popup, and finally starts loading. The load runs on a
 * background pool, and its result is written into adapterInfos on the UI thread. adapterInfos is
 * the same list the adapter was built with, so it is refilled in place. onResume adds the ad to
 * adLayout each time the screen comes back, and onDestroy shuts the pool down.
 */
package com.tv.nbplayer.aconline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmelio.brothers.BaseActivity;
import com.tv.nbplayer.aconline.adapter.VideoListAdapter;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoListActivity extends BaseActivity implements IData {
	/**
	 * A two-thread pool runs the query off the UI thread. After shutdown in onDestroy it accepts
	 * no new tasks.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(2);
	private LinearLayout adLayout;
	private Activity context;
	private LinearLayout title_layout_back;
	private LinearLayout la_more;
	private ListView listView;
	private VideoListAdapter adapter;
	/**
	 * The adapter is built over this list, so loadData clears and refills it rather than replacing
	 * the field.
	 */
	private List<VideoDataListBean> adapterInfos = new ArrayList<>();
	private PopupWindow pop;
	private View view;
	private LinearLayout la_haoping;
	private LinearLayout la_tuijian;
	private LinearLayout la_delete;
	TextView main_title;
	TextView tishi;
	String TITLE;
	String cid;
	String platform;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_videolist);
		context = this;
		// getExtras() must not be null here, or onCreate throws a NullPointerException. A missing
		// key yields null.
		cid = context.getIntent().getExtras().getString("EXTRA_CVID");
		TITLE = context.getIntent().getExtras().getString("EXTRA_TITLE");
		platform = context.getIntent().getExtras().getString("platform");
		// initView must run before loadData, because loadData writes to tishi and notifies the
		// adapter, and both are created there.
		initView();
		initClick();
		initPop();
		loadData();
	}

	private void loadData() {
		tishi.setText("正在为您加载剧集...");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				QueryParam queryParam = new QueryParam();
				queryParam.setCid(cid);
				queryParam.setPlatform(platform);
				// Runs on a pool thread, so the blocking fetch keeps the UI responsive.
				final List<VideoDataListBean> messageListBeans = DataHelper.getInstance(context).getVideoMessageBeans(queryParam);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The list is cleared and refilled on the UI thread, so the adapter never
						// sees it change from another thread. notifyDataSetChanged follows so the
						// ListView redraws.
						adapterInfos.clear();
						adapterInfos.addAll(AppConfig.getMIXVideoDataListBeans(context, messageListBeans));
						tishi.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	private void initPop() {
		// The guard makes repeated calls harmless, because the popup is built only once.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pop_delete, null);
			pop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
			pop.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup can dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
			la_delete.setVisibility(View.GONE);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
			// The recommendation entry is shown only when AppConfig.isShowSelfAD() returns true.
			if(!AppConfig.isShowSelfAD()) {
				la_tuijian.setVisibility(View.GONE);
			}
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Each time the popup closes, by any route, la_more is made clickable again.
					la_more.setClickable(true);
				}
			});
			la_haoping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageUtil.giveHaoping(context);
					hidePop();
				}
			});
			la_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			la_tuijian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePop();
					Intent intent = new Intent(context, TVTuijianActivity.class);
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Tapping la_more toggles the popup: a second tap while it is showing dismisses it.
	 */
	private void showPop() {
		if (pop.isShowing()) {
			pop.dismiss();
			return;
		} else {
			pop.showAsDropDown(la_more);
		}
	}

	/**
	 * Does nothing when the popup is already hidden.
	 */
	private void hidePop() {
		if (pop.isShowing()) {
			pop.dismiss();
			return;
		}
	}

	private void initView() {
		adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		main_title=(TextView)findViewById(R.id.main_title);
		tishi=(TextView)findViewById(R.id.tishi);
		main_title.setText(TITLE);
		listView = (ListView) findViewById(R.id.lv_local);
		adapter = new VideoListAdapter(context, adapterInfos);
		listView.setAdapter(adapter);
	}
	private void initClick() {
		title_layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		la_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		executorService.shutdown();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The ad is added to adLayout on every resume, not only on the first.
		ADControl.addAd(adLayout,context);
	}
}
