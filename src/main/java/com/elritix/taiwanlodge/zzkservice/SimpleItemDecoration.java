/*
 * Every item gets the four constructor values as offsets, whatever its position. Between two items
 * the gaps add up, such as bottom plus top in a vertical list.
 */
package com.elritix.taiwanlodge.zzkservice;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The same offsets (left, top, right, bottom, in px) around every item. */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public SimpleItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
