package com.elritix.taiwanlodge.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** Holder of a single text row, for lists of plain strings. */
public class SimpleStringAdapter {

    public static class SimpleHolder extends RecyclerView.ViewHolder {
        public SimpleHolder(View itemView) {
            super(itemView);
        }

        /** The row view is a TextView. */
        public void setText(String text) {
            ((TextView) itemView).setText(text);
        }
    }
}
