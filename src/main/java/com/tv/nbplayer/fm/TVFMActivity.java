/*
 * Runs the FM radio screen: a worker thread loads the category list, and message 1000 hands it to
 * the main thread, which fills the category list, shows the first category's content and starts
 * its default item playing live. Playback goes through static FMService calls aimed at
 * FMBackgroundService, and the play and pause buttons swap visibility to match. A toggled overlay
 * (la_dialog) shows three day tabs for the current channel, with fragments kept in a static cache
 * keyed by channel and tab. Back first closes the overlay, then toggles an exit dialog that either
 * stops the service and finishes or sends the task to the background.
 */
package com.tv.nbplayer.fm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.aconline.TVTuijianActivity;
import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.bean.FMTypeBean;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.fm.adapter.FMTypeAdapter;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

public class TVFMActivity extends FragmentActivity implements IData {
	
	/**
	 * Static, so cached fragments outlive one activity instance until onDestroy clears them; keys
	 * are the channel id with the tab position appended, e.g. channel "abc" and position 2 give
	 * "abc2".
	 */
	private static IMemoryCache<Fragment> memoryCache = new VideoMemoryCache<Fragment>();
	
	private  FMTypeAdapter adapter;
	
	/**
	 * Written only by the loader thread in initData; filters runs parallel to it, one flag per
	 * category.
	 */
	private final List<FMTypeBean> fmTypeBeans=new ArrayList<FMTypeBean>();
	private final List<Boolean> filters=new ArrayList<Boolean>();
	
	/**
	 * Copies that only the main thread touches, so the adapter never reads lists the worker is
	 * still filling.
	 */
	private final List<FMTypeBean> adapterTypeBeans = new ArrayList<FMTypeBean>();
	private final List<Boolean> adapterFilters=new ArrayList<Boolean>();
	
	private ListView listView;
	
	private LinearLayout la_dialog;
	private LinearLayout title_layout_back;
	
	private LinearLayout la_zuotian;
	private LinearLayout la_jintian;
	private LinearLayout la_mingtian;
	private TextView tv_zuotian;
	private TextView tv_jintian;
	private TextView tv_mingtian;
	private View v_zuotian;
	private View v_jintian;
	private View v_mingtian;
	
	private LinearLayout la_control;
	private LinearLayout la_menu;
	private LinearLayout la_play;
	private LinearLayout la_pause;
	private LinearLayout la_more;
	private LinearLayout la_pro;
	private LinearLayout la_jin;
	private TextView tv_jiemu;
	private LinearLayout la_tui;
	
	private PopupWindow pop;
	private View view;
	private LinearLayout la_manager;
	private LinearLayout la_history;
	private LinearLayout la_haoping;
	private LinearLayout la_favorite;
	private LinearLayout la_tuijian;
	private BDCloudVideoView vv_video;
	private View include;
	private View include_dialog;
	private LinearLayout la_top;
	
	private ContentFragment defaultContentFragment;
	/**
	 * channel and name are set by the last play click; channelTmp is the channel whose schedule
	 * the overlay last showed.
	 */
	private String channel = "";
	private String name = "";
	private String channelTmp = "";
	
	private AlertDialog alertDialog;
	
