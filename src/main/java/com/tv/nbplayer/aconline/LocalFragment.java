/*
 * Shows completed downloads grouped by album id. loadData merges database records with the info
 * files found on disk on a worker thread, then posts message 2000 so the grouping and adapter
 * refresh run on the UI thread. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, turns each "finishdownload|delete" broadcast into message 1000, which reloads
 * everything. The downloadInfos list is shared between the worker thread and the UI thread.
 */
package com.tv.nbplayer.aconline;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.aconline.adapter.LocalAdapter;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.FileUtils;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示已经下载完成的队列,根据专辑id分组
 *
 */
@SuppressLint("HandlerLeak")
public class LocalFragment extends BaseFragment implements IData {
	private LocalAdapter adapter;
	private ListView lv_local;
	private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	/**
	 * Each inner list is one row of LocalAdapter; the adapter holds this same object, so it is
	 * cleared and refilled rather than replaced.
	 */
	private List<List<DownloadInfo>> adapterInfos = new ArrayList<List<DownloadInfo>>();// 适配器数据

	DownLoadReceiver receiver;
	private DataHelper dataHelper;
	private Context context;
	private TextView tv_kongjian;
	private DBHelper dbHelper;

	private DownLoader downLoader;

	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1000 reloads from the database and disk in the background; message 2000 only
			// regroups the already loaded downloadInfos and redraws.
			switch (msg.what) {
			case 1000:
				System.out.println("localFragment更新");
				loadData();
				break;
			case 2000:
				if (adapter != null) {
					adapterInfos.clear();
					synchronized (downloadInfos) {
						adapterInfos.addAll(toListListDownloadInfo(downloadInfos));
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		context = getActivity();
		dbHelper = DBHelper.getInstance(getActivity());
		dataHelper = DataHelper.getInstance(context);
		downLoader = DownLoader.getInstance(getActivity());
		// Registered in onCreate, so completion broadcasts arrive even before the view exists;
		// onDestroy unregisters the receiver.
		initReceiver();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载本地数据
		View view = inflater.inflate(R.layout.ui_local, container, false);
		lv_local = (ListView) view.findViewById(R.id.lv_local);
		tv_kongjian = (TextView) view.findViewById(R.id.tv_kongjian);
		// Shows the available storage text once, when the view is built; it is not refreshed after
		// later downloads.
		tv_kongjian.setText(FileUtils.showFileAvailable());
		adapter = new LocalAdapter(getActivity(), adapterInfos);
		lv_local.setAdapter(adapter);
		loadData();
		return view;
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dbHelper != null) {
					List<DownloadInfo> retInfos = new ArrayList<DownloadInfo>();
					List<DownloadInfo> dbInfos = dbHelper.queryDownloadInfos();// 数据库
					List<DownloadInfo> fInfos = initDiskData(context);// 硬盘
					// 重复的以数据库为准
					for (int i = 0; i < dbInfos.size(); i++) {
						// Only database records with status OVER (16) are taken from the database side.
						if (dbInfos.get(i).getStatus() == DownloadInfo.OVER)
							retInfos.add(dbInfos.get(i));
					}
					for (int j = 0; j < fInfos.size(); j++) {
						if (fInfos.get(j) == null) {
							System.out.println("");
						}
						// A disk entry is dropped when its vid matches any database record,
						// whatever that record's status, so the database copy wins on duplicates.
						if (!isDuplicate(fInfos.get(j), dbInfos))
							retInfos.add(fInfos.get(j));
					}
					// Locks the shared list while it is replaced, because the UI thread reads it
					// when message 2000 is handled.
					synchronized (downloadInfos) {
						downloadInfos.clear();
						downloadInfos.addAll(retInfos);
					}
					uiHandler.sendEmptyMessage(2000);
				}
			}
		}).start();
	}

	/** 判断是否重复 */
	Boolean isDuplicate(DownloadInfo currentinfo, List<DownloadInfo> fInfos) {
		// Linear scan of the list by vid; returns true on the first equal vid. The printouts only
		// log null cases and do not change the result.
		Boolean b = false;
		for (DownloadInfo info : fInfos) {
			if (info == null) {
				System.out.println("isDuplicate info==null");
			} else if (info.getVid() == null) {
				System.out.println("isDuplicate info.getVid()==null");
			}
			if (currentinfo == null) {
				System.out.println("isDuplicate currentinfo==null");
			} else if (currentinfo.getVid() == null) {
				System.out.println("isDuplicate currentinfo.getVid()==null");
			}
			if (TextUtils.equals(info.getVid(), currentinfo.getVid())) {
				b = true;
				break;
			}
		}
		return b;
	}

	List<List<DownloadInfo>> toListListDownloadInfo(List<DownloadInfo> sourceInfos) {
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		// Works on a copy, so later changes to the passed list do not affect this grouping.
		infos.addAll(sourceInfos);
		List<List<DownloadInfo>> ret = new ArrayList<List<DownloadInfo>>();
		Map<String, List<DownloadInfo>> map = new HashMap<String, List<DownloadInfo>>();

		for (DownloadInfo info : infos) {
			// Items with an empty cid are collected under the key "localvideo"; any other cid,
			// including a literal "localvideo", becomes its own group key.
			if (TextUtils.isEmpty(info.getCid())) {
				if (!map.containsKey("localvideo"))
					map.put("localvideo", new ArrayList<DownloadInfo>());
				map.get("localvideo").add(info);
			} else {
				if (!map.containsKey(info.getCid()))
					map.put(info.getCid(), new ArrayList<DownloadInfo>());
				map.get(info.getCid()).add(info);
			}
		}
		// Album groups come out in HashMap order, so their order between reloads is not fixed.
		for (String key : map.keySet()) {
			if (!key.equals("localvideo"))
				ret.add(map.get(key));
		}
		// 把单独的视频放在队列最后
		if (map.containsKey("localvideo")) {
			// Each video without a cid becomes its own one-item row after all album rows; for
			// example, cids A, A, B, empty and empty give [A,A] and [B] in hash order, then two
			// single rows.
			for (DownloadInfo localvideoInfo : map.get("localvideo")) {
				List<DownloadInfo> localvideoInfos = new ArrayList<DownloadInfo>();
				localvideoInfos.add(localvideoInfo);
				ret.add(localvideoInfos);
			}
		}
		return ret;
	}

	public List<DownloadInfo> initDiskData(Context context) {
		// Each subfolder of the download directory is expected to hold a file named "info"
		// describing one task.
		String f = dataHelper.getDownloadDir(context);
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		File file = new File(f);
		if (file.exists()) {
			File[] listFiles = file.listFiles();
			// listFiles is null when the path is not a directory or cannot be read; in that case
			// the result is an empty list.
			if (listFiles == null)
				return downloadInfos;
			for (int i = 0; i < listFiles.length; i++) {
				File listFile = listFiles[i];
				String finfo = null;
				if (listFile.getPath().endsWith("/"))
					finfo = listFile.getPath() + "info";
				else
					finfo = listFile.getPath() + "/" + "info";
				File infoFile = new File(finfo);
				if (infoFile.exists()) {
					// The info file is read back through DownLoader's disk cache; folders whose
					// entry comes back null are skipped.
					DownloadInfo info = downLoader.getDownloaDiskCache().get(infoFile);
					if (info != null)
						downloadInfos.add(info);
				}
			}
		}
		return downloadInfos;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with initReceiver in onCreate; receiver is set to null so a
		// second call does nothing.
		removeReceiver();
		System.out.println("LocalFragment广播注销");
	}

	private void initReceiver() {
		receiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishdownload|delete");
		context.registerReceiver(receiver, filter);
	}

	private void removeReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 下载完成后,需要更新全部队列和adapter
	 */
	class DownLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only posts a reload message, so the heavy loading still happens on loadData's worker
			// thread.
			if (uiHandler != null)
				uiHandler.sendEmptyMessage(1000);
		}
	}
}
