/*
 * Supplies one banner page: createView makes a center-cropped ImageView and keeps it in the
 * holder, and UpdateUI later fills that same view with the entry's image, so createView must run
 * first on each holder.
 */
package com.elritix.taiwanlodge.mainlist.global;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elritix.cachebean.homepage.DataEntity;
import com.elritix.taiwanlodge.util.ZImageLoader;
import com.elritix.taiwanlodge.widget.convenientbanner.Holder;

/** One banner page of the home (and host) page: the entry's picture. */
public class HomePageBannerHolderView implements Holder<DataEntity> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, DataEntity data) {
        // The entry's title becomes the image's spoken description.
        imageView.setContentDescription(data.getTitle());
        ZImageLoader.load(context, data.getImage(), imageView);
    }
}
