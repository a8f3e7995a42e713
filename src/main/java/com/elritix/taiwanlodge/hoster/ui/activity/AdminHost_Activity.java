/*
 * Hosts the four main host pages (orders, messages, price calendar, mine) in a pager that cannot
 * be swiped, switched only from the tab bar. On creation it registers on the Otto bus, logs in to
 * messaging through EaseMobHelper, builds pages and tabs, checks for an app update and requests
 * notice counts, then opens the tab named by the TABINDEX extra. Notice counts arrive on the bus
 * in getNoticeChange and become tab badges, and they are requested again on every resume. Leaving
 * needs two back presses within two seconds; onDestroy undoes the bus registration and detaches
 * the update presenter.
 */
package com.elritix.taiwanlodge.hoster.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.easemob.EaseMobHelper;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;
import com.elritix.business.util.LogUtil;
import com.elritix.cachebean.app.AppInfo;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.ElritixApplication;
import com.elritix.taiwanlodge.admin.fragment.AdminConversationListFragment;
import com.elritix.taiwanlodge.admin.order.Admin_OrderFragment;
import com.elritix.taiwanlodge.base.BaseAuthActivity;
import com.elritix.taiwanlodge.bus.BusProvider;
import com.elritix.taiwanlodge.hoster.ui.fragment.AdminMineFragment;
import com.elritix.taiwanlodge.hoster.ui.fragment.AdminPriceCalendarFragment;
import com.elritix.taiwanlodge.interfaces.LoadAction;
import com.elritix.taiwanlodge.service.AppAnalytiscService;
import com.elritix.taiwanlodge.update.UpdatePresenter;
import com.elritix.taiwanlodge.update.UpdateView;
import com.elritix.taiwanlodge.userinfo.UserInfo;
import com.elritix.taiwanlodge.userinfo.notify.AdminNotifyModel;
import com.elritix.taiwanlodge.util.LeakUtil;
import com.elritix.widget.StubbornViewPager;

import java.util.ArrayList;
import java.util.List;

public class AdminHost_Activity extends BaseAuthActivity implements UpdateView {


    @ViewInject(R.id.tabLayout)
    CommonTabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    StubbornViewPager viewPager;
    private int tabIndex = 0;
    private List<Fragment> fragmentList;
    private UpdatePresenter updatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adminhost);
        BusProvider.getInstance().register(this);
        ViewUtils.inject(this);
        dealIntent();
        EaseMobHelper.loginEaseMob(null);
        initFragmentList();
        initTabs();
        updatePresenter = new UpdatePresenter();
        updatePresenter.attachView(this);
        updatePresenter.checkVersion();
        AdminNotifyModel.getInstance().getNotice();
        setInitTab(tabIndex);
    }

    /**
     * Sets both tab bar and pager so they stay in step; false switches the page without a scroll
     * animation.
     */
    void setInitTab(int index) {
        tabLayout.setCurrentTab(index);
        viewPager.setCurrentItem(index, false);
    }

    private void dealIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;
        // getInt yields 0 when the key is missing, so the orders tab is the default.
        tabIndex = extras.getInt("TABINDEX");
    }

    private void initFragmentList() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new Admin_OrderFragment());
        fragmentList.add(new AdminConversationListFragment());
        fragmentList.add(new AdminPriceCalendarFragment());
        fragmentList.add(new AdminMineFragment());
        // Swiping is turned off so pages change only through the tab bar, and the offscreen limit
        // of 4 keeps every page alive once created.
        viewPager.setIs_CanScroll(false);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the same fragment instances built above rather than creating new ones
                // per call.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
    }

    private void initTabs() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // The title and icon arrays are parallel to fragmentList, so index i of each describes
        // page i.
        final String[] titles = {getString(R.string.tab_order), getString(R.string.tab_message), getString(R.string.price_calendar), getString(R.string.tab_mine)};
        int[] mIconUnselectIds = {R.drawable.tab_admin_order_un, R.drawable.tab_admin_msg_un, R.drawable.tab_admin_calendar_un, R.drawable.tab_admin_mine_un};
        int[] mIconSelectIds = {R.drawable.tab_admin_order_sel, R.drawable.tab_admin_msg_sel, R.drawable.tab_admin_calendar_sel, R.drawable.tab_admin_mine_sel};
        for (int i = 0; i < titles.length; i++) {
            // A final copy of i is needed for the anonymous class to capture it.
            final int index = i;
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titles[index];
                }

                @Override
                public int getTabSelectedIcon() {
                    return mIconSelectIds[index];
                }

                @Override
                public int getTabUnselectedIcon() {
                    return mIconUnselectIds[index];
                }
            });
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void showUpdateInfo(boolean hasUpdate, AppInfo appInfo) {
        // Without an update nothing is shown; the positive button hands off to the update
        // presenter.
        if (!hasUpdate) return;
        new AlertDialog.Builder(this).setTitle(R.string.update_app).setMessage(appInfo.getmUpdateRemark())
                .setPositiveButton(R.string.ok, (dialog, which) -> updatePresenter.update())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Time of the previous back press in milliseconds; it starts at 0 so the first press always
     * shows the toast.
     */
    long lastClickTime;

    @Override
    public void onBackPressed() {
        long thisTime = System.currentTimeMillis();
        // Quits only when the gap is positive and under 2000 ms, e.g. presses at t and t+1500
        // quit, while t and t+2500 just show the toast again and reset the time.
        if (thisTime - lastClickTime > 0 && thisTime - lastClickTime < 2000) {
            AppAnalytiscService.stop(ElritixApplication.getInstance());
            UserInfo.getInstance().release();
            finish();
            ElritixApplication.getInstance().quit();
        }
        lastClickTime = thisTime;
        showToast(R.string.clickagaintoquit);
    }

    @Override
    protected boolean isNeedCheckOptionalPermission() {
        return false;
    }

    @LoadAction
    public void afterLoad() {
        // Rebuilds the whole activity after a load action so pages are recreated with fresh state.
        recreate();
    }


    // 接收otto 总线队列
    @Subscribe
    public void getNoticeChange(AdminNotifyModel.Notice notice) {
        LogUtil.d(tag, notice.toString());
        // Tab 0 shows the order count, tab 1 a badge with count 0 for unread messages, tab 3 the
        // mine count; tab 2 never gets a badge.
        if (notice.getOrder() > 0) {
            tabLayout.showMsg(0, notice.getOrder());
        } else
            tabLayout.hideMsg(0);
        if (notice.getMsg() > 0) {
            tabLayout.showMsg(1, 0);
        } else
            tabLayout.hideMsg(1);
        if (notice.getMine() > 0) {
            tabLayout.showMsg(3, notice.getMine());
        } else
            tabLayout.hideMsg(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes counts whenever the screen returns; the result arrives through the bus in
        // getNoticeChange.
        AdminNotifyModel.getInstance().getNotice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus no longer delivers notices to this
        // finished activity.
        BusProvider.getInstance().unregister(this);
        updatePresenter.detach();
        LeakUtil.fixInputMethodManagerLeak(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String pageName() {
        return "AdminHost";
    }
}
