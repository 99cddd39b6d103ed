/*
 * Backs a list view with a fixed array of strings, one row per entry, inflated from the
 * item_of_list_resolution_item layout and recycled through a holder kept in the row's tag. The row
 * whose one-based position, written as decimal text, equals the selection string given to the
 * constructor is drawn green, and every other row white.
 */
package com.tv.nbplayer.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ysdqbfq.taaz.R;

public class QingxiduAdapter extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private String[] adapterBeans;
    private String selectQingxidu;

    public QingxiduAdapter(Activity context, String[] adapterBeans, String selectQingxidu) {
        this.context = context;
        this.adapterBeans = adapterBeans;
        this.inflater = LayoutInflater.from(context);
        this.selectQingxidu = selectQingxidu;
    }

    @Override
    public int getCount() {
        // A null array gives an empty list instead of a failure.
        return adapterBeans == null ? 0 : adapterBeans.length;
    }

    @Override
    public Object getItem(int position) {
        return adapterBeans[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for the row being bound; it is reassigned on each getView call, so it only has
     * meaning inside one call.
     */
    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_of_list_resolution_item, null);
            holder.txt_qingxidu_item = (TextView) convertView.findViewById(R.id.txt_qingxidu_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_qingxidu_item.setText(adapterBeans[position]);
        // The selection is matched as text against position + 1, so a selection of "2" turns the
        // second row (position 1) green; a null or non-numeric selection matches no row and all
        // rows stay white.
        if (("" + (position + 1)).equals(selectQingxidu)){
            holder.txt_qingxidu_item.setTextColor(Color.GREEN);
        }else{
            holder.txt_qingxidu_item.setTextColor(Color.WHITE);
        }

        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView txt_qingxidu_item;

    }
}
