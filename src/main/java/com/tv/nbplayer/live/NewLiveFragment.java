/*
 * Shows a given list of NewLiveBean channels. On a tap it builds a LiveBean from the chosen item
 * and opens TVUIShowLive with it. The list passed to the constructor is also copied into the
 * arguments, so onCreate can refill adapterBeans after the fragment is recreated. No data is
 * loaded here; the adapter only shows the list it was handed.
 */
package com.tv.nbplayer.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.live.adapter.NewLiveAdapter;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.tv.nbplayer.utils.Logger;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

public class NewLiveFragment extends Fragment implements IData {

	private Activity context;
	
	private NewLiveAdapter adapter;

	private ListView listView;
	private TextView textView;



	private List<NewLiveBean> adapterBeans = new ArrayList<NewLiveBean>();

	

	public NewLiveFragment() {}

	@SuppressLint("ValidFragment")
	public NewLiveFragment(List<NewLiveBean> newLiveBeans) {
		adapterBeans.addAll(newLiveBeans);
		setArguments(new Bundle());
		getArguments().putSerializable("beans", new ArrayList<NewLiveBean>(newLiveBeans));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The isEmpty check stops the list from being added twice when the constructor has already
		// filled adapterBeans.
		if (adapterBeans.isEmpty() && getArguments() != null) {
			adapterBeans.addAll((List<NewLiveBean>) getArguments().getSerializable("beans"));
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_local, container, false);
		listView = (ListView) view.findViewById(R.id.lv_local);
		textView = (TextView) view.findViewById(R.id.tv_kongjian);
		textView.setVisibility(View.GONE);
		if (adapter == null) {
			adapter = new NewLiveAdapter(context, adapterBeans);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				NewLiveBean bean = adapterBeans.get(position);
				intent = new Intent(context, TVUIShowLive.class);
				LiveBean liveBean = new LiveBean();
				liveBean.setTitle(bean.getName());
				// The channel id is looked up by the item's name in TVNewLiveActivity.getKeyMap().
				liveBean.setChannelId(TVNewLiveActivity.getKeyMap().get(bean.getName()));
				// Only an item with at least one address gets its first address as the live URL
				// and EXTRA_TYPE set to TYPE_NEWLIVE. Otherwise neither of these is set.
				if(bean.getAddrs() != null && !bean.getAddrs().isEmpty()){
					intent.putExtra("EXTRA_TYPE", "TYPE_NEWLIVE");
					liveBean.setLiveUrl(bean.getAddrs().get(0));
				}
				// The p2p URL is a fixed prefix plus the channel key, and it is set whether or not
				// the item has any addresses.
				liveBean.setP2pUrl("pa://cctv_p2p_hd"+bean.getChanelKey());
				intent.putExtra("EXTRA_DATA", liveBean);
				// The receiving activity gets both the built LiveBean and the original item, and
				// the image URL extra is left empty.
				intent.putExtra("EXTRA_NEWLIVE", bean);
				intent.putExtra("EXTRA_IMAGE_URL", "");
				context.startActivity(intent);
				Logger.debug("new live activity channelid :"+liveBean.getChannelId());
			}
		});
		
		
		
		return view;
	}
}
