/*
 * Feeds a list widget from a list of SelectCodeValue items, showing each item's name in a TextView
 * row. Rows are inflated from common_select_item_layout, or reused when the widget passes back an
 * old row. The list is held by reference, set by the constructor or by setData.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elritix.cachebean.createlodge.SelectCodeValue;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;

public class CommonSelectViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectCodeValue> data = new ArrayList<>();

    public CommonSelectViewAdapter(Context context, ArrayList<SelectCodeValue> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Only swaps the held list; the widget redraws after notifyDataSetChanged is called on this
     * adapter.
     */
    public void setData(ArrayList<SelectCodeValue> data){
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, the same as an empty one.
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
        // The layout's root must itself be a TextView, since both a fresh and a recycled row are
        // cast to it; the row's position is kept as its tag.
        if (convertView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_select_item_layout, parent, false);
        } else {
            textView = (TextView) convertView;
        }
        textView.setTag(position);

        textView.setText(data.get(position).getName());
        return textView;
    }
}
