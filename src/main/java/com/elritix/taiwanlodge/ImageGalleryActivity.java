/*
 * Shows a pager of images loaded by URL, with a title and an "n/total" counter. Callers start it
 * through show(), which puts the name, starting index and URL list under the keys "name", "index"
 * and "url", and onCreate reads the same keys. The adapter's item-change listener updates the
 * counter. Glide's memory cache is cleared when the screen stops, and Back is delayed slightly
 * after the window leaves fullscreen.
 */
package com.elritix.taiwanlodge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.widget.GalleryWidget.BasePagerAdapter;
import com.elritix.taiwanlodge.widget.GalleryWidget.GalleryViewPager;
import com.elritix.taiwanlodge.widget.GalleryWidget.UrlPagerAdapter;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseZActivity implements View.OnClickListener {

    @ViewInject(R.id.viewer)
    GalleryViewPager mViewPager;
    @ViewInject(R.id.image_index)
    TextView mImageIndexText;
    @ViewInject(R.id.image_name)
    TextView mImageNameText;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    public static void show(Context context, String name, int page,ArrayList<String> urls){
        Intent intent = new Intent(context,ImageGalleryActivity.class);
        intent.putExtra("name",name);
        intent.putExtra("index",page);
        intent.putExtra("url",urls);
        context.startActivity(intent);
    }

    @Override
    public String pageName() {
        return "ImageGallery";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery_layout);
        ViewUtils.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Defaults to the first image when no index was passed.
        int index = getIntent().getIntExtra("index", 0);
        final ArrayList<String> urls =  getIntent().getStringArrayListExtra("url");
        String name = getIntent().getStringExtra("name");
        mImageNameText.setText(name);
        // Without a URL list no adapter is set: the name is still shown and the counter stays
        // blank.
        if(urls == null)return;
        UrlPagerAdapter adapter = new UrlPagerAdapter(this, urls);
        adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                // The addition runs before the string joins, so position 0 of 5 URLs shows "1/5".
                mImageIndexText.setText(currentPosition+1 + "/"+ urls.size());
            }
        });
        // Keeps up to 5 pages on each side of the current one alive, trading memory for smooth
        // swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(adapter);
        // Set after the adapter so the index refers to its pages; ViewPager clamps an index that
        // is out of range.
        mViewPager.setCurrentItem(index);
    }


    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees Glide's in-memory image cache whenever the gallery is no longer visible, since it
        // may have held many large pictures.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onBackPressed() {
        // Forces the window out of fullscreen first, then posts the real Back 1 ms later so the
        // window change is applied before the activity closes. The toolbar's up arrow also goes
        // through here.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageGalleryActivity.super.onBackPressed();
            }
        }, 1);
    }
}
