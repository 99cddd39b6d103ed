/*
 * Binds a mixed list of video entries and ads to ListView rows. It picks one of four row types
 * from each bean's type string and inflates a matching layout and view holder. getView reuses or
 * builds the holder, then passes the row to a single fill method. Plain entries and self-run ads
 * share one layout and are told apart by the video bean's ad platform. TYPE_GDT rows get text,
 * exposure reporting and a state-dependent button, while TYPE_GDTMB rows get their ad view moved
 * into a container. The beans list is shared with the caller, and destroyVideo and
 * updateDownloadingItem are called from outside to release ad data and refresh a button in place.
 */
package com.tv.nbplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.tv.nbplayer.aconline.VideoListActivity;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Logger;
import com.ysdqbfq.taaz.R;

import java.util.HashMap;
import java.util.List;

public class JingpinAdapter extends BaseAdapter implements IData {
    private static final String TAG = JingpinAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    private List<ADVideoDataListBean> beans;
    /**
     * Screen display, used to size every thumbnail to a third of its width.
     */
    Display display;
    /**
     * Maps each express ad view to the list position it was last bound at and is filled in
     * fillGDTMBData. The second constructor or setmAdViewPositionMap can replace it with the
     * caller's map, so the caller can read these positions.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    /**
     * The context must be an Activity, because it is cast to reach the window manager; any other
     * Context throws ClassCastException. The beans list is kept by reference, so the caller's
     * changes show after notifyDataSetChanged.
     */
    public JingpinAdapter(Context context, List<ADVideoDataListBean> beans) {
        this.context = context;
        this.beans = beans;
        this.inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    /**
     * Same as the first constructor, but ad view positions are written into the caller's map
     * instead of a private one.
     */
    public JingpinAdapter(Context context, List<ADVideoDataListBean> beans,
                          HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
        this.context = context;
        this.beans = beans;
        this.mAdViewPositionMap = mAdViewPositionMap;
        this.inflater = LayoutInflater.from(context);
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    /**
     * 销毁视频资源
     */
    public void destroyVideo() {
        // Walks every position and destroys the NativeMediaADData of TYPE_GDT rows only;
        // TYPE_GDTMB ad views and other rows are left alone, and a null list is skipped.
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                if (isAd(i)) {
                    NativeMediaADData adData = beans.get(i).getAdData();
                    if (adData != null) {
                        adData.destroy();
                    }
                }
            }
        }
    }

