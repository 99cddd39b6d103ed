package com.tv.nbplayer.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.bean.PlatformBean;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class PlatformAdapter extends BaseAdapter {

	private ViewHolder holder;
	private Activity context;
	private LayoutInflater inflater;
	private List<PlatformBean> beans;

	public PlatformAdapter(Activity context, List<PlatformBean> beans) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.beans = beans;
		// The constructor reads the display once; its width is used for every cell.
		display = context.getWindowManager().getDefaultDisplay();
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	Display display;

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
			convertView = inflater.inflate(R.layout.show_grid_item, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
			holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
			holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: on a 720-pixel-wide display every image box is 240 by 240.
		ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
		params.width = display.getWidth() / 3;// 屏幕宽度的三分之一
		params.height = params.width;// 正方形
		holder.my_image_view.setLayoutParams(params);

		// tv_text is hidden for every cell; nothing in this adapter shows it.
		holder.tv_text.setVisibility(View.GONE);
		if (beans.get(position).getImgUrl() != null && !beans.get(position).getImgUrl().trim().matches("https?://.*")) {
			holder.my_image_view.setImageURI(Uri.parse("res://"/* 协议 */
					+ context.getPackageName() + "/" /* 资源提供者的包名 */
					// 图片资源ID
					+ getDrawResourceID(beans.get(position).getImgUrl())));
		} else {
			holder.my_image_view.setImageURI(beans.get(position).getImgUrl());
		}
		holder.tv_name.setText(beans.get(position).getName());
		if (beans.get(position).isClick()) {
			holder.la_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The placeholder entry is recognised by an exact name match and never starts
					// an activity.
					if ("敬请期待".equals(beans.get(position).getName())) {
						Toast.makeText(context, "更多精彩内容，敬请期待", Toast.LENGTH_SHORT).show();
					} else {
						context.startActivity(beans.get(position).getIntent());
					}
				}
			});
		} else {
			// 复用的视图不保留其他条目的点击事件
			holder.la_content.setOnClickListener(null);
		}
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_content;
		ImageView iv_image;
		LinearLayout la_content;
		SimpleDraweeView my_image_view;
		TextView tv_text;
		TextView tv_name;
	}

	public int getDrawResourceID(final String resourceName) {
		Resources res = context.getResources();
		return res.getIdentifier(resourceName, "drawable", context.getPackageName());
	}
}
