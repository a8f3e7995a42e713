/*
 * Opens an order-list screen for one guest. It reads the "admin" and "uid" extras and builds a
 * buyer-order-list URL from them. That URL is handed to an Admin_OrderList subclass placed in the
 * container.
 */
package com.elritix.taiwanlodge.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.order.Admin_OrderList;
import com.elritix.taiwanlodge.base.BaseZActivity;
import com.elritix.taiwanlodge.util.Jumper;

public class OrderHistory_Activity extends BaseZActivity {

    /**
     * These are static, so each onCreate overwrites the values for every instance.
     */
    static int adminid,uid;

    @ViewInject(R.id.fragment_layout)
    FrameLayout fragment_layout;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @Override
    public String pageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderhistory);
        ViewUtils.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.orderhistory);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed()  );
        Bundle extras = getIntent().getExtras();
        adminid = Jumper.getBundleNum(extras, "admin");
        uid = Jumper.getBundleNum(extras, "uid");
        newOrderHistory fragment = new newOrderHistory();
        StringBuffer sb = new StringBuffer();
        // adminid fills the "uid" query parameter, and the uid extra is sent as "cid".
        sb.append(String.format("https://api.homestay-app.example/v2/order/buyerorderlist/?&uid=%d",adminid));
        sb.append("&sort=0");
        sb.append("&cid=" + uid);
        fragment.setUrl(sb.toString());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

    }

    /**
     * Differs from Admin_OrderList only in reporting its own page name.
     */
    public static class newOrderHistory extends Admin_OrderList{

        @Override
        public String pageName() {
            return "GuestOrderList";
        }
    }
}
