/*
 * Binds a list of download groups to list rows, where each group is an inner list of DownloadInfo
 * entries and its first entry supplies the row's title, thumbnail, scale, quality and date.
 * getView reuses row views through a ViewHolder, sizes the thumbnail from the screen width, and
 * shows either a single item's details or a group's video count. A confirmed long press deletes
 * every entry in the group and sends a "finishdownload|delete" broadcast. A tap opens
 * TVUIShowContent for a single entry, or TVOverFinishDownloadActivity for a group.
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
import com.tv.nbplayer.aconline.TVOverFinishDownloadActivity;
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
public class LocalAdapter extends BaseAdapter implements IData{
	private LayoutInflater inflater;
	/**
	 * Each outer entry is one row, and rows read get(0) of their inner list, so every inner list
	 * must be non-empty.
	 */
	private List<List<DownloadInfo>> infos;
	private Context context;
	private DownLoader downLoader;
	Display display;

	/**
	 * The context is cast to Activity to read the display, so any other Context throws
	 * ClassCastException; the same context later shows dialogs, sends broadcasts and starts
	 * activities.
	 */
	public LocalAdapter(Context context, List<List<DownloadInfo>> infos) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
		downLoader = DownLoader.getInstance(context);
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}

	/**
	 * A null list counts as empty and yields no rows.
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
	 * Sums the sizes of one group's entries; an empty group gives 0.
	 */
	private long getAllSize(List<DownloadInfo> dls) {
		long ret = 0;
		for (DownloadInfo info : dls) {
			ret += info.getFileSize();
		}
		return ret;
	}

	/**
	 * Overwritten on every getView call; the listeners below capture the row's own list instead of
	 * this field.
	 */
	private ViewHolder holder;

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated and looked up only when there is no recycled row; a recycled row
		// carries its ViewHolder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.locale_item, null);
			holder.la_content = (LinearLayout) convertView
					.findViewById(R.id.fileLl);
			holder.tv_name = (TextView) convertView.findViewById(R.id.fileName);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.fileModifyDate);
			holder.tv_size = (TextView) convertView.findViewById(R.id.fileSize);
			holder.tv_videoCount = (TextView) convertView
					.findViewById(R.id.tv_videoCount);
			holder.tv_qingxidu = (TextView) convertView
					.findViewById(R.id.tv_qingxidu);
			holder.iv_img = (SimpleDraweeView) convertView
					.findViewById(R.id.fileType);
			holder.img_arrow=convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final List<DownloadInfo> currentDownloadInfos=infos.get(position);
		ViewGroup.LayoutParams params = holder.iv_img.getLayoutParams();
		// Thumbnail width is a third of the display width, and its height is that width times the
		// first entry's big or small scale, depending on AppConfig.isshowHDPicture; for example,
		// 1080 pixels with scale 0.75 gives 360 by 270.
		params.width = display.getWidth() / 3;
		params.height = (int) (params.width * 
				(AppConfig.isshowHDPicture?currentDownloadInfos.get(0).getCid_scal_big():currentDownloadInfos.get(0)
						.getCid_scal_small()));
		holder.iv_img.setLayoutParams(params);
        String name_cid;
		// The title falls back to the entry's name when name_cid is null or empty.
		if(TextUtils.isEmpty(currentDownloadInfos.get(0).getName_cid())){
			name_cid=currentDownloadInfos.get(0).getName();
		}else{
			name_cid=currentDownloadInfos.get(0).getName_cid();
		}
		holder.la_content.setVisibility(View.VISIBLE);
		holder.tv_name.setText(name_cid);
		// Single entries show the label qingxiduArray[value - 1], unless both cid and platform are
		// empty; for example, a quality of "2" picks index 1, and a non-number or out-of-range
		// value throws.
		if (currentDownloadInfos.size() == 1) {
			if (TextUtils.isEmpty(currentDownloadInfos.get(0).getCid())) {
				if (TextUtils.isEmpty(currentDownloadInfos.get(0).getPlatform())) {
					holder.tv_qingxidu.setText("");
				} else {
					holder.tv_qingxidu
							.setText(AppConfig.qingxiduArray[(Integer
									.parseInt(currentDownloadInfos.get(0)
											.getQingxidu()) - 1)]);
				}
			} else {
				holder.tv_qingxidu
						.setText(AppConfig.qingxiduArray[(Integer
								.parseInt(currentDownloadInfos.get(0)
										.getQingxidu()) - 1)]);
			}
		} else {
			holder.tv_qingxidu.setText("");
		}
		// Size shows the total for the whole group, and the image follows the same HD flag as the
		// height so the picture matches its scale.
		holder.tv_size.setText(TextUtil.getFileSize(getAllSize(currentDownloadInfos)));		holder.iv_img.setImageURI(AppConfig.isshowHDPicture?currentDownloadInfos.get(0)
						.getCid_bigThumbnail():currentDownloadInfos.get(0).getCid_thumbnail());

		// Both branches set every visibility, because a recycled row keeps the previous row's
		// state.
		if (currentDownloadInfos.size() > 1) {
			holder.img_arrow.setVisibility(View.VISIBLE);
			holder.tv_videoCount.setVisibility(View.VISIBLE);
			holder.tv_videoCount.setText(currentDownloadInfos.size()+"个视频");
			holder.tv_time.setVisibility(View.GONE);
		} else {
			holder.img_arrow.setVisibility(View.GONE);
			holder.tv_videoCount.setVisibility(View.GONE);
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(currentDownloadInfos.get(0).getCreatTime());
		}
		// A final copy lets the long-press dialog show the title.
		final String displayName=name_cid;
		holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context)
						.setTitle("删除")
						.setMessage(
								String.format(" 是否删除\"%s\"? ",
										displayName))
						.setPositiveButton("删除",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// An entry with a database record for its vid is removed
										// from the downloader and its directory deleted; otherwise
										// only the getDir path is deleted as a file.
										for(DownloadInfo downloadinfo:currentDownloadInfos){
											if (DBHelper.getInstance(context)
													.queryDownloadInfoFromVid(
															downloadinfo.getVid()) != null) {
												downLoader
														.removeDownload(downloadinfo);
												PlayerFileUtil
														.deleteDirectory(downloadinfo
																.getDir());
											} else {
												PlayerFileUtil
														.deleteFile(downloadinfo
																.getDir());
											}
										}
										// The broadcast is sent once, after the whole group is
										// deleted.
										Intent intent = new Intent();// 发送删除的广播
										intent.setAction("finishdownload|delete");
										context.sendBroadcast(intent);
										Toast.makeText(context,
												"已经删除!", Toast.LENGTH_SHORT)
												.show();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								}).setCancelable(true).show();
				return true;
			}
		});

		// A group passes only the first entry's cid and title, while a single entry passes the
		// entry itself plus its ids, scales, thumbnails and platform.
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentDownloadInfos.size() == 1) {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_DATA", currentDownloadInfos.get(0));
					intent.putExtra("EXTRA_TYPE", "TYPE_LOCAL");
					intent.putExtra("EXTRA_CVID",
							currentDownloadInfos.get(0).getCid());
					intent.putExtra("EXTRA_VID",
							currentDownloadInfos.get(0).getVid());
					intent.putExtra("EXTRA_TITLE",
							currentDownloadInfos.get(0).getName_cid());
					intent.putExtra("cid_scal_big",
							currentDownloadInfos.get(0).getCid_scal_big());
					intent.putExtra(
							"cid_scal_small",
							currentDownloadInfos.get(0).getCid_scal_small());
					intent.putExtra("cid_bigThumbnail",
							currentDownloadInfos.get(0).getCid_bigThumbnail());
					intent.putExtra("cid_thumbnail",
							currentDownloadInfos.get(0).getCid_thumbnail());
					intent.putExtra(
							"EXTRA_PLATFORM",
							currentDownloadInfos.get(0).getPlatform());
					intent.setClass(context,
							TVUIShowContent.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_CVID",
							currentDownloadInfos.get(0).getCid());
					intent.putExtra("EXTRA_TITLE",
							currentDownloadInfos.get(0).getName_cid());
					intent.setClass(context, TVOverFinishDownloadActivity.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one row's child views as the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		SimpleDraweeView iv_img;
		LinearLayout la_content;
		TextView tv_videoCount;
		TextView tv_qingxidu;
		TextView tv_name;
		TextView tv_time;
		TextView tv_size;
		View img_arrow;
	}

}
