/*
 * Reports page changes by hooking setPrimaryItem, which ViewPager calls repeatedly, and passes on
 * only positions that differ from the last one reported.
 */
package com.elritix.taiwanlodge.widget.GalleryWidget;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/** A PagerAdapter that tells its listener each time the shown (primary) page changes. */
public abstract class BasePagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemChange(int currentPosition);
    }

    private OnItemChangeListener onItemChangeListener;
    /**
     * Starts at -1 so the first primary page, even position 0, is reported; a listener set later
     * hears nothing until the page changes.
     */
    private int currentPosition = -1;

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        this.onItemChangeListener = listener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != currentPosition) {
            currentPosition = position;
            if (onItemChangeListener != null) onItemChangeListener.onItemChange(position);
        }
    }
}
