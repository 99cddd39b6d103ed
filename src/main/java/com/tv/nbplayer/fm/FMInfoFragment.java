/*
 * Shows one channel's programme schedule for a single day. The constructor takes the channel id,
 * display name, date and listener, and derives the weekday key from the date. On first view
 * creation a pooled thread fetches the day's programmes over HTTP and parses them into beans. It
 * then sends two Handler messages: the first shows the progress bar, and the second copies the
 * results into the adapter's list on the Handler's thread and refreshes it. A click asks TimeUtil
 * for a play mode and passes the item to the listener.
 */
package com.tv.nbplayer.fm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.fm.adapter.FMInfoAdapter;
import com.tv.nbplayer.utils.HttpUtil;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FMInfoFragment extends Fragment implements IData {
	private Activity context;
	private ListView listView;
	private ProgressBar bar;
	private FMInfoAdapter adapter;
	/**
	 * Strings default to empty, so a fragment made by the no-argument constructor has an empty
	 * channel, name, date and day and no listener.
	 */
	private String date = "";
	private String day = "";
	private String channel = "";
	private String name = "";
	private FMListener fmListener;
	/**
	 * Filled by the worker thread. adapterBeans backs the adapter and is changed only inside the
	 * Handler, followed by notifyDataSetChanged.
	 */
	private List<FMNodesBean> fmNodesBeans = new ArrayList<FMNodesBean>();
	private List<FMNodesBean> adapterBeans = new ArrayList<FMNodesBean>();
	private ExecutorService executorService = Executors.newCachedThreadPool();
	private boolean isInitDate = false;
	/**
	 * The framework re-creates fragments through this constructor, and then none of the schedule
	 * arguments are set.
	 */
	public FMInfoFragment(){
		
	}
	@SuppressLint("ValidFragment")
	public FMInfoFragment(String channel, String name, String date, FMListener fmListener) {
		this.date = date;
		this.channel = channel;
		this.name = name;
		this.fmListener = fmListener;
		System.out.println("一周中的date" + date);
		// day serves both as a URL path segment and as the key of the programme array in the
		// response.
		day = TimeUtil.getWeekDay(date);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_fm_content, container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		bar = (ProgressBar) view.findViewById(R.id.progressBar);
		// A new adapter wraps the same adapterBeans on every view creation, so loaded items
		// survive a view rebuild.
		adapter = new FMInfoAdapter(this.context, adapterBeans);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Nothing happens when there is no listener or when the item's name equals that
				// fixed text.
				if(fmListener!=null&&!"暂无节目单".equals(adapterBeans.get(position).getName())){

					// Day, start time and duration decide whether the programme counts as live,
					// back or yuyue.
					FMListener.FM fm = TimeUtil.getPlayTime(day,adapterBeans.get(position).getStart_time(),adapterBeans.get(position).getDuration());
					fmListener.clickWhere(fmNodesBeans.get(position),position, fm);
				}
				
			}
		});
		// Loads only on the first view creation and not on a rebuild.
		if(!isInitDate){
			this.initData();
			isInitDate = true;
		}
		return view;
	}

	private void initData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Tells the Handler to hide the list and show the progress bar before the fetch
				// starts.
				uiHandler.sendEmptyMessage(900);
				fmNodesBeans.clear();
				try {
					List<FMNodesBean> beans = getFmNodesBeans();
					fmNodesBeans.addAll(beans);
					
					System.out.println("fmnodesbeans.size="+beans.size());
				} catch (IOException e) {
					e.printStackTrace();
					Logger.error(e);
				}

				// Sent even after an IOException, so the progress bar is always hidden and an
				// empty list may be shown.
				uiHandler.sendEmptyMessage(1000);
			}
		});
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs the fragment, so these
	 * view changes run there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 900:
				listView.setVisibility(View.GONE);
				bar.setVisibility(View.VISIBLE);
				break;
			case 1000:
				listView.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
				if (adapter != null) {
					adapterBeans.clear();
					for (int i = 0; i < fmNodesBeans.size(); i++) {
						adapterBeans.add(fmNodesBeans.get(i));
					}
					Logger.debug("fminfo fragment adapterbeans size() :"+adapterBeans.size());
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	private List<FMNodesBean> getFmNodesBeans() throws IOException {
		// The endpoint path takes the channel id and the weekday key.
		String url = String.format("http://api2.qingting.fm/v6/media/channellives/%s/programs/day/%s", channel, day);
		Logger.debug("fm info url:" + url);
		String json = new HttpUtil().getJson(url);
		System.out.println("一周中的" + day);
		return parseJson(json);

	}

	/**
	 * Expects an object whose "data" member holds an array under the day key. If either key is
	 * absent the result is empty, and a parse error is logged, returning the beans built so far.
	 */
	private List<FMNodesBean> parseJson(String json) {
		List<FMNodesBean> beans = new ArrayList<FMNodesBean>();
		try {
			JSONObject jo = new JSONObject(json);
			if (haveKey(jo, "data")) {
				JSONObject data = jo.getJSONObject("data");
				if (haveKey(data, day)) {
					JSONArray programs = data.getJSONArray(day);
					for (int j = 0; j < programs.length(); j++) {
						JSONObject object = programs.getJSONObject(j);
						FMNodesBean bean = new FMNodesBean();
						bean.setPlayDate(date);
						// Every bean gets the channel's display name, while the programme's own
						// name goes to title. optString yields "" for absent fields.
						bean.setName(name);
						bean.setTitle(object.optString("title"));
						bean.setChannelId(channel);
						bean.setStart_time(object.optString("start_time"));
						bean.setEnd_time(object.optString("end_time"));
						bean.setDuration(object.optString("duration"));
						bean.setDayofweek(day);
						beans.add(bean);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return beans;
	}

	/**
	 * True only when the key exists and is not JSON null.
	 */
	private boolean haveKey(JSONObject jo, String key) {
		return jo.has(key) && !jo.isNull(key);
	}
}
