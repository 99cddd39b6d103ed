/*
 * Full-screen search screen with a two-tab ViewPager of fragments and a search box. The search
 * button trims the keyword, shows a toast if it is empty, and otherwise sends a broadcast limited
 * to this app's package that carries the keyword and the platform passed in; the page fragments
 * act on it. A static Handler lets other code switch the pager to the second tab by sending
 * message 0.
 */
package com.tv.nbplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tv.nbplayer.data.IData;
import com.viewpagerindicator.TabPageIndicator;
import com.ysdqbfq.taaz.R;

/**
 * 搜索:输入关键字后发送ACTION_SEARCH广播,精品(UISearchJingpin)和综合(UISearchZonghe)两页各自搜索
 */
public class TVUISearch extends FragmentActivity implements IData {

	/**
	 * Receivers have to register for this exact action to get the keyword.
	 */
	private static final String ACTION_SEARCH = "com.zalmelio.nbplayer.ACTION_SEARCH";
	/**
	 * The array length sets the page count and its entries are the tab titles, so its order must
	 * match getItem.
	 */
	private static final String[] CONTENT = new String[] { "精品", "综合" };

	/**
	 * 消息0:精品没有结果,切换到综合页(UISearchJingpin发送)
	 */
	public static Handler sHandler;

	private LinearLayout la_back;
	private EditText et_search;
	private Button btn_search;
	private ViewPager pager;
	private TabPageIndicator indicator;
	/**
	 * Defaults to an empty string so the broadcast extra is never null when no platform was
	 * passed.
	 */
	private String platform = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search);
		Intent intent = getIntent();
		if (intent != null && intent.getStringExtra("EXTRA_PLATFORM") != null) {
			platform = intent.getStringExtra("EXTRA_PLATFORM");
		}
		// Static, so each new instance of this screen replaces the handler left by the previous
		// one.
		sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && pager != null) {
					pager.setCurrentItem(1);
				}
			}
		};
		initView();
		initClick();
	}

	private void initView() {
		la_back = (LinearLayout) findViewById(R.id.la_back);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
		indicator.setViewPager(pager);
		// Opens on the first tab.
		indicator.setCurrentItem(0);
	}

	private void initClick() {
		la_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String keyword = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, "请输入搜索关键字!", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(ACTION_SEARCH);
		// Restricting the package means only receivers inside this app get the search.
		intent.setPackage(getPackageName());
		intent.putExtra("EXTRA_SEARCH", keyword);
		intent.putExtra("EXTRA_PLATFORM", platform);
		sendBroadcast(intent);
	}

	class SearchPagerAdapter extends FragmentPagerAdapter {

		public SearchPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the first tab's fragment and every other position the second;
			// FragmentPagerAdapter calls this only for pages it has not created yet.
			if (position == 0) {
				return new UISearchJingpin();
			}
			return new UISearchZonghe();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
