/*
 * Binds the side menu's category names and highlights each row whose flag in filters is true with
 * a visible marker, the danlvse background and baise text. Clicking a row rewrites filters in
 * place so that only that position is true, then redraws the list. It next asks the listener to
 * set the title for that position and then to hide the menu. beans and filters are the caller's
 * own lists held by reference, so the caller sees the new selection.
 */
package com.tv.nbplayer.aconline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.bean.SlidingBean;
import com.ysdqbfq.taaz.R;

import java.util.List;

/**
 * 在线视频左侧滑动菜单的分类列表,filters为每一项的选中标记(与beans一一对应)
 */
public class SlidingLeftAdapter extends BaseAdapter {

	private Activity context;
	private List<SlidingBean> beans;
	private List<Boolean> filters;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private slingdingLeftListener listener;

	public SlidingLeftAdapter(Activity context, List<SlidingBean> beans, List<Boolean> filters, slingdingLeftListener listener) {
		this.context = context;
		this.beans = beans;
		this.filters = filters;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null beans list gives an empty menu instead of throwing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sliding_left_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.kuai = convertView.findViewById(R.id.kuai);
			holder.content = (LinearLayout) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(beans.get(position).getName());
		// Rows past the end of filters are drawn unselected instead of throwing an
		// IndexOutOfBoundsException.
		if (position < filters.size() && filters.get(position)) {
			holder.kuai.setVisibility(View.VISIBLE);
			holder.content.setBackgroundColor(context.getResources().getColor(R.color.danlvse));
			holder.name.setTextColor(context.getResources().getColor(R.color.baise));
		} else {
			holder.kuai.setVisibility(View.INVISIBLE);
			holder.content.setBackgroundColor(context.getResources().getColor(R.color.baise));
			holder.name.setTextColor(context.getResources().getColor(R.color.black_03));
		}

		// The listener is reattached on every bind so the captured position matches the row now
		// shown, because recycled views keep their old listener.
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 只保留当前点击项的选中标记
				for (int i = 0; i < filters.size(); i++) {
					// Example: filters [true, false, false] and a click on position 2 give [false,
					// false, true].
					filters.set(i, i == position);
				}
				notifyDataSetChanged();
				// Without a listener the selection still changes, but no title is set and the menu
				// stays open.
				if (listener != null) {
					// 切换分类后收起侧滑菜单
					listener.setSlingdingMenuTitle(position);
					// Runs after setSlingdingMenuTitle, so the title is already set when the menu
					// closes.
					listener.hidesldingmenu();
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView name;
		View kuai;
		LinearLayout content;
	}

	/**
	 * 侧滑菜单的回调:选中分类、收起菜单
	 */
	public interface slingdingLeftListener {
		void setSlingdingMenuTitle(int position);

		void hidesldingmenu();
	}
}
