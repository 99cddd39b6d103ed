/*
 * Lists one row per string in adapterBeans, but labels each row only by its one-based position,
 * never by the string itself. A parallel filters list marks the chosen row, which gets a
 * highlighted background. notifyDataSetChanged also toasts the label of the first true entry in
 * filters, so filters should be updated before it is called.
 */
package com.tv.nbplayer.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ysdqbfq.taaz.R;

import java.util.List;

public class ZhuanXianAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<String> adapterBeans;
    /**
     * Selection flags read by the same position as adapterBeans; it must have an entry for every
     * row.
     */
    private List<Boolean> filters;

    public ZhuanXianAdapter(Activity context, List<String> adapterBeans, List<Boolean> filters) {
        this.context = context;
        this.adapterBeans = adapterBeans;
        this.filters=filters;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return adapterBeans == null ? 0 : adapterBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.zhuanxian_list_item, null);
            holder.la_content = (LinearLayout) convertView.findViewById(R.id.la_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_jiemu = (TextView) convertView.findViewById(R.id.tv_jiemu);
            // The second text view is hidden once when the row is inflated and nothing shows it
            // again, so recycled rows keep it hidden.
            holder.tv_jiemu.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The label uses the position plus one, so position 0 reads with suffix 1.
        holder.tv_name.setText("极速线路-"+(position+1));
        if (filters.get(position)){
            holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.danlvse));
        }else{
            holder.la_content.setBackgroundColor(context.getResources().getColor(R.color.touming));
        }
        return convertView;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // indexOf returns -1 when no flag is true, which makes the toast read suffix 0; with
        // several true flags only the first is announced.
        int index=filters.indexOf(true);
        Toast.makeText(context,"正在加载:极速线路-"+(index+1),Toast.LENGTH_SHORT).show();
    }
    private class ViewHolder {
        TextView tv_name;
        TextView tv_jiemu;
        LinearLayout la_content;
    }
}
