/*
 * Gives a BaseAdapter its count, items and ids from a list kept by reference, leaving getView to
 * subclasses.
 */
package com.elritix.taiwanlodge.util;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list-backed BaseAdapter; subclasses write getView.
 */
public abstract class BaseTAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Kept by reference, so changes to it show once the adapter is told the data changed.
     */
    protected List<T> list;

    public BaseTAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty adapter.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when it moves.
        return position;
    }
}
