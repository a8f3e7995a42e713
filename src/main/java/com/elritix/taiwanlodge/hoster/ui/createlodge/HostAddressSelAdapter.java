/*
 * Feeds a list widget from a list of HostPlaceEntity places, rendering each place's name into a
 * TextView row. Rows are inflated from host_address_sel_item, or reused when the widget hands an
 * old row back. The place list is kept by reference, given by the constructor or by setData.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elritix.cachebean.createlodge.HostPlaceEntity;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;

public class HostAddressSelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HostPlaceEntity> data = new ArrayList<>();

    public HostAddressSelAdapter(Context context, ArrayList<HostPlaceEntity> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replacing the list does not redraw anything; the widget shows the new places after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<HostPlaceEntity> data){
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give a count of zero.
        return (data != null && data.size() > 0) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (data != null && data.size() > 0) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Both new and recycled rows are cast to TextView, so the item layout's root has to be
        // one; the position is stored as the row's tag.
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.host_address_sel_item, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setTag(position);

        textView.setText(data.get(position).getName());
        return textView;
    }
}
