/*
 * Feeds a staggered-grid RecyclerView that mixes content cards with two kinds of native ad rows.
 * The type string of each ADVideoDataListBean picks the row kind: "gdt" is a native media ad card,
 * "gdtmb" is an express ad view that spans the full row, and "self" or anything else is bound as a
 * normal content card. Normal cards size their image from the screen, show episode progress text,
 * and on click open an ad, a web-play list screen, or the detail screen with the item's ids and
 * thumbnails. The item list is replaced wholesale through addAlbums, and destroyVideo releases the
 * native media ad objects held by the current list.
 */
package com.tv.nbplayer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tv.nbplayer.aconline.VideoListActivity;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QQShowAdapter extends RecyclerView.Adapter implements IData {
    /**
     * Read in the constructor by casting the context to Activity, so the adapter must be built
     * with an Activity context.
     */
    Display display;
    private Context context;
    private List<ADVideoDataListBean> beans;
    private LayoutInflater inflater;
    /**
     * Supplies the EXTRA_PLATFORM value for every detail screen this adapter opens, whatever the
     * platform of the clicked item.
     */
    private QueryParam param;

    public QQShowAdapter(Context context, QueryParam queryParam) {
        super();
        this.context = context;
        beans = new ArrayList<ADVideoDataListBean>();
        inflater = LayoutInflater.from(context);
        this.param = queryParam;
        display = ((Activity) context).getWindowManager().getDefaultDisplay();
    }

    /**
     * Swaps in the caller's list by reference and sends no change notification, so the caller has
     * to refresh the view afterwards. isRefresh is not read. A null list makes getItemCount return
     * 0.
     */
    public void addAlbums(List<ADVideoDataListBean> addBeans, Boolean isRefresh) {
        this.beans = addBeans;
    }


    /**
     * These values line up with the numbering in the comment inside getItemViewType.
     */
    private static final int TYPE_DATA = 0;
    private static final int TYPE_GDT = 1; // 广点通 大图视频
    private static final int TYPE_GDTMB = 2; // 广点通 模板广告 整行显示
    private static final int TYPE_SELF = 3; // 自己的广告 按普通条目显示

    /**
     * 销毁广点通视频ADDATA
     */
    public void destroyVideo() {
        // Only positions classified as TYPE_GDT have their NativeMediaADData destroyed. Express ad
        // views are left untouched.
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
     * Only "gdt" rows count as ads here. "gdtmb" and "self" rows return false.
     */
    public boolean isAd(int position) {
        boolean isAd = false;
        switch (getItemViewType(position)) {
            case TYPE_GDT: {
                isAd = true;
                break;
            }
        }
        return isAd;
    }

    /**
     * The position itself is the id, so ids change whenever the list is replaced or reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list reports 0 rows, so the binding methods are never called with an index into
        // null.
        return beans == null ? 0 : beans.size();
    }

    /**
     * 自己的广告和普通视频内容一样
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View convertView;
        // TYPE_SELF shares the normal card layout and holder. The default branch covers any view
        // type outside the four constants.
        switch (viewType) {
            case TYPE_DATA:
            case TYPE_SELF: {
                // Inflated with a null parent, so the layout's own root layout attributes are not
                // applied at inflate time. The bind step therefore checks the class of the layout
                // params before changing the span.
                convertView = inflater.inflate(R.layout.show_grid_item, null);
                holder = new ViewHolder(convertView);
                break;
            }

            case TYPE_GDT: {
                convertView = inflater.inflate(R.layout.item_ad, null);
                holder = new ViewHolderGDT(convertView);
                break;
            }

            case TYPE_GDTMB: {
                convertView = inflater.inflate(R.layout.item_express_ad, null);
                holder = new ViewHolderGDTMB(convertView);
                break;
            }

            default:
                convertView = inflater.inflate(R.layout.show_grid_item, null);
                holder = new ViewHolder(convertView);
        }
        return holder;
    }

    /**
     * Maps each express ad view to the position it was last bound at, and is updated on every bind
     * of a "gdtmb" row.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row type is computed again from the bean, so it matches the holder only while the
        // list is not swapped between creating and binding the holder.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DATA:
            case TYPE_SELF: {
                fillNormalData((ViewHolder) holder, type, position);
                // The full-span flag is reset to false on every bind so that a normal card takes a
                // single column.
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);
                }
                break;
            }
            case TYPE_GDT: {
                fillGDTData(position, (ViewHolderGDT) holder);
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);
                }
                break;
            }
            case TYPE_GDTMB: {
                fillGDTMBData(position, (ViewHolderGDTMB) holder);
                // A fresh full-span LayoutParams with matching width is set on each bind, so the
                // express ad always covers every column of its row.
                StaggeredGridLayoutManager.LayoutParams slp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                slp.setFullSpan(true);
                holder.itemView.setLayoutParams(slp);
                break;
            }
            default: {
                fillNormalData((ViewHolder) holder, type, position);
                if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);
                }
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Assumes the list is non-null and the position is in range, since RecyclerView passes
        // only positions below getItemCount.
        ADVideoDataListBean bean = beans.get(position);
        // Comparing against the literal means a null or unknown type falls through to TYPE_DATA.
        // For example, "gdtmb" returns 2 and null returns 0.
        String adType = bean.getType();

        //判断是否为广告  0:自身平台视频 1:广点通 2:广点通模板广告 3:自己平台广告
        if ("gdt".equals(adType)) {
            return TYPE_GDT;
        } else if ("gdtmb".equals(adType)) {
            return TYPE_GDTMB;
        } else if ("self".equals(adType)) {
            return TYPE_SELF;
        }

        return TYPE_DATA;
    }

    private void fillNormalData(ViewHolder holder, int type, final int p) {
        // If the wrapper or its inner content bean is null, nothing is rebound and the recycled
        // holder keeps its earlier content and click listener.
        if (beans.get(p) != null) {
            final VideoDataListBean bean = beans.get(p).getVideoDataListBean();
            if (bean != null) {
                ViewGroup.LayoutParams params = holder.my_image_view.getLayoutParams();
                // The image is sized from the screen: on a 1080 by 1920 display it becomes 360
                // wide and 384 high.
                params.width = display.getWidth() / 3;
                params.height = display.getHeight() / 5;
                holder.my_image_view.setLayoutParams(params);
                //判断是否为广告
                if ("ad".equals(bean.getAd_platform())) {
                    // Entries whose ad platform is "ad" show the ad badge, name, optional
                    // description and thumbnail.
                    holder.ad_log.setVisibility(View.VISIBLE);
                    //广告
                    holder.tv_name.setText(bean.getAd_name());
                    String tv_textString = bean.getAd_description();
                    if (!TextUtils.isEmpty(tv_textString)) {
                        holder.tv_text.setVisibility(View.VISIBLE);
                        holder.tv_text.setText(tv_textString);
                    } else {
                        holder.tv_text.setVisibility(View.GONE);
                    }

                    String imag_url = bean.getAd_thumbnail();
                    holder.my_image_view.setImageURI(imag_url);
                } else {
                    holder.tv_name.setText(bean.getName());
                    String tv_textString = "";
                    String episode_count = "";
                    String episode_updated = "";
                    // Finished series: an episode count of "40" gives the full-count text with 40.
                    // An empty count, "1" or "0" gives the generic finished text.
                    if ("1".equals(bean.getCompleted())) {
                        episode_count = bean.getEpisode_count();
                        if (!"".equals(episode_count) && !"1".equals(episode_count) && !"0".equals(episode_count)) {
                            tv_textString = "(" + episode_count + "集全" + ")";
                        } else {
                            tv_textString = "(已完结)";
                        }
                    } else {
                        episode_count = bean.getEpisode_count();
                        episode_updated = bean.getEpisode_updated();
                        // Ongoing series with both values known: equal values give the full-count
                        // text. Otherwise updated "12" with count "40" gives the text showing 12
                        // of 40.
                        if (!"".equals(episode_count) && !"0".equals(episode_count) && !"".equals(episode_updated) && !"0".equals(episode_updated)) {
                            if (episode_count.contentEquals(episode_updated)) {
                                tv_textString = "(" + episode_count + "集全" + ")";
                            } else {
                                tv_textString = "(更新到" + episode_updated + "集  共" + episode_count + "集)";
                            }
                        } else {
                            // When only the updated value is known, only that value is shown. When
                            // neither is known the text stays empty and tv_text is hidden below.
                            if (!"".equals(episode_updated) && !"0".equals(episode_updated)) {
                                tv_textString = "(更新到" + episode_updated + "集)";
                            }
                        }
                    }

                    holder.ad_log.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(tv_textString)) {
                        holder.tv_text.setVisibility(View.VISIBLE);
                        holder.tv_text.setText(tv_textString);
                    } else {
                        holder.tv_text.setVisibility(View.GONE);
                    }
                    // AppConfig.isshowHDPicture picks the large thumbnail over the normal one.
                    String thumbnail = AppConfig.isshowHDPicture ? bean.getBigThumbnail() : bean.getThumbnail();
                    holder.my_image_view.setImageURI(thumbnail);
                }

                // The listener is set again on every bind so it captures the bean of the current
                // position.
                holder.la_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Ad entries go to AppConfig.openAD with a fixed count key. Content
                        // entries branch on cid and platform.
                        if ("ad".equals(bean.getAd_platform())) {
                            AppConfig.openAD(context, bean, "yuansheng_count");
                        } else {
                            // An empty cid shows a toast and opens nothing.
                            if (TextUtils.isEmpty(bean.getCid())) {
                                Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
                            } else if (AppConfig.isPlayOnweb(bean.getPlatform())) {
                                // Platforms that AppConfig.isPlayOnweb accepts open
                                // VideoListActivity with only the id, title and platform.
                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_CVID", bean.getCid());
                                intent.putExtra("EXTRA_TITLE", bean.getName());
                                intent.putExtra("platform", bean.getPlatform());
                                intent.setClass(context, VideoListActivity.class);
                                context.startActivity(intent);
                            } else {
                                // All other platforms open TVUIShowContent in online mode, passing
                                // the scale values and both thumbnails.
                                Intent intent = new Intent();
                                intent.putExtra("EXTRA_CVID", bean.getCid());
                                intent.putExtra("EXTRA_VID", "");
                                intent.putExtra("EXTRA_TITLE", bean.getName());
                                intent.putExtra("EXTRA_TYPE", "TYPE_ONLINE");
                                intent.putExtra("cid_scal_big", bean.getScal_big());
                                intent.putExtra("cid_scal_small", bean.getScal_small());
                                intent.putExtra("cid_bigThumbnail", bean.getBigThumbnail());
                                intent.putExtra("cid_thumbnail", bean.getThumbnail());
                                // The platform comes from the adapter's query parameter, not from
                                // the clicked bean.
                                intent.putExtra("EXTRA_PLATFORM", param.getPlatform());
                                intent.setClass(context, TVUIShowContent.class);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Views are looked up once when the holder is created and reused for every later bind.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout la_content;
        private ImageView iv_image;
        private ImageView ad_log;
        private SimpleDraweeView my_image_view;
        private TextView tv_text;
        private TextView tv_name;

        public ViewHolder(View convertView) {
            super(convertView);
            la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
            iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            ad_log = (ImageView) convertView.findViewById(R.id.ad_log);
            my_image_view = (SimpleDraweeView) convertView.findViewById(R.id.my_image_view);
            tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }

    private static class ViewHolderGDT extends RecyclerView.ViewHolder {
        TextView title;
        MediaView mediaView;
        RelativeLayout adInfoContainer;
        SimpleDraweeView logo;
        ImageView poster;
        TextView name;
        TextView desc;
        Button download;
        Button play;

        public ViewHolderGDT(View convertView) {
            super(convertView);
            mediaView = (MediaView) convertView.findViewById(R.id.gdt_media_view);
            adInfoContainer = (RelativeLayout) convertView.findViewById(R.id.ad_info);
            logo = (SimpleDraweeView) convertView.findViewById(R.id.img_logo);
            poster = (ImageView) convertView.findViewById(R.id.img_poster);
            name = (TextView) convertView.findViewById(R.id.text_title);
            desc = (TextView) convertView.findViewById(R.id.text_desc);
            download = (Button) convertView.findViewById(R.id.btn_download);
            play = (Button) convertView.findViewById(R.id.btn_play);
        }
    }

    private void fillGDTData(int position, ViewHolderGDT holder) {
        if (beans.get(position) != null) {
            final NativeMediaADData ad = beans.get(position).getAdData();
            if (ad == null) {
                return;
            }
            // The icon URL is preferred, and the ad's image URL is used when the icon URL is
            // empty.
            holder.logo.setImageURI(TextUtils.isEmpty(ad.getIconUrl()) ? ad.getImgUrl() : ad.getIconUrl());
            holder.name.setText(ad.getTitle());
            holder.desc.setText(ad.getDesc());
            // Called on every bind of the row, with the info container as the view passed to the
            // SDK.
            ad.onExposured(holder.adInfoContainer);
            // Both the action button and the info container pass clicks to ad.onClicked with the
            // view that was tapped.
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.onClicked(view);
                }
            });
            holder.adInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.onClicked(view);
                }
            });
            // Non-app ads always show the browse label. App ads map each listed status code to its
            // own label.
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
                        // Status 4 shows the progress as a percentage, for example 37 becomes
                        // "37%". Codes not listed fall back to the browse label.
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

    /**
     * Holds only the container that receives the SDK-provided express ad view.
     */
    private static class ViewHolderGDTMB extends RecyclerView.ViewHolder {
        ViewGroup container;

        public ViewHolderGDTMB(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.express_ad_container);
        }
    }

    private void fillGDTMBData(int position, ViewHolderGDTMB holderGDTMB) {
        if (beans.get(position) != null) {
            // A null ad view leaves the container as it was, which may still show an ad from a
            // recycled row.
            NativeExpressADView adView = beans.get(position).getAdView();
            if (adView == null) {
                return;
            }
            // 1. 记录广告View对应的位置
            mAdViewPositionMap.put(adView, position);
            // If the container's first child is already this ad view, the method returns early and
            // skips removing, re-adding and rendering it.
            if (holderGDTMB.container.getChildCount() > 0
                    && holderGDTMB.container.getChildAt(0) == adView) {
                // 容器中已经是当前的广告View，无需重新添加
                return;
            }

            // 2. 移除容器中的其他子View
            if (holderGDTMB.container.getChildCount() > 0) {
                // Clears whatever ad the recycled holder showed before.
                holderGDTMB.container.removeAllViews();
            }

            // 3. 如果广告View已有父容器，先将其从父容器中移除
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // 4. 添加并渲染广告View
            holderGDTMB.container.addView(adView);
            // Rendered only after the view sits in this container. The steps above first detach it
            // from any former parent, because a view that still has a parent cannot be added to
            // another one.
            adView.render();
        }
    }
}
