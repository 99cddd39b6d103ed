/*
 * Binds a list of VideoDataListBean entries to rows of the videolist_item layout. Each row is
 * drawn either as a promoted entry, when ad_platform equals "ad", or as a video episode, and taps
 * are routed to match. getView reuses recycled rows through a ViewHolder kept in the view tag. It
 * sizes the thumbnail to a third of the display width, with a height taken from the bean's scale
 * ratio, and attaches a fresh click listener on every bind. Taps on promoted entries go to
 * AppConfig.openAD; video taps either open a browser for platforms AppConfig marks as web-only or
 * start TVUIShowContent with extras describing the video.
 */
package com.tv.nbplayer.aconline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.tv.nbplayer.utils.TextUtil;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter implements IData {

	/**
	 * Points at the holder of the row currently being bound; every getView call overwrites it, so
	 * it only means something inside one call.
	 */
	private ViewHolder holder;
	private Context context;
	private List<VideoDataListBean> beans;
	private LayoutInflater inflater;

	public VideoListAdapter(Context context, List<VideoDataListBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		// The cast requires the adapter to be built with an Activity, or construction throws
		// ClassCastException; the display is read once here and its width is reused on every bind.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}
	Display display;

	@Override
	public int getCount() {
		// A null list is shown as an empty list instead of throwing.
		return beans == null ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a brand-new row inflates the layout and looks up its children; recycled rows get
		// them back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.videolist_item, null);
			holder = new ViewHolder();
			holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
			holder.ad_log = (ImageView) convertView.findViewById(R.id.ad_log);
			holder.my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_dianji = (TextView) convertView.findViewById(R.id.tv_dianji);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_videoCount = (TextView) convertView.findViewById(R.id.tv_videoCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Calling equals on the literal means a null ad_platform does not throw and the entry is
		// drawn as a normal video.
		if("ad".equals(beans.get(position).getAd_platform())){
			ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
			params.width = display.getWidth() / 3;
			// Example: on a 1080-pixel-wide display with an ad_thumbnailscal of 0.75, the width is
			// 360 and the height is (int)(0.75 * 360) = 270; the cast truncates any fraction.
			params.height = (int) (beans.get(position).getAd_thumbnailscal() * params.width);
			holder.my_image_view.setLayoutParams(params);
			// Both branches set tv_videoCount, ad_log and tv_dianji visibility explicitly, because
			// a recycled row may still carry the other branch's state.
			holder.tv_videoCount.setVisibility(View.GONE);
			holder.my_image_view.setImageURI(beans.get(position).getAd_thumbnail());
			holder.tv_title.setText(beans.get(position).getAd_name());
			holder.ad_log.setVisibility(View.VISIBLE);
			holder.tv_dianji.setVisibility(View.VISIBLE);
			holder.tv_dianji.setText(beans.get(position).getAd_description());
			holder.tv_type.setText("推广");
		}else{
			ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
			params.width = display.getWidth() / 3;
			// The ratio follows the same isshowHDPicture flag that picks the image URL below, so
			// the box keeps the proportions of the picture actually loaded.
			params.height = (int) ((AppConfig.isshowHDPicture?beans.get(position).getScal_big():beans.get(position).getScal_small()) * params.width);
			holder.my_image_view.setLayoutParams(params);
			// The stored index is zero-based, so index 0 is shown as episode 1.
			holder.tv_videoCount.setText(String.format("第%s集 ", beans.get(position).getIndex() + 1));
			holder.tv_videoCount.setVisibility(View.VISIBLE);
			holder.my_image_view.setImageURI(AppConfig.isshowHDPicture?beans.get(position).getBigThumbnail():beans.get(position).getThumbnail());
			holder.tv_title.setText(beans.get(position).getName());
			holder.tv_type.setText(beans.get(position).getCategory());
			holder.ad_log.setVisibility(View.GONE);
			// A zero view count hides the click-count label rather than showing zero.
			if(beans.get(position).getView_count()!=0){
				holder.tv_dianji.setVisibility(View.VISIBLE);
				holder.tv_dianji.setText("点击:"+TextUtil.getDianji(beans.get(position).getView_count()));
			}else{
				holder.tv_dianji.setVisibility(View.GONE);
			}
		}
		
		// The listener is replaced on every bind and captures the final position, so a recycled
		// row acts on the entry it currently shows.
		holder.la_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if("ad".equals(beans.get(position).getAd_platform())){
					AppConfig.openAD(context,beans.get(position), "yuansheng_count");
				}else{
					// The entry is rejected only when both cid and vid are empty; either one alone
					// is enough to go on.
					if (TextUtils.isEmpty(beans.get(position).getCid())&&TextUtils.isEmpty(beans.get(position).getVid())) {
						Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
					} else if (AppConfig.isPlayOnweb(beans.get(position).getPlatform())) {
						PackageUtil.qidongLiulanqi1(context, AppConfig.getnoadVideowebBaseUrl(beans.get(position).getPlatform(), beans.get(position).getPlayUrl()));
					} else {
						Intent intent = new Intent();
						// The content id is passed as an empty string; the screen gets the video
						// through EXTRA_VID together with EXTRA_PLATFORM and the thumbnail extras.
						intent.putExtra("EXTRA_CVID", "");
						intent.putExtra("EXTRA_VID", beans.get(position).getVid());
						intent.putExtra("EXTRA_TITLE", beans.get(position).getName());
						intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
						intent.putExtra("EXTRA_PLATFORM", beans.get(position).getPlatform());
						intent.putExtra("cid_scal_big", beans.get(position).getScal_big());
						intent.putExtra("cid_scal_small", beans.get(position).getScal_small());
						intent.putExtra("cid_bigThumbnail", beans.get(position).getBigThumbnail());
						intent.putExtra("cid_thumbnail", beans.get(position).getThumbnail());
						intent.setClass(context, TVUIShowContent.class);
						context.startActivity(intent);
					}
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		LinearLayout la_content;
		ImageView ad_log;
		SimpleDraweeView my_image_view;
		TextView tv_title;
		TextView tv_dianji;
		TextView tv_type;
		TextView tv_videoCount;
	}
}
