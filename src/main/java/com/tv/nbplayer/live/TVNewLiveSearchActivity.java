/*
 * Filters, as the user types, the channel list that TVNewLiveActivity holds statically, and opens
 * a chosen channel in the live player. Every text change reruns search over the whole list and
 * refills adapterBeans in place; the adapter and the item click both read that same list, so a row
 * position always indexes it. The empty view shows a hint or a no-result message depending on
 * whether anything was typed.
 */
package com.tv.nbplayer.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.live.adapter.NewLiveAdapter;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 直播频道搜索:按名称、全拼或拼音首字母在TVNewLiveActivity已加载的频道里查找
 */
public class TVNewLiveSearchActivity extends Activity implements IData {

	private Activity context;
	private LinearLayout la_back;
	private EditText et_search;
	private ListView listView;
	private TextView tv_tishi;
	private NewLiveAdapter adapter;
	private final List<NewLiveBean> adapterBeans = new ArrayList<NewLiveBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_live_search);
		context = this;
		initView();
		// Run once with empty text so the empty view shows the input hint from the start.
		search("");
	}

	private void initView() {
		la_back = (LinearLayout) findViewById(R.id.la_back);
		et_search = (EditText) findViewById(R.id.et_search);
		listView = (ListView) findViewById(R.id.lv_search);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		adapter = new NewLiveAdapter(context, adapterBeans);
		listView.setAdapter(adapter);
		// tv_tishi shows whenever adapterBeans is empty; search sets its text for the case.
		listView.setEmptyView(tv_tishi);

		la_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes adapterBeans directly, which holds because the list has no
				// header views.
				openLive(adapterBeans.get(position));
			}
		});
	}

	private void search(String text) {
		// Lower-cased with Locale.US so matching ignores case whatever the device locale; e.g. "
		// CCTV " becomes "cctv", which matches the name "CCTV-1".
		String key = text.trim().toLowerCase(Locale.US);
		adapterBeans.clear();
		// Whitespace-only input counts as empty, so nothing is listed rather than every channel.
		if (TextUtils.isEmpty(key)) {
			tv_tishi.setText("请输入频道名称或拼音");
		} else {
			// The static list is read on each search, so channels loaded after this screen opened
			// are still found.
			for (NewLiveBean bean : TVNewLiveActivity.getNewLiveBeans()) {
				if (contains(bean.getName(), key) || contains(bean.getPinyin(), key)
						|| contains(bean.getPinyinFirst(), key)) {
					adapterBeans.add(bean);
				}
			}
			// Set even when there are matches; it only shows when the list is empty.
			tv_tishi.setText("没有找到相关频道");
		}
		adapter.notifyDataSetChanged();
	}

	private boolean contains(String value, String key) {
		// A null field never matches, so a channel without pinyin can still match by name.
		return value != null && value.toLowerCase(Locale.US).contains(key);
	}

	// 与NewLiveFragment的点击相同
	private void openLive(NewLiveBean bean) {
		Intent intent = new Intent(context, TVUIShowLive.class);
		LiveBean liveBean = new LiveBean();
		liveBean.setTitle(bean.getName());
		// The channel id is looked up by the display name.
		liveBean.setChannelId(TVNewLiveActivity.getKeyMap().get(bean.getName()));
		// Only a channel with at least one address is marked TYPE_NEWLIVE, with its first address
		// as the live URL; otherwise the player gets neither.
		if (bean.getAddrs() != null && !bean.getAddrs().isEmpty()) {
			intent.putExtra("EXTRA_TYPE", "TYPE_NEWLIVE");
			liveBean.setLiveUrl(bean.getAddrs().get(0));
		}
		// The p2p URL is built from the channel key for every channel, with or without addresses.
		liveBean.setP2pUrl("pa://cctv_p2p_hd" + bean.getChanelKey());
		// Both the converted LiveBean and the original NewLiveBean go to the player.
		intent.putExtra("EXTRA_DATA", liveBean);
		intent.putExtra("EXTRA_NEWLIVE", bean);
		intent.putExtra("EXTRA_IMAGE_URL", "");
		context.startActivity(intent);
	}
}
