/*
 * Shows the live channels as three swipeable pages under a tab strip. CONTENT and TYPES are
 * parallel arrays: position i pairs the title CONTENT[i] with a LiveFragment for TYPES[i], and the
 * page count comes from TYPES.
 */
package com.tv.nbplayer.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tv.nbplayer.activity.BaseActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.ysdqbfq.taaz.R;

/**
 * CNTV 频道列表：央视 / 卫视 / 地方 三页 LiveFragment
 */
public class TVLiveActivity extends BaseActivity {
	/**
	 * Must keep the same length and order as TYPES, or titles and pages fall out of step.
	 */
	private static final String[] CONTENT = { "央视", "卫视", "地方" };
	private static final LiveType[] TYPES = { LiveType.YANGSHI, LiveType.WEISHI, LiveType.DIFANG };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local);
		((TextView) findViewById(R.id.tv_title)).setText("CNTV频道");
		// The shared layout's refresh and more buttons are hidden but keep their space.
		findViewById(R.id.la_refresh).setVisibility(View.INVISIBLE);
		findViewById(R.id.la_more).setVisibility(View.INVISIBLE);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when it holds no fragment for that
				// position yet.
				return new LiveFragment(TYPES[position]);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return CONTENT[position];
			}

			@Override
			public int getCount() {
				return TYPES.length;
			}
		});
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}
}
