/*
 * Shows the live channels for one LiveType and opens TVUIShowLive with the LiveBean that was
 * tapped. The type picks a JSON list URL, and both are kept in the fragment arguments so that
 * onCreate can restore them after recreation. The disk cache file is named by Md5FileNameGenerator
 * from the URL under DEFAULT_DISK_CACHE. On the first view creation, initData fills liveBeans from
 * a static memory cache keyed by type, from the disk file, or from DataHelper.getLiveBeans on a
 * pool thread. The UI handler then copies liveBeans into adapterBeans, caches a copy, swaps the
 * loading panel for the content and refreshes the adapter.
 */
package com.tv.nbplayer.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.cache.IDiskCache;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoDiskCache;
import com.tv.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.tv.nbplayer.cache.name.Md5FileNameGenerator;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.live.adapter.LiveAdapter;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveFragment extends BaseFragment implements IData {

	private Activity context;
	private DataHelper dataHelper;
	
	private LiveType liveType;

	private TextView textView;
	private ListView listView;

	private String url = "";
	

	private File file;

	private LinearLayout la_loading;
	private LinearLayout la_content;
	

	/**
	 * Used when the framework recreates the fragment. liveType and url are then read from the
	 * arguments in onCreate.
	 */
	public LiveFragment() {
		liveType = null;
	}

	@SuppressLint("ValidFragment")
	public LiveFragment(final LiveType liveType) {
		this.liveType = liveType;
		switch(liveType){
		case YANGSHI: url = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
			break;
		case WEISHI: url = "http://serv.cbox.cntv.cn/json/zhibo/weishipindao/wsmc/index.json";
			break;
		case DIFANG: url = "http://serv.cbox.cntv.cn/json/zhibo/difangpindao/dfmc/index.json";
			break;
		default: url = "http://serv.cbox.cntv.cn/json/zhibo/yangshipindao/ysmc/index.json";
		}
		// The arguments are stored so that a fragment rebuilt through the no-arg constructor gets
		// the same type and URL back in onCreate.
		setArguments(new Bundle());
		getArguments().putSerializable("liveType", liveType);
		getArguments().putString("url", url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dataHelper = DataHelper.getInstance(context);
		if (getArguments() != null) {
			liveType = (LiveType) getArguments().getSerializable("liveType");
			url = getArguments().getString("url");
		}
		
		// The file name depends only on the URL, so every fragment of the same type reads and
		// writes one shared file.
		file = new File(DEFAULT_DISK_CACHE+new Md5FileNameGenerator().getName(url));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);
		listView = (ListView) view.findViewById(R.id.lv_local);
		textView = (TextView) view.findViewById(R.id.tv_kongjian);
		textView.setVisibility(View.GONE);
		la_loading = (LinearLayout) view.findViewById(R.id.la_loading);
		la_content = (LinearLayout) view.findViewById(R.id.la_content);
		
		
		// The adapter and its backing list outlive view recreation, so a returning view shows the
		// data that is already loaded.
		if (adapter == null) {
			adapter = new LiveAdapter(context, adapterBeans);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, TVUIShowLive.class);
				intent.putExtra("EXTRA_DATA", adapterBeans.get(position));
				context.startActivity(intent);
			}
		});
		
		// isFirst limits loading to the first view creation. Later views reuse adapterBeans
		// without fetching again.
		if(isFirst){
			la_content.setVisibility(View.GONE);
			la_loading.setVisibility(View.VISIBLE);
			initData();
			isFirst = false;
		}
		
		return view;
	}
	
	
	/**
	 * Static, so the cached lists outlive this fragment, and another LiveFragment of the same type
	 * finds its list already loaded.
	 */
	private final static IMemoryCache<List<LiveBean>> iMemoryCache = VideoMemoryCacheManager.getListLivebeanCache();
	private ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * liveBeans is a staging list that initData fills, sometimes on a pool thread. adapterBeans is
	 * what the adapter shows, and only the handler changes it.
	 */
	private ArrayList<LiveBean> liveBeans = new ArrayList<LiveBean>();
	private ArrayList<LiveBean> adapterBeans = new ArrayList<LiveBean>();
	private LiveAdapter adapter;
	private boolean isFirst = true; 
	private IDiskCache<ArrayList<LiveBean>> diskCache = new VideoDiskCache<ArrayList<LiveBean>>();
	// Memory cache first, then the disk file (reloaded from network when TimeUtil.isOneDay and online), then network.
	private void initData() {
		if(iMemoryCache.get(liveType) != null){
			liveBeans.clear();
			liveBeans.addAll(iMemoryCache.get(liveType));
			uiHandler.sendEmptyMessage(1000);
		}else{
			if(file.exists()){
				// If isOneDay is true for the file's modified time and the device is online, the
				// list is fetched again. Offline, the file is still shown with a toast. If
				// isOneDay is false, the file is used as it is.
				if(TimeUtil.isOneDay(file.lastModified())){
					if(!Tools.isNetworkAvailable(context)){
						Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
						// 无网络时先显示过期的本地列表
						liveBeans.addAll(diskCache.get(file));
						uiHandler.sendEmptyMessage(1000);
					}else{
						executorService.execute(new Runnable() {
							
							@Override
							public void run() {
								// This runs on a pool thread. The fetched list is saved to the
								// file before message 1000 is sent, so the next open can read it
								// from disk.
								liveBeans.clear();
								liveBeans.addAll(dataHelper.getLiveBeans(url));
								diskCache.save(liveBeans, file);
								uiHandler.sendEmptyMessage(1000);
							}
						});
					}
				}else{
					liveBeans.clear();
					liveBeans.addAll(diskCache.get(file));
					uiHandler.sendEmptyMessage(1000);
				}
			}else{
				// With no file and no network there is nothing to show, so the loading panel is
				// hidden here and no message is sent.
				if(!Tools.isNetworkAvailable(context)){
					Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
					la_loading.setVisibility(View.GONE);
					la_content.setVisibility(View.VISIBLE);
				}else{
					executorService.execute(new Runnable() {
						
						@Override
						public void run() {
							liveBeans.clear();
							liveBeans.addAll(dataHelper.getLiveBeans(url));
							diskCache.save(liveBeans, file);
							uiHandler.sendEmptyMessage(1000);
						}
					});
				}
			}
		}
	}
	
	/**
	 * Bound to the looper of the thread that builds the fragment. Messages sent from pool threads
	 * are therefore handled on that thread, where the views can be touched.
	 */
	Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				la_loading.setVisibility(View.GONE);
				la_content.setVisibility(View.VISIBLE);
				adapterBeans.clear();
				adapterBeans.addAll(liveBeans);
				// A separate copy goes into the memory cache, so a later clear or addAll on
				// adapterBeans cannot change the cached list.
				iMemoryCache.put(liveType, new ArrayList<LiveBean>(adapterBeans));
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
}
