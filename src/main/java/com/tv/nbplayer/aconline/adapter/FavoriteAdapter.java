/*
 * Feeds a ListView with a mixed list of AdHistoryBean rows and picks one of four row layouts for
 * each item from the bean's type string. Favorite and 'self' rows share one layout, 'gdt' rows
 * show native media ad fields, and 'gdtmb' rows host a prebuilt NativeExpressADView. getView
 * inflates or reuses a row for its type, keeps the row's views in a holder stored as the tag, and
 * then calls the fill method for that type. Clicks on normal rows either open an ad through
 * AppConfig or start TVUIShowContent, and long clicks can delete the record from both the database
 * and the list. Callers release native ad data with destroyVideo and refresh a visible ad's button
 * label with updateDownloadingItem.
 */
package com.tv.nbplayer.aconline.adapter;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.bean.AdHistoryBean;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.FileUtils;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class FavoriteAdapter extends BaseAdapter implements IData {

	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * The caller's list is stored without a copy, so rows deleted in the click handlers also
	 * disappear from the list the caller holds.
	 */
	private List<AdHistoryBean> beans;
	/**
	 * Used only to size thumbnails: every thumbnail is one third of the screen width.
	 */
	Display display;
	/**
	 * The four type constants must stay within 0 to getViewTypeCount() - 1, because ListView keeps
	 * a separate recycle pool for each view type index.
	 */
	private static final int TYPE_DATA = 0;
	private static final int TYPE_GDT = 1;
	private static final int TYPE_GDTMB = 2;
	private static final int TYPE_SELF = 3;
	/**
	 * Maps each express ad view to the list position it was last bound at. fillGDTMBData fills it,
	 * and setmAdViewPositionMap can swap in a map shared with the caller.
	 */
	private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();
	private TreeSet mADSet = new TreeSet();

	public FavoriteAdapter(Context context, List<AdHistoryBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}
	
	/**
	 * Calls destroy on the NativeMediaADData of 'gdt' rows only. Express ad views in 'gdtmb' rows
	 * are left alone.
	 */
	public void destroyVideo() {
		if(this.beans!=null){
			for (int i = 0; i < beans.size(); i++) {
				if(isAd(i)){
					NativeMediaADData ad = this.beans.get(i).getAdData();
					if(ad!=null){
						ad.destroy();
					}
				}
			}
		}
	}

	/**
	 * Only TYPE_GDT counts as an ad here, so 'gdtmb' and 'self' rows are skipped by destroyVideo
	 * and updateDownloadingItem.
	 */
	public boolean isAd(int position) {
		switch (getItemViewType(position)) {
		case TYPE_GDT:
			return true;
		default:
			return false;
		}

	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView never calls the position-based methods.
		return (beans == null) ? 0 : beans.size();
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
	public int getItemViewType(int position) {
		// The literals sit on the left of equals, so a null type falls through to TYPE_DATA like
		// any unknown string.
		AdHistoryBean adHistoryBean = beans.get(position);
		String type = adHistoryBean.getType();
		if("gdt".equals(type)){
			return TYPE_GDT;
		}else if("gdtmb".equals(type)){
			return TYPE_GDTMB;
		}else if("self".equals(type)){
			return TYPE_SELF;
		}
		return TYPE_DATA;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderGDTMB holderGDTMB = null;
		ViewHolderGDT holderGDT = null;
		ViewHolder holder =  null;
		int type = getItemViewType(position);
		// A new row is inflated only when no recycled view is offered. Because recycling is per
		// view type, a reused convertView already carries the holder class this type expects.
		if (convertView == null) {
			switch (type) {
			case TYPE_GDT:
				convertView = inflater.inflate(R.layout.item_ad, null);
				holderGDT = new ViewHolderGDT();
				holderGDT.mediaView = (MediaView) convertView.findViewById(R.id.gdt_media_view);
				holderGDT.adInfoContainer = (RelativeLayout) convertView.findViewById(R.id.ad_info);
				holderGDT.logo = (SimpleDraweeView) convertView.findViewById(R.id.img_logo);
				holderGDT.poster = (ImageView) convertView.findViewById(R.id.img_poster);
				holderGDT.name = (TextView) convertView.findViewById(R.id.text_title);
				holderGDT.desc = (TextView) convertView.findViewById(R.id.text_desc);
				holderGDT.download = (Button) convertView.findViewById(R.id.btn_download);
				holderGDT.play = (Button) convertView.findViewById(R.id.btn_play);
				convertView.setTag(holderGDT);
				break;
			case TYPE_GDTMB:
				convertView = inflater.inflate(R.layout.item_express_ad, null);
				holderGDTMB = new ViewHolderGDTMB();
				holderGDTMB.container = (ViewGroup) convertView.findViewById(R.id.express_ad_container);
				convertView.setTag(holderGDTMB);
				break;
			case TYPE_DATA:
			case TYPE_SELF:
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.historyadapter_item, null);
				holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
				holder.my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ad_log = convertView.findViewById(R.id.ad_log);
				holder.tv_secondName = (TextView) convertView.findViewById(R.id.tv_secondName);
				holder.tv_dijiji = (TextView) convertView.findViewById(R.id.tv_dijiji);
				holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_DATA:
			case TYPE_SELF:
				holder = (ViewHolder) convertView.getTag();
				break;
			case TYPE_GDT:
				holderGDT = (ViewHolderGDT) convertView.getTag();
				break;
			case TYPE_GDTMB:
				holderGDTMB = (ViewHolderGDTMB) convertView.getTag();
				break;
			}
		}

		// Binding runs on every call, fresh or recycled, so a reused row always shows the current
		// item's data and listeners.
		switch (type) {
		case TYPE_DATA:
		case TYPE_SELF:
			fillNormalData(position, holder);
			break;
		case TYPE_GDT:
			fillGDTData(position, holderGDT);
			break;
		case TYPE_GDTMB:
			fillGDTMBData(position, convertView, holderGDTMB);
			break;
		}
		return convertView;
	}
	
	private void fillNormalData(int position, ViewHolder holder) {
		AdHistoryBean adHistoryBean = beans.get(position);
		if (adHistoryBean != null) {
			FavoriteBean bean = adHistoryBean.getFavoriteBean();
			if (bean != null) {
				// An ad_platform of 'ad' marks an ad stored inside a FavoriteBean. Such rows show
				// the ad marker, name and description, hide the play-time text and blank the
				// episode and time fields.
				if ("ad".equals(bean.getAd_platform())) {// self ad
					ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
					params.width = display.getWidth() / 3;
					// Height follows the ad's thumbnail ratio: on a 1080-pixel-wide screen the
					// width is 360, and a ratio of 0.75 gives a height of 270.
					params.height = (int) (params.width * bean.getAd_thumbnailscal());
					holder.my_image_view.setLayoutParams(params);

					holder.ad_log.setVisibility(View.VISIBLE);

					holder.tv_name.setText(bean.getAd_name());
					holder.tv_text.setVisibility(View.GONE);
					holder.tv_secondName.setText(bean.getAd_description());
					holder.tv_dijiji.setText("");
					holder.tv_createTime.setText("");

					holder.my_image_view.setImageURI(bean.getAd_thumbnail());
				} else {

					// 设置图片
					ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
					params.width = display.getWidth() / 3;
					// The big or small ratio is chosen with the same flag that picks the image
					// loaded below, so the box matches that image. Width 360 with ratio 0.5625
					// gives 202.5, which the int cast truncates to 202.
					float picScale = AppConfig.isshowHDPicture ? bean.getVid_scal_big() : bean.getVid_scal_small();
					params.height = (int) (params.width * picScale);
					holder.my_image_view.setLayoutParams(params);

					holder.ad_log.setVisibility(View.GONE);

					holder.tv_name.setText(bean.getName_cid());
					holder.tv_text.setVisibility(View.VISIBLE);

					holder.tv_text.setText(bean.getPlayTime() + "/" + bean.getAllTime());
					
					if(TextUtils.isEmpty(bean.getCid())){//没有视频所属专辑id
						holder.tv_secondName.setText("");
						holder.tv_dijiji.setText("");
					}else{
						holder.tv_secondName.setText(bean.getName());
						// The stored index is zero-based, so index 0 is shown as episode 1.
						holder.tv_dijiji.setText(String.format("第%s集 ", bean.getIndex() + 1));
					}
					
					holder.tv_createTime.setText(TimeUtil.getTime(bean.getTime()));
					
					holder.my_image_view.setImageURI(AppConfig.isshowHDPicture ? bean.getVid_bigThumbnail()
							: bean.getVid_thumbnail());
				}
				// The listener captures this bind's bean and position. getView resets it on every
				// bind, so a recycled row acts on the item it currently shows.
				holder.la_content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("ad".equals(bean.getAd_platform())) {

							AppConfig.openAD(context, bean,"yuansheng_count");
						} else {
							
							
							DownloadInfo downLoadBean = null;
							// A local entry that has an existing file gets a DownloadInfo built
							// from it. If the file is gone, the record is removed from the
							// database and the list, the list refreshes, and no playback starts.
							// An empty path continues with a null DownloadInfo.
							if (TextUtils.isEmpty(bean.getPlatform())) { // 本地
								String path = bean.getFilePath();
								if (!TextUtils.isEmpty(path)) {
									if (new File(path).exists()) {
										downLoadBean = FileUtils.getVideoInfo(path,
												AppConfig.isshowHDPicture ? bean.getVid_bigThumbnail()
														: bean.getVid_thumbnail());
									} else {
										Toast.makeText(context, "已经删除本地影片不存在的历史记录!", Toast.LENGTH_SHORT).show();
										DBHelper.getInstance(context).deleteFavoriteBean(bean);
										beans.remove(position);
										notifyDataSetChanged();
										return;
									}
								}

							}
							
							
							
							
							// Passes the favorite's ids, title, saved progress and album thumbnail
							// data, plus any local DownloadInfo, to the content screen.
							Intent intent = new Intent();
							intent.putExtra("EXTRA_CVID", bean.getCid());
							intent.putExtra("EXTRA_VID", bean.getVid());
							intent.putExtra("EXTRA_TITLE", bean.getName_cid());
							intent.putExtra("EXTRA_TYPE", bean.getType());
							intent.putExtra("EXTRA_DATA", downLoadBean);
							intent.putExtra("EXTRA_PROGRESS", bean.getProgress());
							intent.putExtra("EXTRA_PLATFORM", bean.getPlatform());
							intent.putExtra("cid_scal_big", bean.getCid_scal_big());
							intent.putExtra("cid_scal_small", bean.getCid_scal_small());
							intent.putExtra("cid_bigThumbnail", bean.getCid_bigThumbnail());
							intent.putExtra("cid_thumbnail", bean.getCid_thumbnail());
							intent.setClass(context, TVUIShowContent.class);
							context.startActivity(intent);
						}

					}
				});
				holder.la_content.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Ad rows get no dialog but still return true, which consumes the long
						// press so the click listener does not also fire.
						if (!"ad".equals(bean.getAd_platform())) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("是否删除历史记录\"" + bean.getName() + "\"?").setCancelable(false)
									.setPositiveButton("是", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int id) {
											// The record is deleted from the database before the
											// row leaves the list, and notifyDataSetChanged makes
											// the ListView rebind with the shifted positions.
											DBHelper.getInstance(context).deleteFavoriteBean(bean);
											Toast.makeText(context, "已经删除!", Toast.LENGTH_SHORT).show();
											beans.remove(position);
											notifyDataSetChanged();
										}
									}).setNegativeButton("否", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						}
						return true;
					}
				});
			}
		}
	}

	/**
	 * Fills the native ad row and wires both the button and the info area to report clicks to the
	 * ad object.
	 */
	private void fillGDTData(int position, final ViewHolderGDT holderGDT) {
		AdHistoryBean item = beans.get(position);
		if (item != null) {
			final NativeMediaADData ad = item.getAdData();
			if (ad != null) {
				// Falls back to the main image URL when the ad has no icon URL.
				holderGDT.logo.setImageURI(TextUtils.isEmpty(ad.getIconUrl()) ? ad.getImgUrl() : ad.getIconUrl());
				holderGDT.name.setText(ad.getTitle());
				holderGDT.desc.setText(ad.getDesc());
				// Exposure is reported for the info container on every bind of this row, including
				// rebinds while scrolling.
				ad.onExposured(holderGDT.adInfoContainer);
				holderGDT.download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.onClicked(v);
					}
				});
				holderGDT.adInfoContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ad.onClicked(v);
					}
				});
				// Non-app ads always show the browse label. For app ads the status code selects
				// the label, and any code not listed falls back to browse. Status 4 shows
				// progress, so a progress of 37 displays "37%".
				if (!ad.isAPP()) {
					holderGDT.download.setText("浏览");
				} else {
					switch (ad.getAPPStatus()) {
					case 0:
						holderGDT.download.setText("下载");
						break;
					case 1:
						holderGDT.download.setText("启动");
						break;
					case 2:
						holderGDT.download.setText("更新");
						break;
					case 4:
						holderGDT.download.setText(ad.getProgress() + "%");
						break;
					case 8:
						holderGDT.download.setText("安装");
						break;
					case 16:
						holderGDT.download.setText("下载失败，重新下载");
						break;
					default:
						holderGDT.download.setText("浏览");
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Places the item's prebuilt express ad view into the row's container and reattaches it only
	 * when it is not already that container's first child.
	 */
	private void fillGDTMBData(int position, View convertView, ViewHolderGDTMB holderGDTMB) {
		AdHistoryBean item = beans.get(position);
		if (item != null) {
			NativeExpressADView adView = item.getAdView();
			if (adView != null) {
				mAdViewPositionMap.put(adView, position); // 把每个广告在列表中位置记录下来
				if (holderGDTMB.container.getChildCount() > 0
						&& holderGDTMB.container.getChildAt(0) == adView) {
					/*
					 * 当convertView不为空能复用时，如果当前convertView下已经添加了该adView，
					 * 不再重新添加，避免进行没必要的View Remove和Add
					 */
				} else {
					if (holderGDTMB.container.getChildCount() > 0) {
						holderGDTMB.container.removeAllViews(); // 移除容器内容
					}
					// A view can have only one parent, so the ad view is detached from any row
					// that held it before. addView would otherwise throw IllegalStateException.
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}

					holderGDTMB.container.addView(adView);
					// render is called only when the view has just been attached here, not on
					// rebinds that skipped the re-add.
					adView.render();
				}
			}
		}
	}
	
	
	/**
	 * Replacing the map changes where fillGDTMBData records later positions; entries already in
	 * the old map are not carried over.
	 */
	public void setmAdViewPositionMap(HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
		this.mAdViewPositionMap = mAdViewPositionMap;
	}

	/**
	 * Refreshes the button label of the on-screen row that shows the given native ad, using the
	 * same status-to-label mapping as fillGDTData.
	 */
	public void updateDownloadingItem(NativeMediaADData ad, ListView mListView) {
		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();
		// Only visible positions are scanned. getChildAt takes an index relative to the first
		// visible row, so with first at 5, position 7 is child 2.
		for (int i = first; i <= last; i++) {
			if (isAd(i) && ad != null && ad.equals(beans.get(i).getAdData())) {
				View view = mListView.getChildAt(i - first);
				// The tag check makes sure the child really holds a native ad holder before
				// casting it.
				if (view.getTag() instanceof ViewHolderGDT) {
					ViewHolderGDT holder = (ViewHolderGDT) view.getTag();
					if (!ad.isAPP()) {
						holder.download.setText("浏览");
					} else {
						switch (ad.getAPPStatus()) {
						case 0:
							holder.download.setText("下载");
							break;
						case 1:
							holder.download.setText("启动");
							break;
						case 2:
							holder.download.setText("更新");
							break;
						case 4:
							holder.download.setText(ad.getProgress() + "%");
							break;
						case 8:
							holder.download.setText("安装");
							break;
						case 16:
							holder.download.setText("下载失败，重新下载");
							break;
						default:
							holder.download.setText("浏览");
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Holder for 'gdtmb' rows; the container receives the express ad view.
	 */
	private class ViewHolderGDTMB {
		ViewGroup container;
	}
	
	/**
	 * Holder for 'gdt' rows, filled by getView on inflation and read by fillGDTData and
	 * updateDownloadingItem.
	 */
	private class ViewHolderGDT {
		MediaView mediaView;
		RelativeLayout adInfoContainer;
		SimpleDraweeView logo;
		ImageView poster;
		TextView name, desc, title; // native普通广告
		Button download, play;
	}
	
	/**
	 * Holder shared by favorite and 'self' rows; ad_log is the marker shown only for in-favorite
	 * ads.
	 */
	private class ViewHolder {
		public LinearLayout la_content;
		SimpleDraweeView my_image_view;
		public TextView tv_name;
		public TextView tv_text;
		public TextView tv_secondName;
		public TextView tv_dijiji;
		public TextView tv_createTime;
		View ad_log;
	}
}
