/*
 * The header is a TextView added as child 0 in the constructor, so the content is the last child
 * added after it. Touch handling intercepts a downward drag from the content's top, and moveTo
 * shifts the header and content by half the finger's travel. On release, the layout either opens
 * to the header height through startRefresh or animates back to 0. All motion outside a drag goes
 * through animateTo, which runs one ValueAnimator at a time from the current offset. While
 * refreshing is true, touches are ignored.
 */
package com.elritix.taiwanlodge.widget.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.widget.refresh.layout.api.RefreshLayout;
import com.elritix.taiwanlodge.widget.refresh.layout.listener.OnRefreshListener;

/**
 * Holds one content child. When the content cannot scroll up and the user drags down past the
 * header's height, the header stays open and the listener's onRefresh runs until finishRefresh().
 * Disabled (setEnabled(false)) it ignores drags; autoRefresh() works either way.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final TextView header;
    /**
     * 56dp in pixels, e.g. 112 at density 2; it is also the pull distance that arms a refresh.
     */
    private final int headerHeight;
    private final int touchSlop;
    private OnRefreshListener listener;
    /**
     * Set by startRefresh and cleared only by finishRefresh.
     */
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    /**
     * Current translation of the content in pixels; 0 means closed.
     */
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (56 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(getResources().getColor(R.color.widget_text_light));
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        animateTo(0);
    }

    /**
     * Bypasses the touch path, so it runs even when the layout is disabled and no drag has
     * happened.
     */
    public void autoRefresh() {
        startRefresh();
    }

    private void startRefresh() {
        refreshing = true;
        header.setText(R.string.widget_refresh_running);
        animateTo(headerHeight);
        // The header is already animating open when the listener runs, so the listener may call
        // finishRefresh at once.
        if (listener != null) listener.onRefresh(this);
    }

    private View content() {
        // Child 0 is the header, so with only the header present there is no content and drags
        // never start.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private static boolean canScrollUp(View v) {
        // Checks visible descendants too, so a list wrapped in another container still blocks the
        // pull while it is not at its top.
        if (v.canScrollVertically(-1)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && canScrollUp(c)) return true;
            }
        }
        return false;
    }

    /** Starts a drag once the finger has moved down past the slop while the content is at its top. */
    private boolean tryStartDrag(float y) {
        View content = content();
        if (!dragging && y - downY > touchSlop && content != null && !canScrollUp(content)) {
            dragging = true;
            // downY is reset to where the drag began, so the offset starts at 0 instead of jumping
            // by the slop.
            downY = y;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true once a drag starts takes the rest of the gesture from the content and
        // sends it to onTouchEvent.
        if (!isEnabled() || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return tryStartDrag(ev.getY());
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                // Claims the gesture even if no child took the down event, so the move events
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tryStartDrag(ev.getY())) {
                    // Uses half the finger travel. With a 112px header, the finger must move 224px
                    // past the drag start to reach release; upward moves stop at 0.
                    moveTo(Math.max(0, (ev.getY() - downY) / 2));
                    header.setText(offset >= headerHeight ? R.string.widget_refresh_release : R.string.widget_refresh_pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                // A release at or past the header height starts the refresh; a shorter pull, or a
                // gesture that never became a drag, slides back to 0.
                if (wasDragging && offset >= headerHeight) {
                    startRefresh();
                } else {
                    animateTo(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(float offset) {
        this.offset = offset;
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        // The header rides above the content: at offset 0 it sits one header height above the top,
        // and at offset = headerHeight it is fully shown.
        header.setTranslationY(offset - headerHeight);
        View content = content();
        if (content != null) content.setTranslationY(offset);
    }

    private void animateTo(float target) {
        // A running animation is cancelled so two never fight over offset; the new one starts from
        // wherever offset now is, over 200 ms.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(a -> moveTo((float) a.getAnimatedValue()));
        animator.start();
    }
}
