/*
 * Supplies one banner page: createView makes a centre-cropped ImageView, and UpdateUI later loads
 * the page's URL into it with rounded corners, so createView must run before UpdateUI.
 */
package com.elritix.taiwanlodge.room;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.convenientbanner.Holder;

/** One banner page showing a picture URL with rounded corners. */
public class NetworkCornerImageHolderView implements Holder<String> {
    /**
     * Null until createView runs; UpdateUI draws into whatever view createView made last.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String url) {
        // The position is not used; only the URL decides the picture.
        ZImageLoader.loadwithRound(context, url, imageView);
    }
}
