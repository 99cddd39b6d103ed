/*
 * Shows a grid of episode items, numbers each one, and badges those found in the shared
 * AppConfig.downloadInfos list as finished or downloading. A row is highlighted when its entry in
 * filters is true. Tapping an item checks the database by vid, refuses items with no platform, and
 * otherwise broadcasts a one-item download request built from the item plus the series-level name,
 * scales and thumbnails passed to the constructor. lists and filters are read at the same
 * position, so filters must be at least as long as lists.
 */
package com.tv.nbplayer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

public class XiazaiListAdapter extends BaseAdapter implements IData {
    private Context context;
    private LayoutInflater inflater;
    private List<VideoDataListBean> lists;
    /**
     * Selection flags indexed like lists; a true entry draws that row highlighted.
     */
    private  List<Boolean> filters;
    private String name_cid;
    private float cid_scal_big;
    private String cid_bigThumbnail;
    private float cid_scal_small;
    private String cid_thumbnail;

    public XiazaiListAdapter(Context context, List<VideoDataListBean> lists, List<Boolean> filters, String name_cid,float cid_scal_big,String cid_bigThumbnail,float cid_scal_small,String cid_thumbnail) {
        this.context = context;
        this.lists = lists;
        this.filters = filters;
        this.inflater = LayoutInflater.from(context);
        this.name_cid = name_cid;
        this.cid_scal_big = cid_scal_big;
        this.cid_bigThumbnail = cid_bigThumbnail;
        this.cid_scal_small = cid_scal_small;
        this.cid_thumbnail = cid_thumbnail;
    }

    /**
     * Linear scan of the app-wide download list for the first entry whose vid equals the bean's
     * vid; returns null when none matches, which getView treats as not queued.
     */
    DownloadInfo findDownloadInfo(VideoDataListBean bean) {
        DownloadInfo downloadInfo = null;

        for (DownloadInfo info : AppConfig.downloadInfos) {
            if (info.getVid().equals(bean.getVid())) {
                downloadInfo = info;
                break;
            }
        }
        return downloadInfo;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.juji_list_grid_item, null);
            holder = new ViewHolder();
            holder.la_content = convertView.findViewById(R.id.la_content);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.img_log = (ImageView) convertView.findViewById(R.id.img_log);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind so that it captures the current position, and a
        // recycled row acts on the item it now shows.
        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBHelper db = DBHelper.getInstance(context);
                // The duplicate check goes by vid against the database; a hit only shows a toast
                // and sends nothing.
                DownloadInfo downloadInfo = db.queryDownloadInfoFromVid(lists.get(position).getVid());
                if (downloadInfo != null) {
                    Toast.makeText(context, "该视频已经在下载列表了", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(lists.get(position).getPlatform())) {
                    Toast.makeText(context, "该视频是本地视频，不能下载哦", Toast.LENGTH_SHORT).show();
                } else {
                    Intent msgIntent = new Intent();
                    // The quality is read from AppConfig.getDownload_qingxidu at tap time. The
                    // series name, scales and thumbnails come from the constructor fields, and the
                    // episode's own values come from the bean.
                    DownloadInfo info = new DownloadInfo(
                            lists.get(position).getCid(),
                            lists.get(position).getVid(),
                            lists.get(position).getName(),
                            lists.get(position).getPlatform(),
                            AppConfig.getDownload_qingxidu(context),
                            name_cid,
                            lists.get(position).getIndex(),
                            cid_scal_small,
                            cid_scal_big,
                            cid_thumbnail,
                            cid_bigThumbnail,
                            lists.get(position).getScal_small(),
                            lists.get(position).getScal_big(),
                            lists.get(position).getThumbnail(),
                            lists.get(position).getBigThumbnail());
                    // The ArrayList goes through the Serializable overload of putExtra, so its
                    // DownloadInfo element has to serialize when the intent is delivered.
                    ArrayList<DownloadInfo> arrayList = new ArrayList<>();
                    arrayList.add(info);

                    msgIntent.setAction("com.zalmelio.nbplayer.ACTION_DOWNLOAD");
                    msgIntent.putExtra("EXTRA_DOWNINFO", arrayList);
                    msgIntent.putExtra("EXTRA_TYPE", 1);
                    // The download itself is left to whatever receives this broadcast action, and
                    // the confirming toast appears without waiting for it.
                    context.sendBroadcast(msgIntent);
                    Toast.makeText(context, "已经添加到下载列表了", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Not in the shared list and without a platform shows the finished badge; not in the list
        // with a platform hides the badge; in the list shows finished when the status equals
        // DownloadInfo.OVER and downloading otherwise.
        DownloadInfo currentInfo = findDownloadInfo(lists.get(position));
        if (currentInfo == null) {
            if (TextUtils.isEmpty(lists.get(position).getPlatform())) {
                holder.img_log.setBackgroundResource(R.drawable.player_download_finish);
                holder.img_log.setVisibility(View.VISIBLE);
            } else {
                holder.img_log.setVisibility(View.GONE);
            }
        } else {

            if (currentInfo.getStatus() == DownloadInfo.OVER) {
                holder.img_log.setBackgroundResource(R.drawable.player_download_finish);
            } else {
                holder.img_log.setBackgroundResource(R.drawable.player_portrait_download_status_downloading);
            }
            holder.img_log.setVisibility(View.VISIBLE);
        }
        // Names beginning with the preview prefix show that prefix instead of a number; every
        // other item shows its zero-based index plus one, so index 0 reads "1".
        if (lists.get(position).getName().startsWith("预告")){
            holder.tv_number.setText("预告");
        }else{
            holder.tv_number.setText(""+(lists.get(position).getIndex()+1));
        }
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous row's highlight.
        if (filters.get(position)) {
            holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.danlvse));
            holder.tv_number.setTextColor(context.getResources().getColor(R.color.baise));
        } else {
            holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.bantouming));
            holder.tv_number.setTextColor(context.getResources().getColor(R.color.show_content_text_liang));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_number;
        ImageView img_log;
        View la_content;
    }
}
