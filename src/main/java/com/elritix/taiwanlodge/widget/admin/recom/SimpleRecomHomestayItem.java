/*
 * setHomestay rebuilds the whole card from one homestay. The boxes and rooms lists are kept in the
 * same order, so the check box at index i stands for rooms.get(i). getSelectedRooms relies on that
 * pairing to map checked boxes back to rooms.
 */
package com.elritix.taiwanlodge.widget.admin.recom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;
import java.util.List;

/** A recommended homestay: its name, then one check box per room; getSelectedRooms gives the checked rooms. */
public class SimpleRecomHomestayItem extends LinearLayout {

    /**
     * Parallel to rooms; both lists are reset together in setHomestay.
     */
    private final List<CheckBox> boxes = new ArrayList<>();
    private List<SimpleRoom> rooms = new ArrayList<>();

    public SimpleRecomHomestayItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(getResources().getColor(R.color.widget_card));
    }

    public void setHomestay(SimpleHomeStay homestay) {
        // Clears the views and the box list first, so calling it again replaces the card instead
        // of appending to it.
        removeAllViews();
        boxes.clear();
        TextView name = new TextView(getContext());
        name.setText(homestay.getHomestay_name());
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setTextColor(getResources().getColor(R.color.widget_text));
        addView(name);
        // A homestay with no room list gets an empty one, leaving only the name and a selection
        // that is always empty.
        rooms = homestay.getRooms() != null ? homestay.getRooms() : new ArrayList<>();
        for (SimpleRoom room : rooms) {
            CheckBox box = new CheckBox(getContext());
            box.setText(room.getRoom_name());
            addView(box);
            boxes.add(box);
        }
    }

    /**
     * Returns a new list in room order, e.g. rooms A, B, C with B and C checked gives [B, C]; it
     * is empty before setHomestay.
     */
    public List<SimpleRoom> getSelectedRooms() {
        List<SimpleRoom> selected = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) selected.add(rooms.get(i));
        }
        return selected;
    }
}
