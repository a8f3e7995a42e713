package com.elritix.taiwanlodge.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elritix.cachebean.mine.AppLanguageItemEntity;

import java.util.ArrayList;

/** Single-choice list of app languages; a tap selects that row. */
public class AppLanguageListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AppLanguageItemEntity> list;

    public AppLanguageListAdapter(Context context, ArrayList<AppLanguageItemEntity> list) {
        this.context = context;
        this.list = list;
    }

    /** The selected row, or null when none is. */
    public AppLanguageItemEntity getSeleLanguage() {
        for (AppLanguageItemEntity entity : list) {
            if (entity.isSelected()) return entity;
        }
        return null;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AppLanguageItemEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView row = (CheckedTextView) convertView;
        AppLanguageItemEntity entity = list.get(position);
        row.setText(entity.getLanguageName());
        row.setChecked(entity.isSelected());
        row.setOnClickListener(v -> {
            for (AppLanguageItemEntity e : list) {
                e.setSelected(e == entity);
            }
            notifyDataSetChanged();
        });
        return row;
    }
}
