/*
 * Builds the intent for a host's order and shows the order number prefixed with #. POSITION and
 * STATUS travel in the intent, but this screen reads only ORDERID.
 */
package com.elritix.taiwanlodge.admin.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** A host's order: shows the order number it is handed (extras ORDERID, POSITION, STATUS). */
public class Admin_OrderDetail_Actiivity extends BaseZActivity {

    /**
     * Returns the intent without starting it, so the caller chooses between startActivity and
     * startActivityForResult.
     */
    public static Intent go2AdminOrderDetail(Context context, String orderId, int position, int status) {
        Intent intent = new Intent(context, Admin_OrderDetail_Actiivity.class);
        intent.putExtra("ORDERID", orderId);
        intent.putExtra("POSITION", position);
        intent.putExtra("STATUS", status);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the ORDERID extra is missing, this shows "#null".
        showPlain(getString(R.string.admin_order_detail), "#" + getIntent().getStringExtra("ORDERID"));
    }

    @Override
    public String pageName() {
        return "AdminOrderDetail";
    }
}
