/*
 * Feeds a list of NewLiveBean items to an Android list view, one row per item showing its name
 * beside an icon. The constructor keeps the caller's list and builds an inflater. getCount
 * tolerates a null list, but getItem and getView index the list directly. getView inflates the row
 * layout only when no recycled view is given, caches its child views in a ViewHolder tag, and on
 * reuse just rebinds the name.
 */
package com.tv.nbplayer.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.data.IData;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class NewLiveAdapter extends BaseAdapter implements IData{

	private Activity context;
	private List<NewLiveBean> adapterBeans;
	/**
	 * Shared across calls: each getView overwrites it with the holder of the row being bound.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public NewLiveAdapter(Activity context,List<NewLiveBean> adapterBeans) {		
		this.context = context;
		this.adapterBeans = adapterBeans;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never calls getView.
		return adapterBeans == null ? 0 : adapterBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the items.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fmnodes_list_item,
					null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jiemu = (TextView) convertView.findViewById(R.id.tv_jiemu);
			// Hidden once at inflation; rebinding never shows it again, so recycled rows stay
			// hidden.
			holder.tv_jiemu.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.iv_icon.setVisibility(View.VISIBLE);
		holder.tv_name.setText(adapterBeans.get(position).getName());
		return convertView;
	}

	private class ViewHolder{
		private ImageView iv_icon;
		private TextView tv_name;	
		private TextView tv_jiemu;
	}

}
