/*
 * Renders a grid of episode cells, each showing a 1-based episode number or a fixed label, a
 * download badge, and a highlight for the selected cell. The caller passes in two lists: the
 * episodes and a parallel list of booleans that marks which cell is selected. Clicking a cell
 * rewrites that boolean list so only the clicked entry is true, redraws the grid, and then passes
 * the episode and its position to the PlayedListener. Each badge comes from scanning the global
 * AppConfig.downloadInfos for a record with the same vid.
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
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.listener.PlayedListener;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class JujiListAdapter extends BaseAdapter implements IData {
    private List<VideoDataListBean> lists;
    /**
     * Must hold one entry per item in lists, because getView reads filters.get(position) for every
     * row. The list is shared with the caller, so its writes are visible outside this adapter.
     */
    private List<Boolean> filters;
    private Context context;
    /**
     * Kept as a field but only valid during the current getView call, since it is replaced on
     * every bind.
     */
    private ViewHolder holder;
    private PlayedListener listener;
    private LayoutInflater inflater;

    public JujiListAdapter(Context context, List<VideoDataListBean> lists, List<Boolean> filters, PlayedListener listener) {
        super();
        this.context = context;
        this.lists = lists;
        this.listener = listener;
        this.filters = filters;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Linear scan that returns the first download record whose vid equals the item's vid, or null
     * when none matches or the list is empty.
     */
    DownloadInfo findDownloadInfo(VideoDataListBean item) {
        for (DownloadInfo info : AppConfig.downloadInfos) {
            if (info.getVid().equals(item.getVid())) {
                return info;
            }
        }
        return null;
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
            convertView = inflater.inflate(R.layout.juji_list_grid_item, null);
            holder = new ViewHolder();
            holder.la_content = convertView.findViewById(R.id.la_content);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.img_log = (ImageView) convertView.findViewById(R.id.img_log);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is set on every bind so that a recycled view captures the position of the
        // row it now shows, not the position of the row it showed before.
        holder.la_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: with filters [true, false, false], a click on position 2
                // leaves [false, false, true].
                for (int i = 0; i < filters.size(); i++) {
                    if (i == position) {
                        filters.set(position, true);
                    } else {
                        filters.set(i, false);
                    }
                }
                // Redraws all cells so the old highlight is cleared before the listener reacts to
                // the new choice.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onClickWhere(lists.get(position), position);
                }
            }
        });

        DownloadInfo currentInfo = findDownloadInfo(lists.get(position));
        // Every branch sets the visibility explicitly, because a recycled view may still carry the
        // previous row's badge state.
        if (currentInfo == null) {
            // Items with no download record and no platform still get the finished badge. Items
            // with no record that do have a platform get no badge.
            if (TextUtils.isEmpty(lists.get(position).getPlatform())) {
                holder.img_log.setBackgroundResource(R.drawable.player_download_finish);
                holder.img_log.setVisibility(View.VISIBLE);
            } else {
                holder.img_log.setVisibility(View.GONE);
            }
        } else {
            // DownloadInfo.OVER shows the finished icon. Any other status shows the in-progress
            // icon.
            if (currentInfo.getStatus() == DownloadInfo.OVER) {
                holder.img_log.setBackgroundResource(R.drawable.player_download_finish);
            } else {
                holder.img_log.setBackgroundResource(R.drawable.player_portrait_download_status_downloading);
            }
            holder.img_log.setVisibility(View.VISIBLE);
        }
        // getIndex is zero-based, so index 0 is shown as "1". Names that start with the literal
        // prefix show that prefix instead of a number.
        if (!lists.get(position).getName().startsWith("预告"))
            holder.tv_number.setText("" + (lists.get(position).getIndex() + 1));
        else
            holder.tv_number.setText("预告");
        // The highlight comes only from the selection list, not from the download state.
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
        View la_content;
        TextView tv_number;
        ImageView img_log;
    }

}
