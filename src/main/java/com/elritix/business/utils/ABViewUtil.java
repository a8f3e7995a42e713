package com.elritix.business.utils;

import android.view.View;

public class ABViewUtil {
    /**
     * The height the view wants at its current width (or unbounded width when it has none yet),
     * e.g. to expand a collapsed container to the height of its content.
     */
    public static int getViewMeasuredHeight(View view) {
        int width = view.getWidth();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
