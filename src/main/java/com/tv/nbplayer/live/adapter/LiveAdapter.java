/*
 * Binds a list of LiveBean items to rows of the live_list_item layout, showing the channel image,
 * the title and the current programme text. Rows are recycled through a ViewHolder kept as the row
 * view's tag. When a bean's stored programme text is empty, or its refresh time has passed, the
 * text view is cleared and handed with the bean to the CNTVLiveParsing instance to fill in.
 */
package com.tv.nbplayer.live.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.data.CNTVLiveParsing;
import com.tv.nbplayer.data.IData;
import com.ysdqbfq.taaz.R;

import java.util.List;

/**
 * 央视直播频道列表:频道图片、名称、正在播放的节目
 */
public class LiveAdapter extends BaseAdapter implements IData {

	private List<LiveBean> adapterBeans;
	/**
	 * One holder field shared by all getView calls; it only ever points at the holder of the row
	 * being bound right now.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private CNTVLiveParsing liveParsing = new CNTVLiveParsing();

	public LiveAdapter(Activity context, List<LiveBean> adapterBeans) {
		this.adapterBeans = adapterBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but getItem and getView still index the list directly.
		return adapterBeans == null ? 0 : adapterBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the item layout's root layout params are not
			// applied.
			convertView = inflater.inflate(R.layout.live_list_item, null);
			holder.iv_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_jiemu = (TextView) convertView.findViewById(R.id.tv_jiemu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LiveBean bean = adapterBeans.get(position);
		holder.iv_img.setImageURI(bean.getLiveImage());
		holder.tv_name.setText(bean.getTitle());
		// 节目还没结束时直接显示已取到的节目名,否则重新获取当前节目
		if (!TextUtils.isEmpty(bean.getLiveContent()) && bean.getRefreshTime() > System.currentTimeMillis()) {
			holder.tv_jiemu.setText(bean.getLiveContent());
		} else {
			// Cleared first so a recycled row does not keep showing the previous channel's
			// programme text.
			holder.tv_jiemu.setText("");
			liveParsing.displayText(holder.tv_jiemu, bean);
		}
		return convertView;
	}

	private class ViewHolder {
		SimpleDraweeView iv_img;
		TextView tv_name;
		TextView tv_jiemu;
	}
}
