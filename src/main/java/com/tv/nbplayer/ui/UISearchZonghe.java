/*
 * Shows search results in a pull-to-refresh list, one page of 10 at a time. A search broadcast
 * carrying a key and a platform resets paging and posts message 1000. The handler then shows a
 * progress dialog and calls loadData, which runs the query on a one-thread executor and stores the
 * result in beans. The worker posts 2000 when there are results, 3000 when the result is null and
 * 4000 when it is empty, and the handler then replaces or appends the shown list. Pull-to-refresh
 * asks again for page 1, load-more asks for the next page, and a failed load-more moves the page
 * offset back.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.markmao.pulltorefresh.widget.XListView;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.adapter.ZongheAdapter;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UISearchZonghe extends Fragment  implements IData{
private Context context;
	private ZongheAdapter adapter;
	/**
	 * Set before each request and read when the result message arrives: REFRESH replaces the shown
	 * list, and LOAD appends to it or rolls the page offset back.
	 */
	private LoadType loadType;
	/**
	 * The list the adapter draws; it is changed only inside uiHandler and then followed by
	 * notifyDataSetChanged.
	 */
	private List<VideoDataListBean> adapterBeans = new ArrayList<VideoDataListBean>();
	/**
	 * Holds the latest fetched page; the worker thread replaces this reference before posting its
	 * result message.
	 */
	private List<VideoDataListBean> beans = new ArrayList<VideoDataListBean>();

	private ProgressDialog progressDialog;
	private DataHelper dataHelper;
	/**
	 * A single worker thread, so queued queries run one after another in the order they were
	 * submitted.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(1);
	private SearchReceiver receiver;
	private String searchKey = "";
	private String platform;
	/**
	 * Offset of the last requested page in steps of 10; the page number sent is startIndex/10+1,
	 * so 20 asks for page "3".
	 */
	private int startIndex = 0;
	private int endIndex = startIndex +10;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		receiver = new SearchReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalmelio.nbplayer.ACTION_SEARCH");
		// Registered here and unregistered in onDestroy, so search broadcasts reach this fragment
		// only while it exists.
		context.registerReceiver(receiver, filter);
		dataHelper = DataHelper.getInstance(context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver!=null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		// Lets a query already queued finish, but the executor takes no new tasks.
		executorService.shutdown();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_show_search, container, false);
		mXListView = (XListView) view.findViewById(R.id.xlistview);
		adapter = new ZongheAdapter(context, adapterBeans);
		mXListView.setAdapter(adapter);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// With auto-load off, the next page is requested only when the user pulls at the list
		// bottom.
		mXListView.setAutoLoadEnable(false);
		mXListView.setXListViewListener(listener);
		return view;
	}
	
	
	Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				isLoadOver = false;
				showLoadDialog();
				QueryParam searchParam = (QueryParam) msg.obj;
				loadData(searchParam);
				break;
			case 2000:
				isLoadOver = true;
				hideLoadDialog();
				if (adapter!=null) {
					// A refresh starts paging over from 0 and replaces the whole list with the new
					// page.
					if (loadType == LoadType.REFRESH) {
						startIndex = 0;
						endIndex = startIndex+10;
						adapterBeans.clear();
						if (beans.size()>0) {
							
							adapterBeans.addAll(beans);
						}
						adapter.notifyDataSetChanged();
					}else if (loadType == LoadType.LOAD) {
						adapterBeans.addAll(beans);
						adapter.notifyDataSetChanged();
					}
					onLoad();
				}
				break;
			case 3000:
				isLoadOver = true;
				hideLoadDialog();
				onLoad();
				// Undoes the +10 from onLoadMore, so the next pull asks for the same page again.
				if (loadType == LoadType.LOAD) {
					startIndex -= 10;
				}
				Toast.makeText(context, "亲,数据加载失败了!", Toast.LENGTH_SHORT).show();
				break;
				
			case 4000:
				isLoadOver = true;
				hideLoadDialog();
				onLoad();
				// An empty page on load-more means there are no more pages; an empty refresh
				// leaves the current list as it is.
				if (loadType == LoadType.LOAD ) {
					startIndex -= 10;
					Toast.makeText(context, "亲,最后一页了!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				hideLoadDialog();
				break;
			}
		};
	};
	
	private void loadData(final QueryParam searchParam){
		// The offline path does the same cleanup as a failed load, without submitting anything to
		// the executor.
		if (!Tools.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
			hideLoadDialog();
			onLoad();
			if (loadType == LoadType.LOAD) {
				startIndex -= 10;
			}
		}else{
			
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					beans = AppConfig.getMIXVideoDataListBeans(context, dataHelper.getVideoSearchBeans(searchParam));
					if (beans==null) {
						uiHandler.sendEmptyMessage(3000);
					}else{

						if (beans.size()>0) {
							uiHandler.sendEmptyMessage(2000);
						}else{
							uiHandler.sendEmptyMessage(4000);
						}
					}
					
				}
			});
		}
	}
	
	private void showLoadDialog(){
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("加载数据中,请稍后...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}
	
	private void hideLoadDialog(){
		if (progressDialog!=null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}
	XListView mXListView;
	/**
	 * Set to false by message 1000 and back to true by every result message; onLoadMore ignores
	 * pulls while it is false.
	 */
	private boolean isLoadOver = true;
	XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			// Always page 1, with the key and platform from the last search broadcast.
			loadType = LoadType.REFRESH;
			QueryParam bean = new QueryParam();
			bean.setQuery(searchKey);
			bean.setPage_no("1");
			bean.setPlatform(platform);
			loadData(bean);
		}
		
		@Override
		public void onLoadMore() {
			if (isLoadOver) {
				loadType = LoadType.LOAD;
				// For example, startIndex 0 becomes 10 and the request is for page "2".
				startIndex = startIndex+10;
				endIndex = startIndex+10;
				QueryParam bean = new QueryParam();
				bean.setQuery(searchKey);
				bean.setPage_no((startIndex/10+1)+"");
				bean.setPlatform(platform);
				loadData(bean);
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(System.currentTimeMillis()));
	}

	private void onLoad() {
		onLoad(true);
	}

	/**
	 * Ends both pull indicators; the refresh header's time is set only when isRefresh is true.
	 */
	private void onLoad(boolean isRefresh) {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		if (isRefresh) {
			mXListView.setRefreshTime(getTime());
		}
	}
	
	private class SearchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null) {
				// A new search always counts as a refresh, so its results replace the list and
				// reset paging.
				loadType = LoadType.REFRESH;
				searchKey = intent.getStringExtra("EXTRA_SEARCH");
				platform = intent.getStringExtra("EXTRA_PLATFORM");
				QueryParam bean = new QueryParam();
				bean.setQuery(searchKey);
				bean.setPage_no("1");
				bean.setPlatform(platform);
				Message msg = new Message();
				msg.what = 1000;
				msg.obj = bean;
				uiHandler.sendMessage(msg);
			}
		}
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
}