    /**
     * True only for TYPE_GDT rows. TYPE_GDTMB rows also hold ads but count as false here, so
     * destroyVideo and updateDownloadingItem pass over them.
     */
    public boolean isAd(int position) {
        boolean isAd = false;
        switch (getItemViewType(position)) {
            case TYPE_GDT:
                isAd = true;
                break;
            case TYPE_DATA:
            case TYPE_GDTMB:
            case TYPE_SELF:
            default:
                break;
        }
        return isAd;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getItemViewType then index the list directly
        // and are only called for positions below this count.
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

    /**
     * Must equal the number of TYPE_ constants below, because ListView keeps one recycle pool per
     * type and expects getItemViewType to return 0 to count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    private static final int TYPE_DATA = 0;
    private static final int TYPE_GDT = 1;
    private static final int TYPE_GDTMB = 2;
    private static final int TYPE_SELF = 3;

    /**
     * "gdt" maps to TYPE_GDT, "gdtmb" to TYPE_GDTMB, "self" to TYPE_SELF, and anything else,
     * including null, to TYPE_DATA. The literal is the receiver of equals, so a null type does not
     * throw.
     */
    @Override
    public int getItemViewType(int position) {
        ADVideoDataListBean bean = beans.get(position);
        String adType = bean.getType();
        return "gdt".equals(adType) ? TYPE_GDT : "gdtmb".equals(adType) ? TYPE_GDTMB
                : "self".equals(adType) ? TYPE_SELF : TYPE_DATA;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder that matches the row type is set; the other two stay null and are not
        // passed on.
        ViewHolder holder = null;
        ViewHolderGDT holderGDT = null;
        ViewHolderGDTMB holderGDTMB = null;
        int type = getItemViewType(position);
        // A recycled convertView comes from the same type's pool, so its tag can be cast to that
        // type's holder without an instanceof check.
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
                    holderGDTMB.container = (ViewGroup) convertView
                            .findViewById(R.id.express_ad_container);
                    convertView.setTag(holderGDTMB);
                    break;
                // TYPE_SELF and TYPE_DATA share the list-item layout and holder; fillNormalData
                // later decides what they show from the video bean, not from the row type.
                case TYPE_SELF:
                case TYPE_DATA:
                    convertView = inflater.inflate(R.layout.jingpin_list_item, null);
                    holder = new ViewHolder();
                    holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
                    holder.ad_log = (ImageView) convertView.findViewById(R.id.ad_log);
                    holder.my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_yanyuan = (TextView) convertView.findViewById(R.id.tv_yanyuan);
                    holder.tv_release = (TextView) convertView.findViewById(R.id.tv_release);
                    holder.tv_gengxin = (TextView) convertView.findViewById(R.id.tv_gengxin);
                    holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                    convertView.setTag(holder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_GDT:
                    holderGDT = (ViewHolderGDT) convertView.getTag();
                    break;
                case TYPE_GDTMB:
                    holderGDTMB = (ViewHolderGDTMB) convertView.getTag();
                    break;
                case TYPE_SELF:
                case TYPE_DATA:
                    holder = (ViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        // This switch binds data on both fresh and recycled rows. Every field a fill method
        // touches must be set on every path, or a row shows a previous item's values.
        switch (type) {
            case TYPE_SELF:
            case TYPE_DATA:
                fillNormalData(holder, type, position);
                break;
            case TYPE_GDT:
                fillGDTData(position, holderGDT);
                break;
            case TYPE_GDTMB:
                fillGDTMBData(position, convertView, holderGDTMB);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 自营广告数据填充
     *
     * @param holder holder
     * @param p      position
     * @param bean   VideoDataListBean
     */
    private void fillSelfADData(ViewHolder holder, int p, final VideoDataListBean bean) {
        // Width is a third of the display and height follows the ad's thumbnail scale. For
        // example, a 1080-pixel display gives width 360, and a scale of 1.5 then gives height 540.
        ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
        params.width = display.getWidth() / 3;
        params.height = (int) (bean.getAd_thumbnailscal() * params.width);
        holder.my_image_view.setLayoutParams(params);
        holder.my_image_view.setImageURI(bean.getAd_thumbnail());
        holder.tv_title.setText(bean.getAd_name());

        // Marks the row as promoted and shows the ad badge; normalData hides the badge again when
        // the row is reused for a plain entry.
        holder.tv_type.setText("推广");
        holder.ad_log.setVisibility(View.VISIBLE);
        String tv_textString = bean.getAd_description();
        if (!TextUtils.isEmpty(tv_textString)) {
            holder.tv_gengxin.setVisibility(View.VISIBLE);
            holder.tv_gengxin.setText(tv_textString);
        } else {
            holder.tv_gengxin.setVisibility(View.GONE);
        }
        // Actor and release lines are hidden because a recycled row may still show them from a
        // plain entry.
        holder.tv_yanyuan.setVisibility(View.GONE);
        holder.tv_release.setVisibility(View.GONE);

        // The listener is set again on every bind, so a reused row opens the ad of its current
        // bean rather than the one it was first built for.
        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.openAD(context, bean, "yuansheng_count");
            }
        });
    }

    /**
     * 广点通广告数据填充
     *
     * @param index  position
     * @param holder ViewHolderGDT
     */
    private void fillGDTData(int index, ViewHolderGDT holder) {
        // Binding is skipped when the bean or its ad data is null, so a recycled row keeps
        // whatever it showed last.
        if (beans.get(index) != null) {
            final NativeMediaADData ad = beans.get(index).getAdData();
            if (ad != null) {
                // Uses the icon URL and falls back to the image URL when the icon URL is empty.
                holder.logo.setImageURI(TextUtils.isEmpty(ad.getIconUrl()) ? ad.getImgUrl() : ad.getIconUrl());
                holder.name.setText(ad.getTitle());
                holder.desc.setText(ad.getDesc());
                // Exposure is reported with the info container on every bind, including rebinds of
                // the same row.
                ad.onExposured(holder.adInfoContainer);
                // Both the button and the whole info container forward clicks to the ad itself.
                holder.download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.onClicked(v);
                    }
                });
                holder.adInfoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.onClicked(v);
                    }
                });
                // The label logic here matches updateDownloadingItem, which refreshes the same
                // button without a full rebind; the two must change together.
                if (!ad.isAPP()) {
                    // 如果不是应用类广告，按钮显示为浏览
                    holder.download.setText("浏览");
                } else { // 如果是应用类广告，按钮根据状态有不同的显示
                    switch (ad.getAPPStatus()) {
                        case 0:  // 应用未安装
                            holder.download.setText("下载");
                            break;
                        case 1:  // 应用未启动
                            holder.download.setText("启动");
                            break;
                        case 2:  // 应用可升级
                            holder.download.setText("更新");
                            break;
                        case 4:  // 下载中，显示下载进度
                            holder.download.setText(ad.getProgress() + "%");
                            break;
                        case 8:  // 下载完成
                            holder.download.setText("安装");
                            break;
                        case 16: // 下载失败，重新下载
                            holder.download.setText("下载失败，重新下载");
                            break;
                        default:
                            holder.download.setText("浏览");
                    }
                }
            }
        }
    }

    /**
     * 广点通模板广告数据填充
     *
     * @param p              position
     * @param convertView    convertView
     * @param holderGDTMB    ViewHolderGDTMB
     */
    private void fillGDTMBData(int p, View convertView, ViewHolderGDTMB holderGDTMB) {
        if (beans.get(p) != null) {
            final NativeExpressADView adView = beans.get(p).getAdView();
            if (adView != null) {
                // The position is recorded before the early return, so it stays current even when
                // the same ad view is rebound at a new index.
                mAdViewPositionMap.put(adView, p); // 广告在列表中展示的位置
                if (holderGDTMB.container.getChildCount() > 0
                        && holderGDTMB.container.getChildAt(0) == adView) {
                    // 复用的是同一个广告View，无需重新添加
                    return;
                }

                // Clears a different ad view left behind in a recycled container.
                if (holderGDTMB.container.getChildCount() > 0) {
                    holderGDTMB.container.removeAllViews();
                }

                // A view can have only one parent, so the ad view is first detached from any row
                // that held it; otherwise addView throws IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                holderGDTMB.container.addView(adView);
                /** 调用render方法后sdk才会开始展示广告 */
                adView.render();
            }
        }
    }

    /**
     * 本地数据填充
     *
     * @param holder holder
     * @param type   type
     * @param index  position
     */
    private void fillNormalData(ViewHolder holder, int type, int index) {
        // Chooses by the video bean's ad platform rather than the row type: "ad" binds the
        // self-run ad layout, and anything else binds a plain video entry.
        if (beans.get(index) != null) {
            VideoDataListBean bean = beans.get(index).getVideoDataListBean();
            if (bean != null) {
                if ("ad".equals(bean.getAd_platform())) {
                    fillSelfADData(holder, index, bean);
                } else {
                    normalData(holder, index, bean);
                }
            }
        }
    }

    /**
     * 常规数据填充
     *
     * @param holder holder
     * @param index  position
     * @param bean   VideoDataListBean
     */
    private void normalData(ViewHolder holder, final int index, final VideoDataListBean bean) {
        // Sizes the thumbnail like fillSelfADData, but picks the big or small scale and thumbnail
        // from AppConfig.isshowHDPicture. For example, width 360 with a small scale of 1.4 gives
        // height 504.
        ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
        params.width = display.getWidth() / 3;
        params.height = (int) ((AppConfig.isshowHDPicture ? bean.getScal_big() : bean.getScal_small()) * params.width);
        holder.my_image_view.setLayoutParams(params);
        holder.my_image_view.setImageURI(AppConfig.isshowHDPicture ? bean.getBigThumbnail() : bean.getThumbnail());
        //电影名称
        holder.tv_title.setText(bean.getName());
        //电影类型
        holder.tv_type.setText(bean.getCategory());
        // Builds the episode note. For a finished show, a count of "", "0" or "1" gives "(已完结)",
        // and a count of "40" gives "(40集全)".
        String tv_textString = "";
        if ("1".equals(bean.getCompleted())) {
            String episode_count = bean.getEpisode_count();
            if ("".equals(episode_count) || "1".equals(episode_count) || "0".equals(episode_count)) {
                tv_textString = "(已完结)";
            } else {
                tv_textString = "(" + episode_count + "集全)";
            }
        } else {
            // For an ongoing show, an empty or "0" updated count gives no note, and a missing
            // total with 12 updated gives "(更新到12集)". A total of 40 with 12 updated gives "(更新到12集
            // 共40集)", and equal values such as both "40" give "(40集全)".
            String episode_count = bean.getEpisode_count();
            String episode_updated = bean.getEpisode_updated();
            if ("".equals(episode_count) || "0".equals(episode_count)
                    || "".equals(episode_updated) || "0".equals(episode_updated)) {
                if ("".equals(episode_updated) || "0".equals(episode_updated)) {
                    tv_textString = "";
                } else {
                    tv_textString = "(更新到" + episode_updated + "集)";
                }
            } else {
                // contentEquals compares characters, so "40" and "040" count as different.
                if (episode_count.contentEquals(episode_updated)) {
                    tv_textString = "(" + episode_count + "集全)";
                } else {
                    tv_textString = "(更新到" + episode_updated
                            + "集" + "  共" + episode_count + "集)";
                }
            }
        }
        // Hides the ad badge that a recycled self-ad row may have shown.
        holder.ad_log.setVisibility(View.GONE);

        // An empty note hides the line instead of leaving a blank gap.
        if (!TextUtils.isEmpty(tv_textString)) {
            holder.tv_gengxin.setVisibility(View.VISIBLE);
            holder.tv_gengxin.setText(tv_textString);
        } else {
            holder.tv_gengxin.setVisibility(View.GONE);
        }
        //主演
        if (TextUtils.isEmpty(bean.getCompere())) {
            holder.tv_yanyuan.setVisibility(View.GONE);
        } else {
            holder.tv_yanyuan.setVisibility(View.VISIBLE);
            String name = bean.getCompere();
            holder.tv_yanyuan.setText("主演:" + name);
        }
        //上映
        if (TextUtils.isEmpty(bean.getReleaseDate())) {
            holder.tv_release.setVisibility(View.GONE);
        } else {
            holder.tv_release.setVisibility(View.VISIBLE);
            String name = bean.getReleaseDate();
            holder.tv_release.setText("上映:" + name);
        }
        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read from the list at click time, so the click follows whatever is
                // at this index then, not the bean bound earlier.
                final VideoDataListBean vd = beans.get(index).getVideoDataListBean();
                // A cid or a vid is needed; with both empty, the click only shows a toast.
                if (TextUtils.isEmpty(vd.getCid()) && TextUtils.isEmpty(vd.getVid())) {
                    Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                } else {
                    // Platforms that AppConfig.isPlayOnweb accepts open VideoListActivity with
                    // only cid, title and platform. All others open TVUIShowContent with both ids,
                    // a type marker, both thumbnail scales, both thumbnail URLs and the platform.
                    if (AppConfig.isPlayOnweb(vd.getPlatform())) {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_CVID", vd.getCid());
                        intent.putExtra("EXTRA_TITLE", vd.getName());
                        intent.putExtra("platform", vd.getPlatform());
                        //章节列表
                        intent.setClass(context, VideoListActivity.class);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Logger.debug("JingpinAdapter cid:" + vd.getCid());
                        intent.putExtra("EXTRA_CVID", vd.getCid());
                        intent.putExtra("EXTRA_VID", vd.getVid());
                        intent.putExtra("EXTRA_TITLE", vd.getName());
                        intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
                        intent.putExtra("cid_scal_big", vd.getScal_big());
                        intent.putExtra("cid_scal_small", vd.getScal_small());
                        intent.putExtra("cid_bigThumbnail", vd.getBigThumbnail());
                        intent.putExtra("cid_thumbnail", vd.getThumbnail());
                        intent.putExtra("EXTRA_PLATFORM", vd.getPlatform());
                        intent.setClass(context, TVUIShowContent.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Strips one exact em opening tag, with its double space and class, plus every closing em tag;
     * any other spelling of the tag is left as is.
     */
    private String remove(String str) {
        String re = str;
        re = re.replace("<em  class=\"c_txt3\">", "");
        re = re.replace("</em>", "");
        return re;
    }

    /**
     * Holder for TYPE_GDT rows built from item_ad.
     */
    private static class ViewHolderGDT {
        MediaView mediaView;
        SimpleDraweeView logo;
        ImageView poster;
        TextView title;
        TextView name;
        TextView desc;
        Button play;
        Button download;
        RelativeLayout adInfoContainer;
    }

    /**
     * Holder for TYPE_GDTMB rows; the container receives the express ad view.
     */
    private static class ViewHolderGDTMB {
        ViewGroup container;
    }

    /**
     * Holder shared by TYPE_DATA and TYPE_SELF rows built from jingpin_list_item.
     */
    private final static class ViewHolder {
        ImageView ad_log;
        LinearLayout la_content;
        SimpleDraweeView my_image_view;
        TextView tv_title;
        TextView tv_type;
        TextView tv_yanyuan;
        TextView tv_release;
        TextView tv_gengxin;
    }

    /**
     * Replaces the position map; later binds write into the new map, while earlier entries stay in
     * the old one.
     */
    public void setmAdViewPositionMap(HashMap<NativeExpressADView, Integer> mAdViewPositionMap) {
        this.mAdViewPositionMap = mAdViewPositionMap;
    }

    /**
     * 更新当前正在下载的广点通广告的协议状态
     *
     * @param nativeMediaADData 广点通广告 {@link NativeMediaADData}
     * @param mListView listView
     */
    public void updateDownloadingItem(NativeMediaADData nativeMediaADData, ListView mListView) {
        // Only rows on screen are updated; off-screen rows get the current label from fillGDTData
        // when they are next bound.
        int first = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();

        for (int i = first; i <= last; ++i) {
            // The ad is matched by equals against each visible TYPE_GDT bean; a null argument
            // matches nothing.
            if (isAd(i) && nativeMediaADData != null && nativeMediaADData.equals(beans.get(i).getAdData())) {
                // The child index is the position minus the first visible position; for example,
                // with first at 5, position 7 is child 2.
                View view = mListView.getChildAt(i - first);
                // Only a child whose tag is a TYPE_GDT holder is touched.
                if (view.getTag() instanceof ViewHolderGDT) {
                    ViewHolderGDT holderGDT = (ViewHolderGDT) view.getTag();
                    if (!nativeMediaADData.isAPP()) {
                        // 如果不是应用类广告，按钮显示为浏览
                        holderGDT.download.setText("浏览");
                    } else { // 如果是应用类广告，按钮根据状态有不同的显示
                        switch (nativeMediaADData.getAPPStatus()) {
                            case 0:  // 应用未安装
                                holderGDT.download.setText("下载");
                                break;
                            case 1:  // 应用未启动
                                holderGDT.download.setText("启动");
                                break;
                            case 2:  // 应用可升级
                                holderGDT.download.setText("更新");
                                break;
                            case 4:  // 下载中，显示下载进度
                                holderGDT.download.setText(nativeMediaADData.getProgress() + "%");
                                break;
                            case 8:  // 下载完成
                                holderGDT.download.setText("安装");
                                break;
                            case 16: // 下载失败，重新下载
                                holderGDT.download.setText("下载失败，重新下载");
                                break;
                            default:
                                holderGDT.download.setText("浏览");
                        }
                    }
                }
            }
        }
    }
}
