/*
 * Hosts the order list tabs. A ViewPager with OrderFragmentAdapter is titled from the
 * my_booking_status string array and linked to a TabLayout. The starting tab is the ORDERSTATUS
 * extra, defaulting to ALL. onNewIntent moves to the tab given in a newer intent without
 * rebuilding the pager. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy; it switches to tab index 3 when its action arrives. afterLoad recreates the whole
 * activity, and onResume asks the pager adapter to refresh its pages.
 */
package com.elritix.taiwanlodge.order.orderlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elritix.business.util.LogUtil;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseAuthActivity;
import com.elritix.taiwanlodge.interfaces.LoadAction;
import com.elritix.taiwanlodge.order.OrderFragmentAdapter;

public class MyOrder_Activity extends BaseAuthActivity implements RadioGroup.OnCheckedChangeListener {

    public static final String EMAIL = "EMAIL";
    /**
     * Intent extra holding the tab index to open; ALL is index 0 and WAITING is 1.
     */
    public static final String ORDERSTATUS = "ORDERSTATUS";
    public static final int ALL = 0;
    public static final int WAITING = 1;

    @ViewInject(R.id.order_search)
    ImageView order_search;

    /**
     * Tab index to show; it is read from the intent before initPager uses it.
     */
    private int originItem = 0;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    OrderFragmentAdapter adapter;
    String[] titles = new String[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_mine_my_order);
        ViewUtils.inject(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.order_center);
        if (getIntent() != null)
            originItem = getIntent().getIntExtra(ORDERSTATUS, ALL);
        initPager();
        registerAlipayResult();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the new one, which the next line
        // then reads.
        setIntent(intent);
        LogUtil.d("onNewIntent");
        if (getIntent() != null)
            originItem = getIntent().getIntExtra(ORDERSTATUS, ALL);
        // Switches tabs without animation; the pager and its fragments are kept.
        viewPager.setCurrentItem(originItem, false);
    }


    @LoadAction
    public void afterLoad() {
        // Rebuilds the activity, so the pager and every tab fragment are created again and reload
        // their data.
        recreate();
    }

    @OnClick({R.id.order_search})
    public void search(View view) {
        startActivity(new Intent(this, MyOrder_Search_Activity.class));
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
    }

    @Override
    public String pageName() {
        return "MyOrderList";
    }

    @Override
    protected int sensitiveConfig() {
        // Returns both sensitivity flags combined with bitwise OR.
        return SENSITIVE_LOGIN | SENSITIVE_LOGOUT;
    }

    private void initPager() {
        titles = getResources().getStringArray(R.array.my_booking_status);
        adapter = new OrderFragmentAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so one neighbouring page on each side stays
        // created.
        viewPager.setOffscreenPageLimit(0);
        //关联
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        viewPager.setCurrentItem(originItem, false);
    }


    @Override
    public void netError() {
        super.netError();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(tag, "AlipayResultReceiver");
            // WAITING + 2 is index 3, so the fourth tab is shown without animation.
            viewPager.setCurrentItem(WAITING + 2, false);
        }
    };

    public void registerAlipayResult() {
        // Registered on the activity context with this action string; onDestroy unregisters it, so
        // it must be registered exactly once per instance.
        IntentFilter filter = new IntentFilter("com.elritix.taiwanlodge.mine.MyOrderFragment.Receiver");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        Log.i(getClass().getSimpleName(), "ondestory");
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Asks the pager adapter to update its pages each time the activity resumes.
            adapter.notifyDataSetChanged();
        }
    }
}
