/*
 * Adapts a list of FMTypeBean to selectable rows of the sliding_left_item layout, with a parallel
 * list of Boolean flags marking the selected row. getView styles each row from its flag: a
 * selected row shows the kuai marker on a danlvse background with baise text, and every other row
 * hides the marker and uses a baise background with black_03 text. Tapping a row first reports the
 * bean and position to the FMListener. It then sets that row's flag true and every other flag
 * false and redraws, so exactly one row is selected after a tap.
 */
package com.tv.nbplayer.fm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.bean.FMTypeBean;
import com.tv.nbplayer.fm.FMListener;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class FMTypeAdapter extends BaseAdapter {
	
	private Activity context;
	private List<FMTypeBean> beans;
	/**
	 * Shared with the caller and changed in place on each click. It must be at least as long as
	 * beans, since getView indexes both lists by the same position.
	 */
	private List<Boolean> filters;
	private ViewHolder holder;
	private LayoutInflater inflater;
	
	private FMListener fmListener;
	
	public FMTypeAdapter(Activity context,List<FMTypeBean> beans,List<Boolean> filters,final FMListener fmListener){
		this.context = context;
		this.beans = beans;
		this.filters = filters;
		inflater = LayoutInflater.from(context);
		this.fmListener = fmListener;
	}

	@Override
	public int getCount() {
		return beans == null?0:beans.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sliding_left_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.kuai = convertView.findViewById(R.id.kuai);
			holder.content = (LinearLayout) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(beans.get(position).getName());
		// Both branches set the marker, the background and the text colour, so a recycled row
		// never keeps another row's selection look.
		if(filters.get(position)){
			holder.kuai.setVisibility(View.VISIBLE);
			holder.content.setBackgroundColor(context.getResources().getColor(R.color.danlvse));
			holder.name.setTextColor(context.getResources().getColor(R.color.baise));
		}else{
			holder.kuai.setVisibility(View.INVISIBLE);
			holder.content.setBackgroundColor(context.getResources().getColor(R.color.baise));
			holder.name.setTextColor(context.getResources().getColor(R.color.black_03));
		}
		
		// A new listener is set on every bind, so the captured position always matches the item
		// this recycled view now shows.
		holder.content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before the flags are updated, so if it reads the shared
				// filters list it still sees the old selection.
				if(fmListener!=null){
					fmListener.clickWhere(beans.get(position), position);
				}
				for(int i=0;i<filters.size();i++){
					if(i == position){
						filters.set(i, true);
					}else{
						filters.set(i, false);
					}
				}
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
    	TextView name;
        View kuai;
        public LinearLayout content;
    }
}