	 /**
	  * The no-argument Handler binds to the looper of the thread that builds the activity (the
	  * main thread), so handleMessage runs on the UI thread.
	  */
	 public Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// Sent once by initData after loading; it runs only after onCreate returns,
				// because both share the main looper, so the adapter already exists. With no
				// categories, nothing is shown or played.
				case 1000:
					if(adapter!=null) {
						adapterFilters.clear();
						adapterFilters.addAll(filters);
						adapterTypeBeans.clear();
						adapterTypeBeans.addAll(fmTypeBeans);
						adapter.notifyDataSetChanged();
						la_pro.setVisibility(View.GONE);
						if(!adapterTypeBeans.isEmpty()) {
							setDefaultFragment(adapterTypeBeans.get(0).getCategoryId());
						}
					}
					break;
			}
		}
	 };
	 
	private Activity context;
	private boolean isShowPop=false;
	
	/**
	 * Gets clicks from the category adapter and the content fragments: a node click starts
	 * playback, a category click swaps the content fragment.
	 */
	class FMCallBack implements FMListener {

		@Override
		public void clickWhere(FMNodesBean bean,int position, FM type) {
			// url only decides whether to start playing; FMService.play gets the whole bean and
			// the play type. If the chosen url is empty, channel, name and the label still change,
			// but nothing plays and the buttons stay as they were.
			String url = "";
			channel = bean.getChannelId();
			name = bean.getName();
			String playType = "";
			switch(type){
			case live:
				url = bean.getLiveUrl();
				playType = FMService.PLAY_TYPE_LIVE;
				// If either name or title is empty the label shows the name alone, e.g. name "A"
				// with title "" gives "直播:A"; otherwise it is "name-title".
				if(bean.getName().equals("") || bean.getTitle().equals("")){
					tv_jiemu.setText("直播:"+bean.getName());
				}else{
					tv_jiemu.setText("直播:"+bean.getName()+"-"+bean.getTitle());
				}
				break;
			case back:
				playType = FMService.PLAY_TYPE_BACK;
				if(bean.getName().equals("") || bean.getTitle().equals("")){
					tv_jiemu.setText("回播:"+bean.getName());
				}else{
					tv_jiemu.setText("回播:"+bean.getName()+"-"+bean.getTitle());
				}
				url = bean.getReplayUrl();
				break;
			}
			if(!TextUtils.isEmpty(url)){
				FMService.play(context,FMBackgroundService.class, bean, playType);
				la_pause.setVisibility(View.VISIBLE);
				la_play.setVisibility(View.GONE);
			}
		}

		
		@Override
		public void clickWhere(FMTypeBean bean,int position) {
			// Indexes fmTypeBeans by position rather than using bean; after loading it holds the
			// same entries as the adapter's copy.
			Log.d("tt", "fmactivity list item click catid:"+fmTypeBeans.get(position).getCategoryId()+" position:"+position);
			changeContentFragment(new ContentFragment(fmTypeBeans.get(position).getCategoryId(),fmListener));
			
			
		}
		
	}
	
	private final long exitTime=0;
	FMCallBack fmListener = new FMCallBack();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_fm);
		context = this;
		// initData starts the worker before initView creates the adapter; the handoff still waits
		// until the adapter is set, because the handler runs after onCreate.
		initData();
		initView();
		setOnclick();
		initPop();
	}
	private void initView(){
		title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
		la_control = (LinearLayout) findViewById(R.id.la_control);
		la_dialog = (LinearLayout) findViewById(R.id.la_dialog);
		
		la_more = (LinearLayout) findViewById(R.id.la_more);
		la_pro = (LinearLayout) findViewById(R.id.la_pro);
		
		include = findViewById(R.id.include);
		la_menu = (LinearLayout) include.findViewById(R.id.la_menu);
		la_tui = (LinearLayout) include.findViewById(R.id.la_tui);
		la_play = (LinearLayout) include.findViewById(R.id.la_play);
		la_pause = (LinearLayout) include.findViewById(R.id.la_pause);
		la_jin = (LinearLayout) include.findViewById(R.id.la_jin);
		tv_jiemu = (TextView) include.findViewById(R.id.tv_jiemu);
		// la_jin and la_tui are always hidden on this screen.
		la_jin.setVisibility(View.GONE);
		la_tui.setVisibility(View.GONE);
		
		include_dialog = findViewById(R.id.include_dialog);
		la_top = (LinearLayout) include_dialog.findViewById(R.id.la_top);
		la_zuotian = (LinearLayout) include_dialog.findViewById(R.id.la_zuotian);
		la_jintian = (LinearLayout) include_dialog.findViewById(R.id.la_jintian);
		la_mingtian = (LinearLayout) include_dialog.findViewById(R.id.la_mingtian);
		tv_zuotian = (TextView) include_dialog.findViewById(R.id.tv_zuotian);
		tv_jintian = (TextView) include_dialog.findViewById(R.id.tv_jintian);
		tv_mingtian = (TextView) include_dialog.findViewById(R.id.tv_mingtian);
		v_zuotian = include_dialog.findViewById(R.id.v_zuotian);
		v_jintian = include_dialog.findViewById(R.id.v_jintian);
		v_mingtian = include_dialog.findViewById(R.id.v_mingtian);
		
		listView=(ListView) findViewById(R.id.listView);
		// Bound to the main-thread copies, not to the lists the worker fills.
		adapter=new FMTypeAdapter(context,adapterTypeBeans,adapterFilters,fmListener);
		listView.setAdapter(adapter);
		
	}
	
	private void setOnclick(){
		la_more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					showPop();
			}
		});
		la_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// la_menu toggles the schedule overlay, not the popup menu.
				if(isPopShow()){
					dismiss();
				}else{
					show();
				}
			}
		});
		
		title_layout_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDialogShow())
					dismissFinishDialog();
				else
					showFinishDialog();
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		
		la_top.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		la_zuotian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab highlights its own title, then shows the fragment for its position: 0,
				// 1 or 2.
				clickTitle(R.id.la_zuotian);
				changeFragment(0);
			}
		});
		la_jintian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickTitle(R.id.la_jintian);
				changeFragment(1);
			}
		});
		la_mingtian.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickTitle(R.id.la_mingtian);
				changeFragment(2);
			}
		});
		
		la_pause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pause and resume only send the command and swap which of la_play and la_pause is
				// visible.
				FMService.pause(context,FMBackgroundService.class);
				la_pause.setVisibility(View.GONE);
				la_play.setVisibility(View.VISIBLE);
			}
		});
		
		la_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FMService.resume(context,FMBackgroundService.class);
				la_pause.setVisibility(View.VISIBLE);
				la_play.setVisibility(View.GONE);
			}
		});
	}
	
	private void initData(){
		// 获取全部有哪些类型
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Cleared first so a second run does not add duplicate categories.
				fmTypeBeans.clear();
				filters.clear();
				Looper.prepare();
				fmTypeBeans.addAll(FMData.getInstance(context).getFmTypeBeans());
				for(int i=0;i<fmTypeBeans.size();i++){
					// Only the first category starts selected, e.g. three categories give [true,
					// false, false].
					if(i==0){
						filters.add(true);
					}else{
						filters.add(false);
					}
				}
				// Hands the loaded lists to the main thread; the adapter is never touched here.
				uiHandler.sendEmptyMessage(1000);
			}
		}).start();
	}
	
	private void initPop(){
		// Builds the popup only once; later calls reuse it.
		if(pop==null||view==null) {
		   view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
		   pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);
		   pop.setOutsideTouchable(true);
		   pop.setBackgroundDrawable(new BitmapDrawable());//点击空白关闭
		   pop.setAnimationStyle(R.style.POPAnimationStyle);
		   
		   la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
		   la_manager.setVisibility(View.GONE);
		   la_history = (LinearLayout) view.findViewById(R.id.la_history);
		   la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
		   la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
		   la_history.setVisibility(View.GONE);
		   la_favorite.setVisibility(View.GONE);
		   la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
		   // The entry that opens TVTuijianActivity shows only when AppConfig.isShowSelfAD() is
		   // true.
		   if(!AppConfig.isShowSelfAD())
			   la_tuijian.setVisibility(View.GONE);
		   
		   la_haoping.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PackageUtil.giveHaoping(context);
				hidePop();
			}
		});
		   
		   la_tuijian.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
					Intent intent=new Intent(context,TVTuijianActivity.class);
					context.startActivity(intent);
			}
		});
		}
	}
	
	private void showPop(){
		pop.showAsDropDown(la_more);
		isShowPop=true;
	}

	/**
	 * Clears the flag first and dismisses only a popup that is showing.
	 */
	private void hidePop(){
		isShowPop=false;
		if(pop.isShowing()){
			 pop.dismiss();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Closing goes in order: overlay first, then the exit dialog, and only then the dialog is
		// opened.
		if(isPopShow()){
			dismiss();
		}else if(isDialogShow())
			dismissFinishDialog();
		else
			showFinishDialog();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared fragment cache and the FMData singleton, so the next launch loads
		// again from scratch.
		memoryCache.clear();
		FMData.getInstance(context).clear();
		Logger.debug("fm onDestroy");
	}
	
	/**
	 * Runs at startup for the first category: it shows the content fragment, loads its data right
	 * away and plays its default node live at position 0.
	 */
	private void setDefaultFragment(String categoryId){
		defaultContentFragment = new ContentFragment(categoryId,fmListener);
		changeContentFragment(defaultContentFragment);
		defaultContentFragment.initData(context,categoryId);
		fmListener.clickWhere(defaultContentFragment.getDefaultFmNodesBean(), 0, FMListener.FM.live);
	}
	
	private boolean isShow;
	/**
	 * Goes back to tab position 1 only when the playing channel differs from the one shown last;
	 * for the same channel the overlay keeps the tab that was last chosen.
	 */
	public void show(){
		isShow = true;
		la_dialog.setVisibility(View.VISIBLE);
		if(!channel.equals(channelTmp)){
			channelTmp = channel;
			clickTitle(R.id.la_jintian);
			changeFragment(1);
		}
	}
	
	public void dismiss(){
		isShow = false;
		la_dialog.setVisibility(View.GONE);
	}
	
	/**
	 * Reports the overlay flag isShow, not whether the PopupWindow is showing.
	 */
	public boolean isPopShow(){
		return  isShow;
	}
	
	
	/**
	 * Exactly one tab is highlighted: the matching id gets sliding_left_kuai for its bar and text,
	 * and the other two get touming and black_03.
	 */
	private void clickTitle(int id){
		if(id==R.id.la_zuotian){
			v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.sliding_left_kuai));
			tv_zuotian.setTextColor(context.getResources().getColor(R.color.sliding_left_kuai));
		}else{
			v_zuotian.setBackgroundColor(context.getResources().getColor(R.color.touming));
			tv_zuotian.setTextColor(context.getResources().getColor(R.color.black_03));
		}
		if(id==R.id.la_jintian){
			v_jintian.setBackgroundColor(context.getResources().getColor(R.color.sliding_left_kuai));
			tv_jintian.setTextColor(context.getResources().getColor(R.color.sliding_left_kuai));
		}else{
			v_jintian.setBackgroundColor(context.getResources().getColor(R.color.touming));
			tv_jintian.setTextColor(context.getResources().getColor(R.color.black_03));
		}
		if(id==R.id.la_mingtian){
			v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.sliding_left_kuai));
			tv_mingtian.setTextColor(context.getResources().getColor(R.color.sliding_left_kuai));
		}else{
			v_mingtian.setBackgroundColor(context.getResources().getColor(R.color.touming));
			tv_mingtian.setTextColor(context.getResources().getColor(R.color.black_03));
		}
	}
	
	/**
	 * Reuses the cached fragment for this channel and tab, or builds one for the date from
	 * TimeUtil.getDateByPosition(position) and caches it; channel and name are those set by the
	 * last play click.
	 */
	private void changeFragment(int position){
		Fragment fragment = null;
		if(memoryCache.containsKey(channel+position))
			fragment = memoryCache.get(channel+position);
		else{
			fragment = new FMInfoFragment(channel,name,TimeUtil.getDateByPosition(position),fmListener);
			memoryCache.put(channel+position, fragment);
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.pop_fragment, fragment);
		// Plain commit, unlike changeContentFragment, because this runs only from user clicks
		// while the activity is in front.
		ft.commit();//提交
	}
	
	private void changeContentFragment(Fragment fragment){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.fragment, fragment);
		ft.commitAllowingStateLoss();//提交：分类列表可能在界面转入后台后才加载完
	}
	
	/**
	 * Built on first use: "我不听了" stops playback and the service, then finishes; "后台收听" only moves
	 * the task back, so the service keeps playing.
	 */
	private void initDialog(){
		AlertDialog.Builder finishDialogBuilder = new AlertDialog.Builder(context);
		finishDialogBuilder.setTitle("温馨提示");
		finishDialogBuilder.setMessage("亲,退出后将不能收听FM啦!");
		finishDialogBuilder.setCancelable(true);
		finishDialogBuilder.setNegativeButton("我不听了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						FMService.stop(context,FMBackgroundService.class);
						FMService.stopService(context);
						context.finish();
					}
				});
		finishDialogBuilder.setPositiveButton("后台收听",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						context.moveTaskToBack(true);
					}
				});
		alertDialog = finishDialogBuilder.create(); 
	}
	
	/**
	 * Each of the three dialog methods builds the dialog if needed, so any of them may be called
	 * first.
	 */
	public boolean isDialogShow(){
		if(alertDialog==null){
			initDialog();
		}
		return alertDialog.isShowing();
	}

	public void showFinishDialog(){
		if(alertDialog==null){
			initDialog();
		}
        alertDialog.show();
	}
	
	public void dismissFinishDialog(){
		if(alertDialog==null){
			initDialog();
		}
        alertDialog.dismiss();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Adds the ad into AdLinearLayout on every resume, not once at creation.
		AddBaiduAd();
	}
	
	private void AddBaiduAd() {
		LinearLayout baiduad = (LinearLayout) findViewById(R.id.AdLinearLayout);
		ADControl.addAd(baiduad, this);
	}
	
	
}
