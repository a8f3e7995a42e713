/*
 * Builds a red, pill-shaped count badge 18 dp tall and places it over another view by rewrapping
 * that view. The constructor styles the badge and, when the target has a ViewGroup parent, swaps
 * the target for a FrameLayout holding both. setBadgePosition then moves the badge by changing its
 * FrameLayout gravity.
 */
package com.elritix.taiwanlodge.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round count badge over a target view. The constructor puts the target into a
 * FrameLayout (taking the target's place and layout params in its parent) and adds the badge on
 * top; the badge stays hidden until show(). Positions: 1 top left, 2 top right, 3 bottom left,
 * 4 bottom right, 5 centre.
 */
public class BadgeView extends TextView {

    /**
     * Indexed by position minus one, so position 2 maps to index 1, the top-right default the
     * constructor uses.
     */
    private static final int[] GRAVITIES = {
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (18 * density);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // A minimum width equal to the height keeps a one-digit badge round rather than narrow.
        setMinWidth(height);
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(GONE);
        // The wrapper is built only when the target already has a ViewGroup parent; the target's
        // index and layout params are read before removal so the FrameLayout takes exactly its
        // slot.
        if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout box = new FrameLayout(context);
            parent.addView(box, index, lp);
            box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height,
                    GRAVITIES[1]));
        }
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable shape = new GradientDrawable();
        // A 9 dp radius is half the 18 dp height, so both ends come out fully round.
        shape.setCornerRadius(9 * getResources().getDisplayMetrics().density);
        shape.setColor(color);
        setBackground(shape);
    }

    public void setBadgePosition(int position) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams && position >= 1 && position <= GRAVITIES.length) {
            ((FrameLayout.LayoutParams) lp).gravity = GRAVITIES[position - 1];
            setLayoutParams(lp);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
