/*
 * Shows the download tasks that are still unfinished and lets the user start, pause or delete all
 * of them. On creation it takes the shared DownLoader and routes its messages to this fragment's
 * uiHandler, so progress and result messages refresh the list here. initData rebuilds the list in
 * place, and the adapter shares that same list object. When the fragment is destroyed,
 * DownLoadService.relaseHandler gives the message routing back to the service.
 */
package com.tv.nbplayer.aconline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tv.nbplayer.aconline.adapter.DownloadAdapter;
import com.tv.nbplayer.activity.BaseFragment;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.PlayerFileUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示未完成的下载任务队列
 * 
 */
public class DownLoadFragment extends BaseFragment implements IData {

	private ListView listView;
	/**
	 * Filled in place by initData and handed to DownloadAdapter, so the list object must never be
	 * replaced, only cleared and refilled.
	 */
	private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	private DownloadAdapter adapter;
	private Context context;
	private DownLoader downLoader;
	private LinearLayout la_stop;// 全部暂停
	private LinearLayout la_start;// 全部开始
	private LinearLayout la_delete;// 删除按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Context and DownLoader are set before onCreateView runs, because that method calls
		// downLoader.setHandler right away.
		context = getActivity();
		downLoader = DownLoader.getInstance(context);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// From here on, DownLoader results go to this fragment rather than to the service's
		// handler, until onDestroy switches them back.
		downLoader.setHandler(uiHandler);
		System.out.println("设置uihandle");
		// Runs before the adapter is built, so the first draw already holds the filtered tasks.
		initData();
		View view = inflater.inflate(R.layout.ui_download, container, false);
		listView = (ListView) view.findViewById(R.id.lv_download);
		adapter = new DownloadAdapter(context, downloadInfos);
		listView.setAdapter(adapter);
		la_stop = (LinearLayout) view.findViewById(R.id.la_stop);
		la_start = (LinearLayout) view.findViewById(R.id.la_start);
		la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
		la_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DownLoadService.class);
				// The service is started first, so that starting downloads is backed by a running
				// service rather than only by this fragment.
				context.startService(intent);
				downLoader.startDownload();
			}
		});
		la_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downLoader.stopAll();
			}

		});
		la_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("删除").setMessage(" 是否删除全部下载任务? ")
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Loops over a snapshot, so a rebuild of downloadInfos by initData
								// cannot disturb the loop while tasks are removed.
								final List<DownloadInfo> currentDownloads = new ArrayList<DownloadInfo>();
								currentDownloads.addAll(downloadInfos);
								for (DownloadInfo info : currentDownloads) {
									downLoader.removeDownload(info);
									// A task whose directory is empty or null is only removed from
									// the queue, and no directory deletion is attempted.
									if (!TextUtils.isEmpty(info.getDir()))
										PlayerFileUtil.deleteDirectory(info.getDir());
								}
							}
						}).
						setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setCancelable(true);
				builder.show();
			}
		});
		return view;
	}

	private void initData() {

		downloadInfos.clear();

		if (downLoader == null)
			return;
		final List<DownloadInfo> dbinfos = downLoader.getDownloadInfos();

		for (int i = 0; i < dbinfos.size(); i++) {
			// Keeps only tasks whose status is not OVER (16) and that are marked isOurDown; for example,
			// of three tasks with statuses 16, 2 and 2, where only the last is ours, just the last
			// is shown.
			if (dbinfos.get(i).getStatus() != DownloadInfo.OVER && dbinfos.get(i).isOurDown() == true)
				downloadInfos.add(dbinfos.get(i));
		}

	}

	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("下载页面handdle");
			switch (msg.what) {
			case 1000:
				// The adapter is null until onCreateView has run, so messages that arrive earlier
				// do not rebuild the list.
				if (adapter != null) {
					initData();
					adapter.notifyDataSetChanged();
				}
				break;
			case 2000:
				if (context != null) {
					// A finished task first triggers a 1000 list refresh, then a toast, then the
					// "finishdownload|delete" broadcast that LocalFragment's receiver listens for
					// to reload the completed list.
					uiHandler.sendEmptyMessage(1000);
					DownloadInfo info = (DownloadInfo) msg.obj;
					Toast.makeText(context, info.getName() + "下载成功!\n目录:" + info.getDir(), Toast.LENGTH_SHORT).show();
					Intent in = new Intent();
					in.setAction("finishdownload|delete");
					context.sendBroadcast(in);
				}
				break;
			case 3000:
				if (context != null) {
					// A failure also refreshes the list through message 1000 before the failure
					// toast is shown.
					uiHandler.sendEmptyMessage(1000);
					DownloadInfo info = (DownloadInfo) msg.obj;
					Toast.makeText(context, info.getName() + "下载失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Points DownLoader back at the service's static handler, so results still produce toasts
		// after this screen is gone.
		DownLoadService.relaseHandler();
	}
}
