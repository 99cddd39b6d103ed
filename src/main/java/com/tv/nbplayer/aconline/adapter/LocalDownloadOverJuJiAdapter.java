/*
 * Binds a flat list of DownloadInfo entries to list rows; entries whose ad_platform is "ad" render
 * as ads and all others as downloaded episodes. Episode rows show episode number, name, duration,
 * date, size and a quality label, while ad rows show name, description and thumbnail with the ad
 * badge visible. Tapping an ad calls AppConfig.openAD, and tapping an episode opens
 * TVUIShowContent with the entry and its fields as extras. A long press on an episode confirms,
 * then deletes it and sends a "finishdownload|delete" broadcast; on an ad it does nothing and
 * leaves the event unconsumed.
 */
package com.tv.nbplayer.aconline.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PlayerFileUtil;
import com.tv.nbplayer.utils.TextUtil;
import com.ysdqbfq.taaz.R;

import java.util.List;

/**
 * 下载管理.
 * 
 */
public class LocalDownloadOverJuJiAdapter extends BaseAdapter implements IData {
	private LayoutInflater inflater;
	private List<DownloadInfo> infos;
	private Context context;
	Display display;
	private DownLoader downLoader;

	/**
	 * The context must be an Activity, because it is cast to one to read the default display.
	 */
	public LocalDownloadOverJuJiAdapter(Context context,
			List<DownloadInfo> infos
			) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
		downLoader = DownLoader.getInstance(context);
	}

	/**
	 * A null list yields no rows.
	 */
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reassigned on each getView call; the listeners below do not use it.
	 */
	private ViewHolder holder;

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a missing convertView is inflated; recycled rows return their ViewHolder from the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.localdownloadoverjuji_item,
					null);
			holder.la_content = (LinearLayout) convertView
					.findViewById(R.id.fileLl);
			holder.tv_name = (TextView) convertView.findViewById(R.id.fileName);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.fileModifyDate);
			holder.tv_alltime = (TextView) convertView
					.findViewById(R.id.tv_alltime);
			holder.tv_size = (TextView) convertView.findViewById(R.id.fileSize);
			holder.iv_img = (SimpleDraweeView) convertView
					.findViewById(R.id.fileType);
			holder.tv_videoCount = (TextView) convertView
					.findViewById(R.id.tv_videoCount);
			holder.ad_log = convertView
					.findViewById(R.id.ad_log);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ad rows size the thumbnail from the ad scale and blank the duration, size and quality
		// text, so values from a recycled episode row do not remain.
		if ("ad".equals(infos.get(position).getAd_platform())) {
			holder.ad_log.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = holder.iv_img.getLayoutParams();
			params.width = display.getWidth() / 3;
			params.height = (int) (params.width * infos.get(position)
					.getAd_thumbnailscal());
			holder.iv_img.setLayoutParams(params);
			holder.tv_alltime.setText("");
			holder.tv_name.setText(infos.get(position).getAd_name());
			holder.tv_time.setText(infos.get(position).getAd_description());
			holder.tv_size.setText("");
			holder.tv_videoCount.setText("");
			holder.iv_img.setImageURI(infos.get(position)
					.getAd_thumbnail());
		} else {
			// Height is a third of the display width times the vid scale chosen by the HD flag,
			// truncated by the int cast; for example, 1080 and 0.5625 give 360 by 202.
			holder.ad_log.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = holder.iv_img.getLayoutParams();
			params.width = display.getWidth() / 3;
			params.height = (int) (params.width * 
					(AppConfig.isshowHDPicture?infos.get(position)
						.getVid_scal_big():infos.get(position)
							.getVid_scal_small()));
			holder.iv_img.setLayoutParams(params);
			holder.tv_alltime.setText(TextUtil.getTimes(infos.get(position).getTimes()));

			// When times is empty, the whole entry is printed as JSON to standard output; the
			// label above is still set.
			if(TextUtils.isEmpty(infos.get(position).getTimes())){
				System.out.println("tv_alltime异常:"+new Gson().toJson(infos.get(position)));
			}

			// Index is zero-based, so index 0 shows "第1集 " followed by the name.
			holder.tv_name.setText(String.format("第%s集 ", infos.get(position)
					.getIndex() + 1) + infos.get(position).getName());
			holder.tv_time.setText(infos.get(position).getCreatTime());
			holder.tv_size.setText(TextUtil.getFileSize(infos.get(position)
					.getFileSize()));
			// This view shows the quality label, not a count; getQingxidu must parse to a value
			// from 1 to the array length, since it is used as qingxiduArray[value - 1].
			holder.tv_videoCount
					.setText(AppConfig.qingxiduArray[(Integer
							.parseInt(infos.get(position).getQingxidu()) - 1)]);
			holder.iv_img.setImageURI(AppConfig.isshowHDPicture?infos.get(position)
						.getVid_bigThumbnail():infos.get(position).getVid_thumbnail());
		}

		// The listeners read infos.get(position) when they fire, so they act on whatever entry
		// sits at that position at that moment.
		holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (!"ad".equals(infos.get(position).getAd_platform())) {
					new AlertDialog.Builder(context)
							.setTitle("删除")
							.setMessage(" 是否删除? ")
							.setPositiveButton("删除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// An entry still recorded in the database for its vid
											// is removed from the downloader and its directory
											// deleted; otherwise only the getDir path is deleted
											// as a file.
											if (DBHelper
													.getInstance(context)
													.queryDownloadInfoFromVid(
															infos.get(position)
																	.getVid()) != null) {
												downLoader
														.removeDownload(infos
																.get(position));
												PlayerFileUtil
														.deleteDirectory(infos
																.get(position)
																.getDir());
											} else {
												PlayerFileUtil
														.deleteFile(infos
																.get(position)
																.getDir());
											}
											Intent intent = new Intent();// 发送删除的广播
											intent.setAction("finishdownload|delete");
											context.sendBroadcast(intent);
											Toast.makeText(context, "已经删除!",
													Toast.LENGTH_SHORT).show();
										}

									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).setCancelable(true).show();
				}
				// Returns false for ads, so the long press is not consumed and no dialog appears.
				return !"ad".equals(infos.get(position).getAd_platform());
			}
		});

		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("ad".equals(infos.get(position).getAd_platform())) {
					// Ads are handed to AppConfig.openAD with the key "yuansheng_count".
					AppConfig.openAD(context, infos.get(position),
							"yuansheng_count");
				} else {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_DATA",
							infos.get(position));
					intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
					intent.putExtra("EXTRA_CVID", infos.get(position).getCid());
					intent.putExtra("EXTRA_VID", infos.get(position).getVid());
					intent.putExtra("EXTRA_TITLE", infos.get(position)
							.getName_cid());
					intent.putExtra(
							"cid_scal_big",
							infos.get(position)
									.getCid_scal_big());
					intent.putExtra(
							"cid_scal_small",
							infos.get(position)
									.getCid_scal_small());
					intent.putExtra("cid_bigThumbnail", infos.get(position)
							.getCid_bigThumbnail());
					intent.putExtra("cid_thumbnail", infos.get(position)
							.getCid_thumbnail());
					intent.putExtra("EXTRA_PLATFORM", infos.get(position)
							.getPlatform());
					intent.setClass(context, TVUIShowContent.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views, including the ad badge, as that row's tag.
	 */
	private class ViewHolder {
		SimpleDraweeView iv_img;
		LinearLayout la_content;
		TextView tv_videoCount;
		TextView tv_name;
		TextView tv_time;
		TextView tv_size;
		TextView tv_alltime;
		View ad_log;
	}

}
