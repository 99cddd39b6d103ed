/*
 * Shows a grid of episode cells for a list of video beans. Each cell gets a label from the bean's
 * name or index and a download icon found by vid in the shared AppConfig.downloadInfos. Its
 * colours come from the filters list, which is read at the same position as the beans, so both
 * lists must cover every position shown.
 */
package com.tv.nbplayer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.listener.PlayedListener;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class JujiAdapter extends BaseAdapter {
    private List<VideoDataListBean> lists;
    /**
     * One flag per episode at the same index; true selects the highlighted colours.
     */
    private List<Boolean> filters;
    private PlayedListener listener;
    /**
     * A shared field that is reassigned in each getView and only holds the holder of the row being
     * bound.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    private Context context;

    public JujiAdapter(Context context, List<VideoDataListBean> lists, List<Boolean> filters,
                       PlayedListener listener) {
        this.context = context;
        this.lists = lists;
        this.listener = listener;
        this.filters = filters;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Linear search of AppConfig.downloadInfos for the first entry whose vid equals the bean's
     * vid; returns null when none matches.
     */
    DownloadInfo findDownloadInfo(VideoDataListBean bean) {
        DownloadInfo info = null;
        for (DownloadInfo downloadInfo : AppConfig.downloadInfos) {
            if (downloadInfo.getVid().equals(bean.getVid())) {
                info = downloadInfo;
                break;
            }
        }
        return info;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.juji_grid_item, null);
            holder = new ViewHolder();
            holder.la_content = convertView.findViewById(R.id.la_content);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.img_log = (ImageView) convertView.findViewById(R.id.img_log);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When lists and filters differ in length, both sizes are printed to standard output and
        // binding goes on.
        if (lists.size() != filters.size()) {
            System.out.println(String.format("list.size=%s,filter.size=%s",
                    lists.size(), filters.size()));
        }
        // Names that start with "预告" show that word, and all others show index plus one, so index
        // 0 shows "1".
        if (!lists.get(position).getName().startsWith("预告")) {
            holder.tv_number.setText("" + (lists.get(position).getIndex() + 1));
        } else {
            holder.tv_number.setText("预告");
        }
        DownloadInfo currentInfo = findDownloadInfo(lists.get(position));
        // With no download entry, an empty platform gets the finished icon and any other platform
        // hides the icon.
        if (currentInfo == null) {
            if (TextUtils.isEmpty(lists.get(position).getPlatform())) {
                holder.img_log.setBackgroundResource(R.drawable.player_download_finish);
                holder.img_log.setVisibility(View.VISIBLE);
            } else {
                holder.img_log.setVisibility(View.GONE);
            }
        } else {
            // 状态16为下载完成
            if (currentInfo.getStatus() == DownloadInfo.OVER) {
                holder.img_log.setBackgroundResource(R.drawable.player_download_finish);
            } else {
                holder.img_log.setBackgroundResource(R.drawable.player_portrait_download_status_downloading);
            }
            holder.img_log.setVisibility(View.VISIBLE);
        }
        // A true flag gives background show_content_text_liang with baise text; false swaps the
        // two colours.
        if (filters.get(position)) {
            holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.show_content_text_liang));
            holder.tv_number.setTextColor(context.getResources().getColor(R.color.baise));
        } else {
            holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.baise));
            holder.tv_number.setTextColor(context.getResources().getColor(R.color.show_content_text_liang));
        }
        return convertView;
    }

    private class ViewHolder {
        View la_content;
        TextView tv_number;
        ImageView img_log;
    }
}
