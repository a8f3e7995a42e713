/*
 * Shows app languages as platform single-choice rows and keeps the choice in the entities'
 * selected flags: a tap marks only the tapped entity and redraws, and getSeleLanguage reads the
 * first flagged entity back.
 */
package com.elritix.taiwanlodge.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.elritix.cachebean.mine.AppLanguageItemEntity;
import com.elritix.taiwanlodge.util.BaseTAdapter;

import java.util.ArrayList;

/** Single-choice list of app languages; a tap selects that row. */
public class AppLanguageListAdapter extends BaseTAdapter<AppLanguageItemEntity> {

    public AppLanguageListAdapter(Context context, ArrayList<AppLanguageItemEntity> list) {
        super(context, list);
    }

    /** The selected row, or null when none is. */
    public AppLanguageItemEntity getSeleLanguage() {
        for (AppLanguageItemEntity entity : list) {
            if (entity.isSelected()) return entity;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        // The platform single-choice layout's root is a CheckedTextView, so new and reused rows
        // can be cast directly.
        CheckedTextView row = (CheckedTextView) convertView;
        AppLanguageItemEntity entity = list.get(position);
        row.setText(entity.getLanguageName());
        row.setChecked(entity.isSelected());
        row.setOnClickListener(v -> {
            for (AppLanguageItemEntity e : list) {
                // The comparison is by identity, so exactly the tapped entity is left selected
                // even if two entities are equal.
                e.setSelected(e == entity);
            }
            notifyDataSetChanged();
        });
        return row;
    }
}
