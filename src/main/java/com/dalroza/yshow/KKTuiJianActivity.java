/*
 * Shows a grid of live rooms for the ordertype passed in the starting Intent, loaded page by page,
 * and opens KKLiveActivity with the tapped room's roomId. loadData builds the page URL, then
 * fetches and parses it with Gson on a single background thread. It posts a message to uiHandler
 * with what 1000 (the parsed model) or 2000 (failure). On the main thread, handleMessage appends
 * the rooms, advances page and decides hasMore. isLoading is set before a request and cleared only
 * in handleMessage, so loadData starts at most one request at a time.
 */
package com.dalroza.yshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroza.yshow.bean.DialogFactory;
import com.dalroza.yshow.bean.kkjsonModel;
import com.dalroza.yshow.bean.kkroommodel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.tv.nbplayer.utils.HttpUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 秀场推荐:按ordertype分页加载直播间列表,滑到底部加载下一页,点击进入KKLiveActivity
 */
public class KKTuiJianActivity extends Activity {

	/**
	 * Both placeholders are integers filled by loadData, ordertype first and page second;
	 * ordertype 2 with page 0 is the first request of that list.
	 */
	private static final String ROOM_URL = "http://kk.example/rooms?ordertype=%d&page=%d";

	private Activity context;
	private GridView gridView;
	private TextView tv_empty;
	private RoomAdapter adapter;
	private Dialog loadDialog;
	private final List<kkroommodel> rooms = new ArrayList<kkroommodel>();
	/**
	 * A single worker runs the requests one after another in submission order; onDestroy shuts it
	 * down.
	 */
	private final ExecutorService executorService = Executors.newSingleThreadExecutor();

	private int ordertype = 0;
	/**
	 * Index of the next page to request; it advances only when a non-empty page arrives, so an
	 * empty or failed response leaves it unchanged.
	 */
	private int page = 0;
	/**
	 * roomTotal and hasMore come from the latest successful response; once hasMore is false,
	 * loadData returns at once for the rest of the activity's life.
	 */
	private int roomTotal = 0;
	private boolean isLoading = false;
	private boolean hasMore = true;

	/**
	 * A Handler built without a Looper binds to the thread that constructs it, here the main
	 * thread, so handleMessage may touch views and the rooms list the adapter reads.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared for both results, so a later scroll to the bottom can start another request
			// after a failure.
			isLoading = false;
			hideLoadDialog();
			switch (msg.what) {
			case 1000:
				kkjsonModel model = (kkjsonModel) msg.obj;
				List<kkroommodel> list = model.roomList;
				roomTotal = model.roomTotal;
				if (list == null || list.isEmpty()) {
					hasMore = false;
				} else {
					rooms.addAll(list);
					page++;
					// Example: if roomTotal is 45 and pages of 20 arrive, the sizes 20 and 40 keep
					// hasMore true and 45 makes it false.
					hasMore = rooms.size() < roomTotal;
				}
				adapter.notifyDataSetChanged();
				// The empty text is set only after a successful response, so "暂无直播" appears only
				// when the loaded list really is empty; until then initView's blank text shows.
				tv_empty.setText("暂无直播");
				break;
			case 2000:
				tv_empty.setText("加载失败");
				Toast.makeText(context, "亲,数据加载失败了!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_kktuijian);
		context = this;
		// Defaults to 0 when the Intent carries no ordertype extra.
		ordertype = getIntent().getIntExtra("ordertype", 0);
		initView();
		loadData();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gv_room);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setText("");
		adapter = new RoomAdapter();
		gridView.setAdapter(adapter);
		gridView.setEmptyView(tv_empty);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, KKLiveActivity.class);
				// position indexes rooms directly because the adapter draws from the same list.
				intent.putExtra("roomId", rooms.get(position).roomId);
				startActivity(intent);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 最后一项已显示时加载下一页
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// Fires whenever the last item is inside the visible range; the guards in
					// loadData drop calls made while a request is running or after hasMore turns
					// false.
					loadData();
				}
			}
		});
	}

	private void loadData() {
		if (isLoading || !hasMore) {
			return;
		}
		isLoading = true;
		showLoadDialog();
		// Locale.US keeps the page numbers in ASCII digits whatever the device language is.
		final String url = String.format(Locale.US, ROOM_URL, ordertype, page);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = new HttpUtil().getJson(url);
					kkjsonModel model = new Gson().fromJson(json, kkjsonModel.class);
					// Gson returns null for an empty body, which is treated the same as a failed
					// request.
					if (model == null) {
						msg.what = 2000;
					} else {
						msg.what = 1000;
						msg.obj = model;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 2000;
				}
				// The result reaches the main thread only through uiHandler; the worker itself
				// never touches views or rooms.
				uiHandler.sendMessage(msg);
			}
		});
	}

	private void showLoadDialog() {
		// Created on first use and reused for every later page.
		if (loadDialog == null) {
			// 作为TabActivity的子页面时,对话框要挂在父Activity上
			Context dialogContext = getParent() != null ? getParent() : this;
			loadDialog = DialogFactory.creatRequestDialog(dialogContext, "正在加载...");
		}
		// isShowing is checked so that a dialog that is already visible is not shown a second
		// time.
		if (!loadDialog.isShowing()) {
			loadDialog.show();
		}
	}

	private void hideLoadDialog() {
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		hideLoadDialog();
		// Pending result messages are removed, and shutdownNow interrupts the running request and
		// discards queued ones, so no results are delivered to the views of the destroyed
		// activity.
		uiHandler.removeCallbacksAndMessages(null);
		executorService.shutdownNow();
		super.onDestroy();
	}

	/**
	 * Inner class that reads the activity's rooms list; its inflater is taken from context, so
	 * context must be set before the adapter is built, as onCreate does before initView.
	 */
	class RoomAdapter extends BaseAdapter {

		private final LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public Object getItem(int position) {
			return rooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and reused
			// rows get their cached views back through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.kk_room_item, null);
				holder.iv_poster = (SimpleDraweeView) convertView.findViewById(R.id.iv_poster);
				holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
				holder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			kkroommodel room = rooms.get(position);
			holder.iv_poster.setImageURI(room.poster_path_300);
			holder.tv_nickname.setText(room.nickname);
			// The online count is shown followed by "人在线".
			holder.tv_online.setText(room.onlineCount + "人在线");
			return convertView;
		}
	}

	private static class ViewHolder {
		SimpleDraweeView iv_poster;
		TextView tv_nickname;
		TextView tv_online;
	}
}
