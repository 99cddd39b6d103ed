/*
 * Browsing screen for the platform passed in the EXTRA_PLATFORM extra. A left sliding menu lists
 * columns taken from DataHelper; picking one fetches that column's tables on a background thread
 * and shows each table as a tab of a pager. Loading runs through two handler messages: 1000 hides
 * the pager and starts initTable, and 2000 shows it again once the lists have been rebuilt on the
 * UI thread. CONTENT and the two list fields for tables and query params are parallel lists
 * indexed by page position, and getFragment builds each page from the query param at its position.
 * A "more" popup opens the manager, history, favorites, rating and recommendation actions, while
 * key handling toggles the menu and the popup.
 */
package com.tv.nbplayer.aconline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tv.nbplayer.aconline.adapter.SlidingLeftAdapter;
import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.bean.FilterBean;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.SlidingBean;
import com.tv.nbplayer.bean.Table;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.listener.SlidingMenuListener;
import com.tv.nbplayer.ui.TVUISearch;
import com.tv.nbplayer.ui.UIQQShow;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TVOnlineActivity extends SlidingMenuActivity implements
		SlidingMenuListener, IData, SlidingLeftAdapter.slingdingLeftListener {

	private Activity context;
	private LinearLayout la_search;
	private LinearLayout la_menu;
	private LinearLayout la_more;
	private LinearLayout adLayout;
	private SlidingMenu slidingMenu;
	private ListView listView;
	private TextView tv_title;
	private SlidingLeftAdapter slidingAdapter;
	/**
	 * Holds one entry per menu column and runs parallel to adapterSelectors, which holds one flag
	 * per column; only index 0 is true after initData.
	 */
	private List<SlidingBean> adapterSliding = new ArrayList<SlidingBean>();
	private final List<Boolean> adapterSelectors = new ArrayList<Boolean>();

	private DataHelper dataHelper;

	private ViewPager pager;

	private TabPageIndicator indicator;

	private PagerAdapter adapter;

	private FragmentManager fManager;

	private Display display;
	/**
	 * Index in adapterSliding of the column whose tables are shown. initTable compares a finished
	 * fetch against it to drop stale results.
	 */
	private int slidingPosition = 0;

	private LinearLayout la_manager;
	private LinearLayout la_history;
	private LinearLayout la_haoping;
	private LinearLayout la_favorite;
	private PopupWindow pop;
	private View view;

	public DownLoader downLoader;
	private LinearLayout la_tuijian;
	/**
	 * Currently selected tab. Menu swiping stays enabled only while this is 0.
	 */
	int index = 0;
	private String platform = "";
	/**
	 * After each load, this list and the next one have the same length as CONTENT, with entry i of
	 * each describing page i.
	 */
	private List<Table> youkuTables = new ArrayList<Table>();
	private List<QueryParam> youkuQueryParams = new ArrayList<QueryParam>();
	private IMemoryCache<UIQQShow> iMemoryCache;
	/**
	 * Runs the blocking table fetches started by initTable.
	 */
	private ExecutorService service = Executors.newCachedThreadPool();

	/**
	 * The handler is created during construction on the main thread, so every message is handled
	 * there.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			// Clears the pager to zero pages and hides it before fetching, so stale tabs are not
			// shown while the new column loads.
			case 1000:
				if (indicator != null) {
					indicator.notifyDataSetChanged();

					indicator.setVisibility(View.GONE);
					pager.setVisibility(View.GONE);
					pager.removeAllViews();
					adapter.notifyDataSetChanged();

					QueryParam param = (QueryParam) msg.obj;
					initTable(param);

				}
				break;
			// Sent after the parallel lists are refilled. It shows the pager again and selects the
			// first tab.
			case 2000:
				if (indicator != null) {
					indicator.setVisibility(View.VISIBLE);
					pager.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					indicator.notifyDataSetChanged();
					indicator.setCurrentItem(0);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Page titles. The list size is the page count, and it is emptied before each reload.
	 */
	private List<String> CONTENT = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_online);
		setBehindContentView(R.layout.sliding_menu_left);
		context = this;
		Intent intent=getIntent();
		if (intent!=null) {
			Bundle bundle=intent.getExtras();
			if (bundle!=null) {
				// The platform stays an empty string when the intent has no extras.
				platform=bundle.getString("EXTRA_PLATFORM");
			}
		}
		dataHelper = DataHelper.getInstance(context);
		iMemoryCache = new VideoMemoryCache<UIQQShow>();
		downLoader = DownLoader.getInstance(context);
		display = context.getWindowManager().getDefaultDisplay();

		// initData must run before initView, because initView reads adapterSliding.get(0) for the
		// title. The 1000 message initData posts is queued on this same thread, so it is handled
		// only after onCreate returns, when indicator and adapter already exist.
		initData();
		initView();
		initClick();
		initPop();
		index = 0;
		MobclickAgent.onResume(context);
		// Opens the left menu one second after creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showMenu();
			}
		}, 1000);

	}

	private void initData() {
		slidingPosition = 0;
		adapterSliding.clear();
		adapterSelectors.clear();
		CONTENT.clear();
		try {
			dataHelper.getsSlidingBeans(platform);
		} catch (Exception e) {
		}
		adapterSliding.addAll(dataHelper.getsSlidingBeans(platform));
		// Only the first column starts selected, matching slidingPosition 0.
		for (int i = 0; i < adapterSliding.size(); i++) {
			if (i == 0) {
				adapterSelectors.add(true);
			} else {
				adapterSelectors.add(false);
			}
		}

		// Requests the tables of the first column. The null filter and empty third argument differ
		// from the per-page queries built in initTable.
		QueryParam param = new QueryParam(null, adapterSliding.get(0).getId(),"",platform);
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = param;
		uiHandler.sendMessage(msg);
	}

	/**
	 * 初始化View界面
	 */
	private void initView() {

		adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		// With a 1080-pixel-wide display, the shadow width is 360 and the behind offset is 720.
		int wight = display.getWidth() / 3;
		int last_wight = display.getWidth() - wight;
		la_menu = (LinearLayout) findViewById(R.id.la_menu);
		la_more = (LinearLayout) findViewById(R.id.la_more);
		la_search = (LinearLayout) findViewById(R.id.la_search);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(adapterSliding.get(0).getName());

		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setShadowWidth(wight);
		slidingMenu.setBehindOffset(last_wight);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置触摸屏幕的模式
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setBehindScrollScale(0.0f);
		// This toggle starts the menu hidden.
		slidingMenu.toggle(); // 刚开始不显示左侧栏
		listView = (ListView) slidingMenu.findViewById(R.id.lv_sliding);
		slidingAdapter = new SlidingLeftAdapter(context, adapterSliding,
				adapterSelectors, this);
		listView.setAdapter(slidingAdapter);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		fManager = getSupportFragmentManager();
		adapter = new GoogleMusicAdapter(fManager);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// Reselecting a tab and selecting a page both update index, so the menu's full-screen
		// swipe is active only on the first tab.
		indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {

			@Override
			public void onTabReselected(int i) {
				index = i;
				if (i == 0) {
					setSliding(true);
				} else {
					setSliding(false);
				}
			}
		});

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				index = arg0;
				if (arg0 == 0) {
					setSliding(true);
				} else {
					setSliding(false);
				}
			}
		});
		indicator.setCurrentItem(0);

	}

	private void initTable(final QueryParam param) {
		// Without a network only a toast appears, and the pager stays hidden from the preceding
		// 1000 message.
		if (!Tools.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
		} else {
			service.execute(new Runnable() {
				@Override
				public void run() {
					final List<Table> tables = dataHelper.getTables(param);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If another column was chosen while this fetch ran, its id no longer
							// matches the selected column, and the result is discarded.
							if (!param.getAuto_id().equals(adapterSliding.get(slidingPosition).getId())) {
								return;// 已选了别的栏目
							}
							youkuTables.clear();
							youkuQueryParams.clear();
							CONTENT.clear();

							youkuTables.addAll(tables);
							for (int i = 0; i < youkuTables.size(); i++) {
								CONTENT.add(youkuTables.get(i).getTitle());

								// Each page's query carries the table's page id as its filter, the
								// selected column id and "0".
								QueryParam queryParam = new QueryParam(
										new FilterBean("",youkuTables.get(i).getPageId(),"",""),
										adapterSliding.get(slidingPosition).getId(), "0", platform);
								queryParam.setScal(youkuTables.get(i).getScal());
								if (queryParam != null) {
									youkuQueryParams.add(queryParam);
								}
							}
							// Posts 2000 only after all three lists agree in length, so the
							// adapter never sees a partial state.
							uiHandler.sendEmptyMessage(2000);
						}
					});
				}
			});
		}

	}

	/**
	 * 初始化View的点击事件
	 */
	private void initClick() {
		la_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSliding();
			}
		});

		la_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button stays unclickable until the popup's dismiss listener re-enables it,
				// which prevents showing the popup twice.
				la_more.setClickable(false);
				showPop();
			}
		});

		la_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), TVUISearch.class);
				intent.putExtra("EXTRA_PLATFORM", platform);
				startActivity(intent);
			}
		});
		// When the menu closes, swipe is restored according to the current tab.
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				setSlidengEnabled();
			}
		});

	}

	/**
	 * The menu key closes an open menu, or otherwise hides the popup and opens the menu. Back
	 * closes a showing popup, then opens the menu, and finishes only when the menu is already
	 * open; from the content with no popup, the first back opens the menu and the second exits.
	 * Every key-up is consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU&&event.getAction()==KeyEvent.ACTION_UP) {
			if(slidingMenu.isMenuShowing()){
				hideSliding();
			}else {
				if(pop!=null&&isShowPop){
					hidePop();
				}
				showSliding();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP) {
			if (pop != null && pop.isShowing()) {
				hidePop();
			}else {
				if (!slidingMenu.isMenuShowing()) {
					showSliding();
					if(pop!=null&&isShowPop){
						hidePop();
					}
				} else {
					context.finish();
				}
			}
		}

		return true;
	}

	@Override
	public void setSliding(boolean b) {
		if (slidingMenu != null) {
			slidingMenu.setSlidingEnabled(b);
		}
	}

	@Override
	public void showSliding() {
		showMenu();
		setSliding(true);
	}

	@Override
	public void hideSliding() {
		showContent();
		setSlidengEnabled();
	}

	@Override
	public void setSlingdingMenuTitle(int i) {
		setShowTitle(i);
	}

	@Override
	public void hidesldingmenu() {
		hide();
	}

	/**
	 * toggle flips the state, so this opens the menu if it is closed.
	 */
	public void hide() {
		if (slidingMenu != null) {
			slidingMenu.toggle();
		}
	}

	/**
	 * Ignored until initView has set tv_title. slidingPosition is updated before the reload is
	 * posted, so only the new column's fetch passes the check in initTable. Clearing CONTENT and
	 * notifying removes the old pages at once.
	 */
	public void setShowTitle(int position) {
		if (tv_title != null) {
			this.slidingPosition = position;
			iMemoryCache.clear();
			tv_title.setText(adapterSliding.get(position).getName());
			CONTENT.clear();
			adapter.notifyDataSetChanged();

			QueryParam param = new QueryParam(null,
					adapterSliding.get(position).getId(), "",platform);
			Message msg = new Message();
			msg.what = 1000;
			msg.obj = param;
			uiHandler.sendMessage(msg);

			setSlidengEnabled();
		}
	}

	private void setSlidengEnabled() {
		if (index == 0) {
			slidingMenu.setSlidingEnabled(true);
		} else {
			slidingMenu.setSlidingEnabled(false);
		}
	}

	private void initPop() {
		// Builds the popup once; later calls do nothing.
		if (pop == null || view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
			pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pop.setOutsideTouchable(true);
			// A background drawable together with outside-touchable lets a touch outside dismiss
			// the popup, which then re-enables la_more through the dismiss listener.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setAnimationStyle(R.style.POPAnimationStyle);
			la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
			la_history = (LinearLayout) view.findViewById(R.id.la_history);
			la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
			la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
			la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
			// The recommendation entry is hidden unless AppConfig.isShowSelfAD() allows it.
			if (!AppConfig.isShowSelfAD()) {
				la_tuijian.setVisibility(View.GONE);
			}

			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					la_more.setClickable(true);
				}
			});

			la_manager.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					hidePop();
					Intent intent = new Intent();
					intent.setClass(context, TVManagerActivity.class);
					context.startActivity(intent);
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

			la_history.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// History and favorites are started with FLAG_ACTIVITY_NEW_TASK.
					context.startActivity(new Intent().setClass(context,
							TVHistoryActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK));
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
					context.startActivity(new Intent().setClass(context,
							TVFavoriteActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK));
					hidePop();
				}
			});
		}
	}

	private void showPop() {
		la_more.setClickable(false);
		pop.showAsDropDown(la_more);
		// onKeyUp reads this flag to decide whether the popup must be hidden before opening the
		// menu.
		isShowPop = true;
	}

	private boolean isShowPop = false;
	long time = 0l;

	private void hidePop() {
		// The flag is cleared even when the popup was already dismissed by an outside touch.
		isShowPop = false;
		if (pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// time starts at 0, so the first resume passes. After that this block runs at most once
		// per 120000 ms: a resume 90 seconds later skips it, while one 130 seconds later runs it.
		if (System.currentTimeMillis() - time > 2 * 60 * 1000) {
			time = System.currentTimeMillis();

			showChaping();
			ADControl.homeGet5Score(this);
		}
		// The banner is refreshed on every resume, independent of the timed block.
		ADControl.addAd(adLayout, context);

	}

	private void showChaping() {
	}

	
	  private void showHengfu(){
	  
	  }
	 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * A state pager adapter with POSITION_NONE destroys and recreates every page on
	 * notifyDataSetChanged, which the column reloads rely on.
	 */
	class GoogleMusicAdapter extends FragmentStatePagerAdapter {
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
			return POSITION_NONE;
		}
	}

	/**
	 * Builds the page for a position from the query param at the same index. An index beyond the
	 * list, or any failure, is logged, and null is returned.
	 */
	private UIQQShow getFragment(int position) {
		UIQQShow re = null;
		try {
			QueryParam queryParam = youkuQueryParams.get(position);
			re = UIQQShow.getInstance(queryParam);
		} catch (Exception e) {
			Logger.error(e);
		}
		return re;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	

}
