// Stand-in (replacement) for FlycoRoundView's RoundViewDelegate (com.flyco.roundview), which is not served.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** Paints its view's background as a rounded rectangle. */
public class RoundViewDelegate {
    private final View view;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(3 * view.getResources().getDisplayMetrics().density);
        view.setBackground(bg);
    }
}
