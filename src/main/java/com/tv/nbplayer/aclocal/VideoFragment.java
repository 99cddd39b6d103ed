/*
 * Lists local videos. loadData runs MediaSearch.getAllVideos on a single background thread and
 * posts the result as message 2000 to uiHandler. The handler copies the result into downloadInfos
 * and regroups it with toListListDownloadInfo into adapterInfos, the list LocalAdapter holds, then
 * refreshes the list. A receiver for the "finishdownload|delete" action is registered in onCreate
 * and removed in onDestroy; each broadcast triggers a reload. The executor is shut down in
 * onDestroy.
 */
package com.tv.nbplayer.aclocal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.aconline.adapter.LocalAdapter;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.data.MediaSearch;
import com.tv.nbplayer.utils.FileUtils;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description:本地资源Fragment
 */
public class VideoFragment extends BaseFragment implements IData{
	private Context context;
	private ListView lv_local;
	private LinearLayout la_loading, la_content;
	private TextView tv_kongjian;
	private LocalAdapter adapter;
	private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	private List<List<DownloadInfo>> adapterInfos = new ArrayList<List<DownloadInfo>>();
	private MediaSearch mediaSearch;
	/**
	 * One worker thread runs reload requests one at a time, in the order they were made.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		mediaSearch = new MediaSearch();
		// Registered in onCreate rather than onResume, so broadcasts trigger reloads even while
		// the tab is not visible; removeReceiver undoes it in onDestroy.
		initReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);
		lv_local = (ListView) view.findViewById(R.id.lv_local);
		la_loading = (LinearLayout) view.findViewById(R.id.la_loading);
		la_content = (LinearLayout) view.findViewById(R.id.la_content);
		tv_kongjian = (TextView) view.findViewById(R.id.tv_kongjian);
		tv_kongjian.setText(FileUtils.showFileAvailable());
		// LocalAdapter keeps this same list object, so the handler must change adapterInfos in
		// place and must never reassign it.
		adapter = new LocalAdapter(getActivity(), adapterInfos);
		lv_local.setAdapter(adapter);
		loadData();
		return view;
	}

	/**
	 * Infos with a non-empty cid are grouped, one list per cid. Those with an empty cid become
	 * single-item lists placed after all the groups. Example: cids A, empty, A, B give [A,A] and
	 * [B] in HashMap order, then [the empty-cid item]. The order of the groups follows HashMap
	 * iteration, not input order.
	 */
	List<List<DownloadInfo>> toListListDownloadInfo(
			List<DownloadInfo> sourceInfos) {
		// Works on a snapshot, so the caller's list is only read.
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		infos.addAll(sourceInfos);
		List<List<DownloadInfo>> ret = new ArrayList<List<DownloadInfo>>();
		Map<String, List<DownloadInfo>> map = new HashMap<String, List<DownloadInfo>>();
		for (DownloadInfo info : infos) {
			if(info==null){
				System.out.println("VideoFragment获取的info==null");
				continue;
			}
			if (TextUtils.isEmpty(info.getCid())) {
				if (!map.containsKey("localvideo")) {
					map.put("localvideo", new ArrayList<DownloadInfo>());
				}
				map.get("localvideo").add(info);
			} else if (!map.containsKey(info.getCid())) {
				map.put(info.getCid(), new ArrayList<DownloadInfo>());
				map.get(info.getCid()).add(info);
			} else {
				map.get(info.getCid()).add(info);
			}
		}
		for (String key : map.keySet()) {
			if (!key.equals("localvideo")) {
				ret.add(map.get(key));
			}
		}
		if(map.containsKey("localvideo")){
			for(DownloadInfo localvideoInfo:map.get("localvideo")){
				List<DownloadInfo> localvideoInfos=new ArrayList<DownloadInfo>();
				localvideoInfos.add(localvideoInfo);
				ret.add(localvideoInfos);
			}
		}
		return ret;
	}

	public void loadData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (mediaSearch != null) {
					List<DownloadInfo> currentDownloads=mediaSearch.getAllVideos(context);
					// The list goes back through uiHandler, so downloadInfos and adapterInfos
					// change only on the handler's thread.
					uiHandler.obtainMessage(2000, currentDownloads).sendToTarget();
				}
			}
		});
	}
	/**
	 * Keeps the first entry for each vid and removes later ones. j counts down, so removing at j
	 * never shifts an index that is still to be checked.
	 */
	public void removeDuplicate() {
		for (int i = 0; i < downloadInfos.size() - 1; i++) {
			for (int j = downloadInfos.size() - 1; j > i; j--) {
				if (downloadInfos.get(j).getVid()
						.equals(downloadInfos.get(i).getVid())) {
					downloadInfos.remove(j);
				}
			}
		}
	}

	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// refresh request
			case 1000:
				// A refresh request reloads only after the view exists; before that, the message
				// is ignored.
				if (la_content != null) {
					la_content.setVisibility(View.GONE);
					la_loading.setVisibility(View.VISIBLE);
					loadData();
				}
				break;
			// data loaded
			case 2000:
				// downloadInfos is refreshed even before the view exists; adapterInfos and the
				// visibility switch wait for the adapter.
				downloadInfos.clear();
				downloadInfos.addAll((List<DownloadInfo>) msg.obj);
				if (adapter != null) {
					la_loading.setVisibility(View.GONE);
					la_content.setVisibility(View.VISIBLE);
					adapterInfos.clear();
					adapterInfos.addAll(toListListDownloadInfo(downloadInfos));
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeReceiver();
		// After shutdown the executor rejects new tasks, so loadData must not be reached once the
		// fragment is destroyed.
		executorService.shutdown();
	}

	DownLoadReceiver receiver;

	private void initReceiver() {
		receiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishdownload|delete");
		context.registerReceiver(receiver, filter);
	}

	private void removeReceiver() {
		// The null check and the reset make repeated calls harmless.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Any broadcast with the registered action triggers a full reload; the intent's contents are
	 * not read.
	 */
	class DownLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	}
}
