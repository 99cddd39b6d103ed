/*
 * Builds the rows of the download list from a list of DownloadInfo records owned by the caller.
 * Each row shows a thumbnail, name, episode label, status, size, quality and a wave progress view.
 * Taps on a row resume or pause its task through the shared DownLoader, and a confirmed long press
 * removes the download, deletes its directory and drops the row. The context must be an Activity,
 * because the display size is taken from its window manager.
 */
package com.tv.nbplayer.aconline.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvelia.waterwave_progress.WaterWaveProgress;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PlayerFileUtil;
import com.tv.nbplayer.utils.TextUtil;
import com.ysdqbfq.taaz.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DownloadAdapter extends BaseAdapter implements IData {
	private Context context;
	private List<DownloadInfo> infos;
	Display display;
	private LayoutInflater inflater;
	private DownLoader downLoader;
	/**
	 * A single holder field is reassigned on every getView, so the click listeners capture
	 * position rather than the holder.
	 */
	private ViewHolder holder;

	public DownloadAdapter(Context context, List<DownloadInfo> infos) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
		downLoader = DownLoader.getInstance(context);
		// This cast throws a ClassCastException if the adapter is given a plain Context that is
		// not an Activity.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}

	public int getCount() {
		// A null list is treated as empty.
		return infos == null ? 0 : infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.download_list_item, null);
			holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
			holder.progressView = (WaterWaveProgress) convertView.findViewById(R.id.progress);
			holder.iv_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_img);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_secondName = (TextView) convertView.findViewById(R.id.tv_secondName);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_qingxidu = (TextView) convertView.findViewById(R.id.tv_qingxidu);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewGroup.LayoutParams params = holder.iv_img.getLayoutParams();
		// The thumbnail is one third of the display width, and its height is that width times the
		// stored aspect ratio. For example, a 1080 px display gives a width of 360, and a ratio of
		// 0.75 gives a height of 270. The big or small ratio is chosen by isshowHDPicture.
		params.width = display.getWidth() / 3;
		params.height = (int) (params.width * (AppConfig.isshowHDPicture ? infos.get(position).getVid_scal_big() : infos.get(position).getVid_scal_small()));

		holder.tv_name.setText(infos.get(position).getName_cid());
		// An empty cid leaves the second line blank. Otherwise the zero-based index is shown
		// one-based, so index 0 becomes episode 1, followed by the name.
		if (TextUtils.isEmpty(infos.get(position).getCid())) {
			holder.tv_secondName.setText("");
		} else {
			holder.tv_secondName.setText(String.format("第%s集 ", (infos.get(position).getIndex() + 1)) + infos.get(position).getName());
		}

		holder.tv_status.setText(TextUtil.getStatus(infos.get(position).getStatus()));
		holder.tv_size.setText(getSize(infos.get(position)));
		// The quality is stored as a one-based numeric string, so "1" selects qingxiduArray[0]. A
		// non-numeric value throws a NumberFormatException, and 0 or a value beyond the array
		// throws an ArrayIndexOutOfBoundsException.
		holder.tv_qingxidu.setText(AppConfig.qingxiduArray[Integer.parseInt(infos.get(position).getQingxidu())-1]);
		System.out.println("优酷1大图:"+infos.get(position).getVid_bigThumbnail());
		System.out.println("优酷1小图:"+infos.get(position).getVid_thumbnail());
		holder.iv_img.setImageURI(AppConfig.isshowHDPicture ? infos.get(position).getVid_bigThumbnail() : infos.get(position).getVid_thumbnail());
		// For unfinished downloads, the progress is computed from the loaded bytes and the file
		// size, and the cast to int drops any fraction.
		if (infos.get(position).getStatus() != DownloadInfo.OVER) {
			double progress = TextUtil.getBaifenbi(1.0 * infos.get(position).getCurrenLoad(), infos.get(position).getFileSize() * 1.0);
			holder.progressView.setProgress((int) (1.0 * progress));
			if (infos.get(position).getStatus() == DownloadInfo.STOP||infos.get(position).getStatus() == DownloadInfo.ERROR) {
			} else if (infos.get(position).getStatus() == DownloadInfo.DOWN) {
			
			}
		} else if (infos.get(position).getStatus() == DownloadInfo.OVER) {
			// download finished
			holder.progressView.setProgress(100);
			// A finished download always shows full progress and has its status text replaced.
			holder.tv_status.setText("下载完成");
		}

		// The progress view and the row content share the same toggle: STOP or ERROR resumes the
		// task, and every other status, including OVER, pauses it.
		holder.progressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infos.get(position).getStatus() == DownloadInfo.STOP||infos.get(position).getStatus() == DownloadInfo.ERROR) {
					System.out.println("开始1下载");
					downLoader.resumeDownload(infos.get(position));
				} else {
					System.out.println("暂停下载");
					downLoader.pauseDownload(infos.get(position));
				}
			}
		});
		
		holder.la_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infos.get(position).getStatus() == DownloadInfo.STOP||infos.get(position).getStatus() == DownloadInfo.ERROR) {
					System.out.println("开始1下载");
					downLoader.resumeDownload(infos.get(position));
				} else {
					System.out.println("暂停下载");
					downLoader.pauseDownload(infos.get(position));
				}
			}
		});

		holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("删除").setMessage(" 是否删除? ")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The position was captured when the row was bound. The bounds
								// check before removing the row guards against a list that has
								// shrunk since then.
								DownloadInfo info = infos.get(position);
								downLoader.removeDownload(info);
								String dir = info.getDir();
								if (!TextUtils.isEmpty(dir)) {
									PlayerFileUtil.deleteDirectory(dir);
								}
								if (position <= infos.size() - 1) {
									infos.remove(position);
									notifyDataSetChanged();
								}
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.setCancelable(true);
				builder.show();

				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});

		return convertView;
	}

	private String getSize(DownloadInfo info) {
		// The loaded amount is capped at the file size, so an overshoot such as 120 loaded of 100
		// shows as 100/100.
		return TextUtil.getFileSize(info.getCurrenLoad() > info.getFileSize() ? info.getFileSize() : info.getCurrenLoad()) + "/"
				+ TextUtil.getFileSize(info.getFileSize());
	}

	/**
	 * Caches the row's child views in the view tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		LinearLayout la_content;
		SimpleDraweeView iv_img;
		WaterWaveProgress progressView;
		TextView tv_name;
		TextView tv_secondName;
		TextView tv_status;
		TextView tv_size;
		TextView tv_qingxidu;
	}

}
