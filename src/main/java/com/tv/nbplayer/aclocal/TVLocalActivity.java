/*
 * Hosts three tabs in a ViewPager driven by a TabPageIndicator: local videos, a file browser and
 * the FTP screen. It also has a popup menu that opens history, favorites, rating and
 * recommendation screens. The static index follows the selected page and routes two actions. The
 * refresh button reloads VideoFragment on page 0 and calls DirFragment.initData on any other page.
 * On the file tab, back moves up one directory until DirFragment.startPath is reached. Fragments
 * come from getFragment, which caches one instance per title and position. The activity also
 * places ads on every resume and fetches a score at most every two minutes.
 */
package com.tv.nbplayer.aclocal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tv.nbplayer.aconline.TVManagerActivity;
import com.tv.nbplayer.aconline.TVTuijianActivity;
import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

public class TVLocalActivity extends BaseActivity implements IData{
	private Activity context;
	private IMemoryCache<Fragment> iMemoryCache;
	private DataHelper dataHelper;
	// 当前页面状态
	static int index = 0;// 0VideoFragment、1DirFragment、2FtpFragment
	private LinearLayout la_refresh, la_more;
	private ViewPager pager;
	private FragmentManager fManager;
	private FragmentPagerAdapter adapter;
	private TabPageIndicator indicator;
	/**
	 * Tab titles. Their order must match the position branches in getFragment, and getCount comes
	 * from this list's size.
	 */
	private static List<String> CONTENT = new ArrayList<String>();
	private View view;
	private PopupWindow pop;
	private boolean isShowPop = false;
	private LinearLayout la_manager;
	private LinearLayout la_history, la_haoping, la_favorite,la_tuijian;
	private long exitTime = 0;
	/**
	 * Static, and set again from DownLoader.getInstance on every onCreate.
	 */
	public static DownLoader downLoader;
	static {
		CONTENT.add("本地视频");
		CONTENT.add("文件浏览");
		CONTENT.add("远程管理");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_local);
		context = this;
		dataHelper = DataHelper.getInstance(context);
		iMemoryCache = new VideoMemoryCache<Fragment>();
		downLoader = DownLoader.getInstance(context);
		// initView builds the adapter that the refresh listener uses, and initPop builds the popup
		// that showPop shows, so both run during onCreate.
		initView();
		setOnclick();
		initPop();
	}

	private void initView() {
		la_refresh = (LinearLayout) findViewById(R.id.la_refresh);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		fManager = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(fManager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setCurrentItem(0);
		indicator
				.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

					@Override
					public void onTabReselected(int position) {
						index = position;
					}

				});
		// Keeps index in step with swipes as well as tab taps.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setOnclick() {
		la_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// adapter.getItem(0) goes through getFragment, which returns the cached
				// VideoFragment. Every other index, including the FTP tab, triggers
				// DirFragment.initData.
				if (index == 0) {
					((VideoFragment) adapter.getItem(0)).loadData();
				} else {
					DirFragment.initData();
				}
			}
		});
		la_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
	}

	/**
	 * The cache key is the title with the position appended, for example CONTENT.get(1) + "1". A
	 * position other than 0, 1 or 2 would cache and return null.
	 */
	private Fragment getFragment(String title, int position) {
		Fragment re = null;
		if (iMemoryCache.get(title + position) != null) {
			re = iMemoryCache.get(title + position);
		} else {
			if (position == 0) {
				re = new VideoFragment();
			}
			if (position == 1) {
				re = new DirFragment();
			}
			if (position == 2) {
				re = new FtpFragment();
			}
			iMemoryCache.put(title + position, re);
		}
		return re;
	}

	private void initPop() {
		// Builds the popup and its listeners once; later calls do nothing while both pop and view
		// exist.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
			pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pop.setOutsideTouchable(true);
			// A background drawable is needed for setOutsideTouchable to dismiss the popup on
			// older Android releases.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
			// The manager entry is hidden, although its click listener is still attached below.
			la_manager.setVisibility(View.GONE);
			la_history = (LinearLayout) view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
			la_tuijian=(LinearLayout)view.findViewById(R.id.la_tuijian);
			// The recommendation entry is shown only when AppConfig.isShowSelfAD returns true.
			if(!AppConfig.isShowSelfAD()){
				la_tuijian.setVisibility(View.GONE);
			}
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// showPop disables la_more, and every dismissal re-enables it, including one
					// from an outside touch.
					la_more.setClickable(true);
				}
			});
			la_manager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					hidePop();
					Intent intent=new Intent();
					intent.setClass(context, TVManagerActivity.class);
					context.startActivity(intent);
				}
			});
			la_tuijian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hidePop();
					Intent intent=new Intent(context, TVTuijianActivity.class);
					context.startActivity(intent);
				}
			});
			la_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent()
							.setClass(context, TVHistoryActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					hidePop();
				}
			});
			la_haoping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PackageUtil.giveHaoping(context);
					hidePop();
				}
			});
			
			la_favorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent()
							.setClass(context, TVFavoriteActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					hidePop();
				}
			});
		}
	}

	private void showPop() {
		// Disabling the anchor stops a second tap from reopening the popup while it is already
		// showing.
		la_more.setClickable(false);
		pop.showAsDropDown(la_more);
		isShowPop = true;
	}

	private void hidePop() {
		isShowPop = false;
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}
	/**
	 * Starts at 0, so the first onResume always runs homeGet5Score; later resumes run it only
	 * after more than 120000 ms (2 minutes).
	 */
	long time=0;
	@Override
	public void onResume() {
		super.onResume();
		if (System.currentTimeMillis() - time > 1000 * 60 * 2) {
			 time=System.currentTimeMillis();
			 ADControl.homeGet5Score(context);
		}
		AddBaiduAd();
	}
	
	//添加BAIDU广告
	private void AddBaiduAd(){
		LinearLayout baiduad=(LinearLayout)findViewById(R.id.baiduad);
		ADControl.addAd(baiduad,this);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back does not finish the activity directly. On
		// the file tab at a subfolder, for example curFile /sdcard/Movies/a with startPath
		// /sdcard, it goes to /sdcard/Movies. At startPath, and on every other tab,
		// ADControl.ShowTPAD runs instead.
		if(index==1){
			if(DirFragment.startPath.equals(DirFragment.curFile.getAbsolutePath())){
				ADControl.ShowTPAD(context);
			}else{
				DirFragment.setData(DirFragment.curFile.getParentFile().getAbsolutePath());
			}
		}else{
			ADControl.ShowTPAD(context);
		}
	}

	/**
	 * getItem delegates to getFragment's cache. POSITION_NONE makes the ViewPager drop and
	 * re-request every page when notifyDataSetChanged is called.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {

		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(CONTENT.get(position), position);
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
			return POSITION_NONE;
		}

	}
}
