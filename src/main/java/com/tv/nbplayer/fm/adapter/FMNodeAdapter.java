/*
 * Lists radio stations by name with the holder pattern: a row is inflated once, its TextViews are
 * cached in a ViewHolder stored as the view's tag, and recycled rows only get their name set
 * again.
 */
package com.tv.nbplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.ysdqbfq.taaz.R;

import java.util.List;

/**
 * 某个FM分类下的电台列表,点击由ContentFragment处理
 */
public class FMNodeAdapter extends BaseAdapter {

	private List<FMNodesBean> beans;
	/**
	 * Kept as a field only between the branches of getView; each call sets it before use.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;

	public FMNodeAdapter(Activity context, List<FMNodesBean> beans) {
		this.beans = beans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty one, so getItem and getView are never called for it.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout params set on the row's root.
			convertView = inflater.inflate(R.layout.fmnodes_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jiemu = (TextView) convertView.findViewById(R.id.tv_jiemu);
			// 电台列表没有节目信息
			holder.tv_jiemu.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_name.setText(beans.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_jiemu;
	}
}
