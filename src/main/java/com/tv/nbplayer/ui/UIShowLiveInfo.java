/*
 * Lists the live programme schedule for one channel and time described by a QueryLiveParam. The
 * param is written into the fragment arguments and read back in onCreate. The first onCreateView
 * loads the entries, from a memory cache keyed by channel id plus time or else from DataHelper on
 * a worker thread, and then posts message 1000. That handler copies the entries into the adapter
 * list and builds the parallel filters list of highlighted rows. It also scrolls to the airing
 * entry and can report that entry to the LiveListener. Item clicks and notifyNoClick change the
 * highlights and post message 2000 to redraw.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.QueryLiveParam;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.manager.VideoMemoryCacheManager;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.listener.LiveListener;
import com.tv.nbplayer.ui.adapter.LiveInfoAdapter;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UIShowLiveInfo extends BaseFragment implements IData{
    private Activity context;
    private ListView listView;
    private LinearLayout la_loading;
    private LinearLayout la_nolist;
    private LiveInfoAdapter adapter;
    private List<LiveInfo> infos = new ArrayList<LiveInfo>();
    private List<LiveInfo> adapterInfos = new ArrayList<LiveInfo>();
    /**
     * Parallel to adapterInfos by index; true marks a highlighted row, and the adapter reads it to
     * draw each row.
     */
    private List<Boolean> filters = new ArrayList<Boolean>();
    private DataHelper dataHelper;
    private IMemoryCache<List<LiveInfo>> iMemoryCache;
    private ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Data loads only on the first onCreateView; later view creations reuse adapterInfos and show
     * the no-list view when it is empty.
     */
    private boolean isFirst = true;
    /**
     * Set only by the two-argument constructor and not stored in the arguments, so every use is
     * guarded for null.
     */
    private LiveListener listener = null;
    private QueryLiveParam liveParam = null;
    public UIShowLiveInfo(){
    }
    @SuppressLint("ValidFragment")
	public UIShowLiveInfo(QueryLiveParam liveParam,LiveListener listener){
        this.listener = listener;
        this.liveParam = liveParam;
        Bundle bundle = new Bundle();
        // Stored in the arguments so that onCreate can read it back, which it does for every
        // instance.
        bundle.putSerializable("liveParam", liveParam);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        liveParam = (QueryLiveParam) getArguments().getSerializable("liveParam");
        dataHelper = DataHelper.getInstance(context);
        iMemoryCache = VideoMemoryCacheManager.getListLiveinfoCache();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_live_info, container,false);
        listView = (ListView) view.findViewById(R.id.lv_info);
        la_loading = (LinearLayout) view.findViewById(R.id.la_loading);
        la_nolist = (LinearLayout) view.findViewById(R.id.la_nolist);
        adapter = new LiveInfoAdapter(context, adapterInfos, filters);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	LiveInfo info = adapterInfos.get(position);
            	if (listener!=null) {
					// The listener always gets the clicked entry and the query time, whether or
					// not the highlight moves.
					listener.onClickWhere(info,liveParam.getTime());
				}
            	// The highlight moves to the clicked row only for entries whose live type is not
            	// YUYUE; otherwise the highlights stay as they were.
            	if (TimeUtil.getLiveType(info)!=TimeUtil.YUYUE) {
            		for (int i = 0; i < filters.size(); i++) {
                        if (i == position) {
                            filters.set(i, true);
                        } else {
                            filters.set(i, false);
                        }
                    }
				}
                uiHandler.sendEmptyMessage(2000);
            }
        });

        if (!isFirst&&adapterInfos.isEmpty()) {
            listView.setVisibility(View.GONE);
            la_loading.setVisibility(View.GONE);
            la_nolist.setVisibility(View.VISIBLE);
        }
        if (isFirst) {
            listView.setVisibility(View.GONE);
            la_loading.setVisibility(View.VISIBLE);
            initData();
            isFirst = false;
        }
        return view;
    }


    private void initData() {
        // The cache key is channel id and time joined as strings, so each channel and time pair is
        // fetched once and then reused.
        if (iMemoryCache.get(liveParam.getChannelId()+liveParam.getTime())!=null) {
            infos.clear();
            infos.addAll(iMemoryCache.get(liveParam.getChannelId()+liveParam.getTime()));
            uiHandler.sendEmptyMessage(1000);
        }else{
            if (!Tools.isNetworkAvailable(context)) {
                Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
                // Even offline, message 1000 is posted, so the loading view is replaced by
                // whatever infos holds, or by the no-list view when it is empty.
                uiHandler.sendEmptyMessage(1000);
            }else {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        infos.clear();
                        infos.addAll(dataHelper.getLiveInfos(liveParam));
                        // A copy is cached, so later clearing or refilling of infos does not
                        // change the cached entry.
                        iMemoryCache.put(liveParam.getChannelId()+liveParam.getTime(), new ArrayList<LiveInfo>(infos));
                        uiHandler.sendEmptyMessage(1000);
                    }
                });
            }
        }
    }


    Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000:
                    if (adapter!=null) {
                        la_loading.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapterInfos.clear();
                        adapterInfos.addAll(infos);
                        filters.clear();
                        int p = 0;// 当前直播的位置
                        boolean hasZhibo = false;//是否有正在直播
                        // Every entry whose live type is ZHIBO is marked true, so p ends on the
                        // last such index.
                        for (int i = 0; i < adapterInfos.size(); i++) {
                            LiveInfo info = adapterInfos.get(i);
                            int liveType = TimeUtil.getLiveType(info.getStartTime(), info.getEndTime());
                            if (liveType==TimeUtil.ZHIBO) {
                                p = i;
                                filters.add(true);
                                hasZhibo = true;
                            }else{
                                filters.add(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Index 0 needs no scroll, and p also stays 0 when nothing is airing.
                        if (p>0) {
                            listView.setSelection(p);
                        }
                        // In live mode, the airing entry is reported to the listener as if it had
                        // been clicked.
                        if (hasZhibo&&TVUIShowLive.getLiveType().equals("TYPE_LIVE")) {
                        	if (listener!=null) {
                        		listener.onClickWhere(adapterInfos.get(p),liveParam.getTime());
							}
						}
                        // An empty schedule switches to the no-list view after the adapter has
                        // been refreshed.
                        if (adapterInfos==null||adapterInfos.isEmpty()) {
                            listView.setVisibility(View.GONE);
                            la_nolist.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2000:
                    if (adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }

    };
	
	/**
	 * Clears every highlight and redraws after 100 ms; it does nothing while the list is empty.
	 */
	public void notifyNoClick() {
		if (!adapterInfos.isEmpty()) {
			for (int i = 0; i < filters.size(); i++) {
                filters.set(i, false);
            }
			 Logger.debug("sa", liveParam.getTime());
			uiHandler.sendEmptyMessageDelayed(2000, 100);
		}
	}

    /**
     * Returns a new list, so callers can't add or remove entries in the adapter's own list.
     */
    public List<LiveInfo> getLiveInfos(){
        return new ArrayList<LiveInfo>(adapterInfos);
    }


}
