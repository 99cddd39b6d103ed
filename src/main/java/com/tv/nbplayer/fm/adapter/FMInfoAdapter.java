/*
 * Adapts a list of FMNodesBean to rows of the fmnodes_list_item layout, each showing the node
 * title and a start-to-end time line. For each row, getView passes the node's day of week, start
 * time and duration to TimeUtil.getPlayTime to get an FMListener.FM state. The states live, back
 * and yuyue each pick a different text prefix in front of the same "start - end" text, where the
 * end comes from TimeUtil.hebingTime(start, duration). Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.tv.nbplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMNodesBean;
import com.tv.nbplayer.fm.FMListener;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class FMInfoAdapter extends BaseAdapter {
	
	private List<FMNodesBean> beans;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private Activity context;
	
	public FMInfoAdapter(Activity context,List<FMNodesBean> beans){
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing. getItem and
		// getView still index the list directly, because they are only asked for positions below
		// this count.
		return beans == null?0:beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row slot and not the bean when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a fresh view is inflated and has its two TextViews looked up. A recycled view gets
		// its holder back from getTag, which works only because setTag ran when the view was first
		// built.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fmnodes_list_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jiemu = (TextView) convertView.findViewById(R.id.tv_jiemu);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_name.setText(beans.get(position).getTitle());
		FMListener.FM fm = TimeUtil.getPlayTime(beans.get(position).getDayofweek(), beans.get(position).getStart_time(), beans.get(position).getDuration());
		// All three branches write the same start and end text; only the prefix depends on the
		// state.
		switch (fm) {
		case live:
			holder.tv_jiemu.setText("直播:"+beans.get(position).getStart_time()+" - "+ TimeUtil.hebingTime(beans.get(position).getStart_time(), beans.get(position).getDuration()));
			break;
		case back:
			holder.tv_jiemu.setText("回播:"+beans.get(position).getStart_time()+" - "+ TimeUtil.hebingTime(beans.get(position).getStart_time(), beans.get(position).getDuration()));
			break;
		case yuyue:
			holder.tv_jiemu.setText("预告:"+beans.get(position).getStart_time()+" - "+ TimeUtil.hebingTime(beans.get(position).getStart_time(), beans.get(position).getDuration()));
			break;
		}
		return convertView;
	}
	
	private class ViewHolder {
    	TextView tv_name;
    	TextView tv_jiemu;
    }
}
