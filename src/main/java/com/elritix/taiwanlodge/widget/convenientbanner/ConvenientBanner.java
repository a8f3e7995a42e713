/*
 * setPages installs a new PagerAdapter over the given list, and each page view is made by a fresh
 * holder whenever the pager instantiates that position. Auto-turning is driven by one Runnable on
 * a Handler that reschedules itself. The turning flag records whether it should run, so detaching
 * from the window pauses it and reattaching resumes it after a full interval.
 */
package com.elritix.taiwanlodge.widget.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Paged banner: one page per data item, each made by a Holder from the creator; a tap on a page
 * reports its position. startTurning advances one page every interval (wrapping to the first).
 * setOnPageChangeListener is ViewPager's own and reports positions 0..size-1.
 */
public class ConvenientBanner<T> extends ViewPager {

    private final Handler handler = new Handler();
    private long interval;
    /**
     * True between startTurning and stopTurning; it survives a detach so onAttachedToWindow can
     * restart the timer.
     */
    private boolean turning;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps from the last page to the first, e.g. with 3 pages at page 2, (2+1)%3 = 0.
                // With 0 or 1 page nothing moves.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposts itself even when no page moved, so turning begins once the adapter has more
            // than one page.
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPages(final CBViewHolderCreator<? extends Holder<T>> creator, final List<T> datas,
                         final OnItemClickListener onItemClickListener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager.
                return datas == null ? 0 : datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<T> holder = creator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                if (onItemClickListener != null) {
                    // position is captured per page, so the listener receives the data index of
                    // the tapped page.
                    view.setOnClickListener(v -> onItemClickListener.onItemClick(position));
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startTurning(long autoTurningTime) {
        // Removes any queued turn first, so only one turn is pending at a time.
        stopTurning();
        interval = autoTurningTime;
        turning = true;
        handler.postDelayed(turn, interval);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            // Cleared before posting so a turn queued before the detach is not doubled.
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the queued turn is dropped; turning stays set for the next attach.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
