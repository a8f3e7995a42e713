package com.elritix.business.util;

import android.content.Context;

public class DeviceUtil {
    public static int getPixelFromDip(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of one of {@code count} items laid side by side across the screen: the screen width
     * less the outer margins and paddings (dp), less each item's left and right spacing (dp),
     * shared equally, times {@code ratio} (height / width).
     */
    public static int getAvgScreenHeight(Context context, int marginLeft, int marginRight, int paddingLeft,
                                         int paddingRight, int itemSpacing, int count, float ratio) {
        if (count <= 0) return 0;
        int free = getScreenWidth(context)
                - getPixelFromDip(context, marginLeft + marginRight + paddingLeft + paddingRight)
                - getPixelFromDip(context, itemSpacing) * 2 * count;
        return (int) (free / (float) count * ratio);
    }
}
