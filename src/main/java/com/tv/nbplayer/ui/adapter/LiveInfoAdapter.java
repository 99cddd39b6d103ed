/*
 * Lists live-programme entries with their title and show time, plus a selection highlight taken
 * from a parallel boolean list shared with the caller. Each row's icon is picked from the category
 * returned by TimeUtil.getLiveType (replay, live or reservation) and from whether the row is
 * selected. When a row is live and TVUIShowLive.getLiveType() returns "TYPE_LIVE", binding that
 * row moves the selection onto it and triggers a redraw.
 */
package com.tv.nbplayer.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.QueryLiveParam;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.TVUIShowLive;
import com.tv.nbplayer.utils.TimeUtil;
import com.ysdqbfq.taaz.R;

import java.util.List;

public class LiveInfoAdapter extends BaseAdapter implements IData {
    /**
     * One flag per entry in infos, indexed by position, because getView reads
     * filters.get(position) unconditionally.
     */
    private List<Boolean> filters;
    private LayoutInflater inflater;
    private QueryLiveParam param;
    private ViewHolder holder;
    private List<LiveInfo> infos;
    private Activity context;

    /**
     * Both lists are stored by reference, so the selection writes made during binding change the
     * caller's list.
     */
    public LiveInfoAdapter(Activity context, List<LiveInfo> infos, List<Boolean> filters) {
        inflater = LayoutInflater.from(context);
        this.infos = infos;
        this.filters = filters;
        this.context = context;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder field is overwritten on each call and describes only the view being bound.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.live_info_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.la_type = (LinearLayout) convertView.findViewById(R.id.la_type);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiveInfo info = infos.get(position);
        // Read before the selection may be moved below, so this bind uses the earlier value and
        // the redraw that follows applies the new one.
        boolean filter = filters.get(position);
        holder.tv_name.setText(info.getTitle());
        holder.tv_time.setText(info.getShowTime());
        // The selected row's type strip is blue and the other rows are transparent.
        if (filter) {
            holder.la_type.setBackgroundColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.la_type.setBackgroundColor(context.getResources().getColor(R.color.touming));
        }
        // Only the three matched categories set an icon. If an entry falls into none of them, a
        // recycled view keeps whatever icon it showed before.
        if (TimeUtil.getLiveType(info) == TimeUtil.HUIKAN) {
            // 回放
            if (filter) {
                holder.image.setBackgroundResource(R.drawable.huifang_p_1);
            } else {
                holder.image.setBackgroundResource(R.drawable.huifang_n_1);
            }
        } else if (TimeUtil.getLiveType(info) == TimeUtil.ZHIBO) {
            // 直播
            if (TVUIShowLive.getLiveType().equals("TYPE_LIVE")) {
                // With filters [true, false, false] and the live entry at position 2, the list
                // becomes [false, false, true], making the live row the selected one.
                for (int i = 0; i < filters.size(); i++) {
                    if (i == position) {
                        filters.set(i, true);
                    } else {
                        filters.set(i, false);
                    }
                }
                // The redraw rebinds every row, so the row that just gained selection is drawn
                // again with its flag now true.
                notifyDataSetChanged();
            }
            if (filter) {
                holder.image.setBackgroundResource(R.drawable.live_p_1);
            } else {
                holder.image.setBackgroundResource(R.drawable.live_n_1);
            }
        } else if (TimeUtil.getLiveType(info) == TimeUtil.YUYUE) {
            // 预约
            if (filter) {
                // Reservation rows use the pressed icon when selected and the normal icon
                // otherwise, like the other two categories.
                holder.image.setBackgroundResource(R.drawable.yuyue_p_1);
            } else {
                holder.image.setBackgroundResource(R.drawable.yuyue_n_1);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_name, tv_time;
        ImageView image;
        LinearLayout la_type;
    }

}
