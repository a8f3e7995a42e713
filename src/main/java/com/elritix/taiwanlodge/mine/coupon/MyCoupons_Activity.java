/*
 * Hosts three tabs of coupon lists, one Fragment_MyCoupon each, for the coupon statuses avai, used
 * and expire, all in MYCOUPON show mode. Tab titles come from the my_couponlist string array,
 * which therefore needs at least three entries. A right-hand button opens AddCouponActivity. When
 * it returns RESULT_OK, this activity finishes and starts a fresh copy of itself, so every tab
 * requests its list again.
 */
package com.elritix.taiwanlodge.mine.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.cachebean.mine.coupon.CouponModel.CouponSelectListener;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

public class MyCoupons_Activity extends BaseZActivity {

    String[] titles = new String[3];
    CouponsFragmentAdapter adapter;

    @ViewInject(R.id.coordinatorlayout)
    CoordinatorLayout coordinatorlayout;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        // Fields marked @ViewInject are filled here by xUtils, so toolbar, tabLayout and viewPager
        // can be used only after this call.
        ViewUtils.inject(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_coupon);

        titles = getResources().getStringArray(R.array.my_couponlist);
        adapter = new CouponsFragmentAdapter(getSupportFragmentManager(), titles);

        viewPager.setAdapter(adapter);
        // A limit of 3 covers more neighbors than the pager has pages, so all three tab fragments
        // stay alive while swiping.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
    }

    @OnClick(R.id.btn_right)
    void clickAddCoupon(View view) {
        Intent intent = new Intent(this, AddCouponActivity.class);
        // The same request code is checked in onActivityResult.
        startActivityForResult(intent, 38784);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 38784) {
            // Replacing the activity rather than refreshing in place rebuilds all three tabs with
            // fresh requests.
            finish();
            startActivity(new Intent(this, MyCoupons_Activity.class));
        }
    }

    private static class CouponsFragmentAdapter extends FragmentPagerAdapter {
        String[] titles = new String[3];
        CouponSelectListener listener;

        public CouponsFragmentAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        public void setCouponSelectListener(CouponSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment whose TYPE argument is chosen by position: 0 is avai,
            // 1 is used, 2 is expire.
            Fragment_MyCoupon coupon = new Fragment_MyCoupon();
            coupon.setCouponSelectListener(listener);
            Bundle bundle = new Bundle();
            String type = null;
            switch (position) {
                case 0:
                    type = "avai";
                    break;
                case 1:
                    type = "used";
                    break;
                case 2:
                    type = "expire";
                    break;
            }
            bundle.putString("TYPE", type);
            bundle.putString(Fragment_MyCoupon.SHOW_TYPE, "MYCOUPON");
            coupon.setArguments(bundle);
            return coupon;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // Fixed at three to match the positions handled in getItem and the titles read in
            // getPageTitle.
            return 3;
        }
    }

    @Override
    public String pageName() {
        return "MyCoupon";
    }
}
