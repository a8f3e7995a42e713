package com.elritix.taiwanlodge.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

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
        setContentView(R.layout.po_plain_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.comment_send_title);
        toolbar.setNavigationOnClickListener(v -> finish());
        OrderModel order = (OrderModel) getIntent().getSerializableExtra("ORDER");
        if (order != null) {
            ((TextView) findViewById(R.id.tv_plain_text)).setText(order.getUname() + "\n" + order.getRoom_name());
        }
    }

    @Override
    public String pageName() {
        return "CommentSend";
    }
}
