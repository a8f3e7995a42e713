/*
 * The static factory only builds the intent and leaves starting it to the caller. onCreate reads
 * the order back from the same extra key and lays out a plain screen whose text is the order's
 * uname and room name on two lines.
 */
package com.elritix.taiwanlodge.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.base.BaseZActivity;

/** Review screen of an order: shows the lodge and room of the order it is handed (extra ORDER). */
public class CommentSend_Activity extends BaseZActivity {

    public static Intent go2CommentSend_Actitity(Activity activity, OrderModel order) {
        Intent intent = new Intent(activity, CommentSend_Activity.class);
        intent.putExtra("ORDER", order);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderModel order = (OrderModel) getIntent().getSerializableExtra("ORDER");
        // With no order extra the text is null, so the screen shows only its title.
        showPlain(getString(R.string.comment_send_title), order == null ? null : order.getUname() + "\n" + order.getRoom_name());
    }

    @Override
    public String pageName() {
        return "CommentSend";
    }
}
