/*
 * Hosts a two-tab pager screen. On creation it starts DownLoadService. It then builds a fragment
 * pager whose tab titles come from the static CONTENT list and whose pages getFragment creates
 * lazily and keeps in a memory cache keyed by position, and binds a tab indicator to it. Each
 * resume asks ADControl to fill the banner container, and the title-bar back area finishes the
 * activity.
 */
package com.tv.nbplayer.aconline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalmelio.brothers.BaseActivity;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.ADControl;
import com.viewpagerindicator.TabPageIndicator;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

public class TVManagerActivity extends BaseActivity implements IData {

	private LinearLayout title_layout_back;
	private ViewPager pager;
	private static TabPageIndicator indicator;
	private static FragmentPagerAdapter adapter;
	private FragmentManager fManager;
	/**
	 * Tab titles. The list size is the page count, and index 0 maps to DownLoadFragment and index
	 * 1 to LocalFragment in getFragment.
	 */
	private static final List<String> CONTENT = new ArrayList<String>();
	 

	private IMemoryCache<Fragment> iMemoryCache = new VideoMemoryCache<Fragment>();
	private Activity context;
	
	static {
		CONTENT.clear();
		CONTENT.add("下载");
		CONTENT.add("本地");
	}
	/**
	 * 广告容器
	 */
	private LinearLayout adLayout;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_manager);
		context=this;
		// The service is started before any view is built, so downloads can be driven regardless
		// of which tab is shown.
		context.startService(new Intent().setClass(context, DownLoadService.class));
		initView();
		initClick();
		initData();
	}

	private void initData() {
	}

	/**
	 * 初始化View界面
	 */
	private void initView() {
		adLayout=(LinearLayout)findViewById(R.id.AdLinearLayout);
		
		title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		fManager = getSupportFragmentManager();
		// The pager must have its adapter before the indicator is bound, because setViewPager
		// reads the pages from the pager.
		adapter = new GoogleMusicAdapter(fManager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
	}

	/**
	 * 初始化View的点击事件
	 */
	private void initClick() {
			title_layout_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					TVManagerActivity.this.finish();
				}
			});
	}
	
	/**
	 * Returns the cached fragment when one exists and is non-null; otherwise it creates one by
	 * position and caches it. For example, the first call for 1 creates a LocalFragment and later
	 * calls return that same object. A position other than 0 or 1 yields null, and because of the
	 * null check it is retried on the next call.
	 */
	private Fragment getFragment(int position) {
		Fragment re = null;
		if (iMemoryCache.containsKey(position)&&iMemoryCache.get(position)!=null) {
			re = iMemoryCache.get(position);
		} else {
			if (position == 0) {
				re = new DownLoadFragment();
			} else if (position == 1) {
				re = new LocalFragment();
			}
			iMemoryCache.put(position, re);
		}
		return re;
	}

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT.get(position);
		}

		@Override
		public int getCount() {
			return CONTENT.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as changed, so notifyDataSetChanged rebuilds
			// them all.
			return POSITION_NONE;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	long time = 0l;

	@Override
	public void onResume() {
		super.onResume();
		showHengfu();
		// This runs on every resume, so the banner is refreshed when returning to this screen.
		ADControl.addAd(adLayout, context);
	}

	private void showHengfu() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.AdLinearLayout);
	}
		
		

}
