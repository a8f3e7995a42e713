/*
 * Loads URLs into ImageViews with Glide, always centre-cropped, in plain, non-animated,
 * source-cached, rounded-corner and circular forms. The rounded and circular forms load a Bitmap,
 * wrap it in a RoundedBitmapDrawable inside a custom target, and only then set it on the view.
 */
package com.elritix.taiwanlodge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Image loading through Glide.
 */
public class ZImageLoader {

    /**
     * The radius is in dp; on a density-3 screen it becomes 12 px.
     */
    private static final int DEFAULT_ROUND_DP = 4;

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().crossFade().into(imageView);
    }

    /** For list rows: no fade, so recycled rows do not flicker. */
    public static void loadSpecial(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().dontAnimate().into(imageView);
    }

    /**
     * Same as load: centre-cropped with a cross-fade.
     */
    public static void LoadNationTheme(Context context, String url, ImageView imageView) {
        load(context, url, imageView);
    }

    /** The ad picture is kept whole on disk so the splash shows it at once next time. */
    public static void loadAdsPic(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop()
                .dontAnimate().into(imageView);
    }

    public static void loadwithRound(Context context, String url, ImageView imageView) {
        loadwithRound(context, url, imageView, DEFAULT_ROUND_DP);
    }

    /** Corners rounded by radiusDp (dp). */
    public static void loadwithRound(Context context, String url, ImageView imageView, int radiusDp) {
        // Converts dp to pixels; for example, 4 dp at density 2.5 gives 10 px.
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        // Overriding setResource lets the loaded bitmap be wrapped before it reaches the view, so
        // the corners are rounded on the drawable itself rather than by the view.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                d.setCornerRadius(radius);
                imageView.setImageDrawable(d);
            }
        });
    }

    public static void loadCircyImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                // Replaces any corner radius with a circular shape for the loaded bitmap.
                d.setCircular(true);
                imageView.setImageDrawable(d);
            }
        });
    }
}
