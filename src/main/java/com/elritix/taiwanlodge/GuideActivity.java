/*
 * Shows the first-run guide: four full-page images in a ViewPager, with a dot indicator that
 * follows the selected page. IS_FIRST_USE is set to false as soon as the screen opens, so leaving
 * early still counts as having seen the guide. The skip control on every page and the enter button
 * on the last page share onClick, which opens the admin host screen or the main screen by the
 * admin flag and then finishes.
 */
package com.elritix.taiwanlodge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.hoster.ui.activity.AdminHost_Activity;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.util.SharedPUtils;
import com.elritix.widget.DotSwitchView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseZActivity implements View.OnClickListener {
    @ViewInject(R.id.indicator)
    DotSwitchView indicator;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Filled by initGuideViews before initViewPager runs, because the adapter reads this list for
     * its page count and its pages.
     */
    List<View> guideViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ViewUtils.inject(this);
        SharedPUtils.save(Const.IS_FIRST_USE, false);
        initGuideViews();
        initViewPager();
    }

    private void initViewPager() {
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are inflated once and kept in guideViews. Removing a page only detaches
                // it, and it is re-added when the pager asks for it again.
                container.removeView(guideViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(guideViews.get(position));
                // The view itself is returned as the page key, so isViewFromObject below is a
                // plain identity check.
                return guideViews.get(position);
            }

            @Override
            public int getCount() {
                return guideViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        indicator.setDuration(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the page that was just selected; scroll progress is
                // ignored.
                indicator.setCurrent(position);
            }
        });
    }


    private void initGuideViews() {
        guideViews = new ArrayList<>();
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        int[] images = {R.drawable.guide_page_1,
                R.drawable.guide_page_2,
                R.drawable.guide_page_3,
                R.drawable.guide_page_4};
        // The bound 4 must match the length of images, and guideViews.get(3) below assumes the
        // last page is at index 3, so adding a page means changing all three.
        for (int i = 0; i < 4; i++) {
            view = layoutInflater.inflate(R.layout.activity_welcome_view, null);
            view.findViewById(R.id.jump_over).setOnClickListener(this);
            ((ImageView) view.findViewById(R.id.image)).setBackgroundResource(images[i]);
            guideViews.add(view);
        }


        // The last page hides its skip control and shows the enter button; both route to the same
        // onClick.
        View last = guideViews.get(3);
        last.findViewById(R.id.jump_over).setVisibility(View.GONE);
        View enter = last.findViewById(R.id.click_to_enter);
        enter.setVisibility(View.VISIBLE);
        enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Same destination choice as AdvertisementActivity.justGo. Finishing keeps this guide off
        // the back stack.
        if (UserInfo.getInstance().isAdmin()) {
            startActivity(new Intent(this, AdminHost_Activity.class));
        } else {
            startActivity(new Intent(this, MActivity.class));
        }
        finish();
    }

    @Override
    public String pageName() {
        return "guide_page";
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
