package com.elritix.taiwanlodge.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Small view animations: open/close a view by its height, and a sideways shake. */
public class AnimatorUtil {

    /** Opens the view from its current height to height. */
    public static void layDown(View view, int height) {
        animateHeight(view, view.getHeight(), height);
    }

    /** Closes the view from its current height to 0. */
    public static void hideup(View view) {
        animateHeight(view, view.getHeight(), 0);
    }

    public static void hideup(View view, int from, int to) {
        animateHeight(view, from, to);
    }

    public static void shake(View view) {
        ObjectAnimator.ofFloat(view, "translationX", 0, 24, -24, 18, -18, 8, -8, 0)
                .setDuration(400)
                .start();
    }

    private static void animateHeight(View view, int from, int to) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300);
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) a.getAnimatedValue();
            view.setLayoutParams(lp);
        });
        animator.start();
    }
}
