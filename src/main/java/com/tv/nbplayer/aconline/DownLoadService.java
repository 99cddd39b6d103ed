/*
 * Runs the download work in the background: other components send it intents whose EXTRA_TYPE
 * picks add, remove, stop or stop-all, with the tasks passed in EXTRA_DOWNINFO. Its DataHelper,
 * DownLoader and context are static, so relaseHandler and ReInitDataHelper can be called without
 * an instance. Its static uiHandler is the default receiver for DownLoader results, and
 * DownLoadFragment takes it over while that screen exists.
 */
package com.tv.nbplayer.aconline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;

import java.util.ArrayList;

public class DownLoadService extends Service implements IData {

	/**
	 * These are static and shared by every caller; onCreate and ReInitDataHelper overwrite them.
	 */
	private static DataHelper dataHelper;
	private static Context context;
	private static DownLoader downLoader;
	private DBHelper dbHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return new DownLoadBind();
	}

	public static void ReInitDataHelper(Context ctx) {
		// Each singleton is released before getInstance is called, so the static fields end up
		// pointing at newly built DataHelper and DownLoader objects for ctx.
		DataHelper.ReleaseDataHelper(ctx);
		dataHelper = DataHelper.getInstance(ctx);
		DownLoader.ReleaseDownLoader(ctx);
		downLoader = DownLoader.getInstance(ctx);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		dataHelper = DataHelper.getInstance(context);
		downLoader = DownLoader.getInstance(getApplicationContext());
		dbHelper = DBHelper.getInstance(context);
		// Ensures DownLoader reports to this service's handler as soon as the service exists.
		relaseHandler();
		System.out.println("创建downloadservice");
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getExtras() != null) {
			// An intent without EXTRA_TYPE reads as 0, reaches the default case and does nothing.
			final int type = intent.getExtras().getInt("EXTRA_TYPE");
			ArrayList<DownloadInfo> downInfo = (ArrayList<DownloadInfo>) intent.getExtras().getSerializable("EXTRA_DOWNINFO");
			switch (type) {
			case 1:
				long startTime = System.currentTimeMillis();
				downLoader.addDownload(downInfo);
				long endTime = System.currentTimeMillis();
				System.out.println("service耗时时长:" + (endTime - startTime));
				break;
			case 2:
				for (DownloadInfo info : downInfo) {
					downLoader.removeDownload(info);
				}
				break;
			case 3:
				for (DownloadInfo info : downInfo) {
					downLoader.stopDownload(info);
				}
				break;
			case 4:
				downLoader.stopAll();
			default:
				break;
			}
		}
		// Returns the base Service's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Static so relaseHandler can install it from anywhere; it shows toasts and broadcasts
	 * completion with the application context, without refreshing any list itself.
	 */
	static Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("下载service Handle");
			switch (msg.what) {
			case 2000:
				if (context != null) {
					DownloadInfo info = (DownloadInfo) msg.obj;
					Intent in = new Intent();
					in.setAction("finishdownload|delete");
					context.sendBroadcast(in);
					Toast.makeText(context, info.getName() + "下载成功!\n目录:" + info.getDir(), Toast.LENGTH_LONG).show();
				}
				break;
			case 3000:
				if (context != null) {
					DownloadInfo info = (DownloadInfo) msg.obj;
					Toast.makeText(context, info.getName() + "下载失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	public static void relaseHandler() {
		downLoader.setHandler(uiHandler);
	}

	/**
	 * Lets bound clients get this service instance, and through it getDownLoader.
	 */
	class DownLoadBind extends Binder {
		public DownLoadService getService() {
			return DownLoadService.this;
		}
	}

	public DownLoader getDownLoader() {
		return downLoader;
	}

}
