/*
 * Binds UserOrderMime orders to list rows. setData swaps in a list and refreshes the rows. getView
 * fills each row's texts and picture and picks at most one action button. A button tap goes to the
 * listener given by setListener, which is read at tap time, so it can be set before or after the
 * data. With no listener, taps do nothing.
 */
package com.elritix.taiwanlodge.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritix.cachebean.homestay.order.UserOrderMime;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.order.OrderBtnClickTypeListener;
import com.elritix.taiwanlodge.util.ZImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the guest's orders: lodge, status, picture, dates, room and info. An order that can be
 * deleted shows a "delete" button, one that can be reviewed a "comment" button; a tap reports the
 * button type, the row and the order id to the listener.
 */
public class MyOrderListAdapter extends BaseAdapter {

    private final Context context;
    private List<UserOrderMime> data = new ArrayList<>();
    private OrderBtnClickTypeListener listener;

    public MyOrderListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OrderBtnClickTypeListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept as given. Later changes made by the caller show up on the next refresh.
     * Null is allowed and reads as zero rows.
     */
    public void setData(List<UserOrderMime> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<UserOrderMime> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public UserOrderMime getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one. Every text below is set on each call, so no
        // earlier order's text stays behind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.my_order_v2_item_layout, parent, false);
        UserOrderMime order = getItem(position);
        ((TextView) view.findViewById(R.id.tv_v2_order_name)).setText(order.getHs_name());
        ((TextView) view.findViewById(R.id.tv_v2_order_status)).setText(order.getStatus_str());
        ZImageLoader.loadSpecial(context, order.getImage(), (ImageView) view.findViewById(R.id.tv_v2_order_image));
        ((TextView) view.findViewById(R.id.tv_v2_order_check_in)).setText(order.getDate());
        ((TextView) view.findViewById(R.id.tv_v2_order_check_out)).setText(order.getCheckout());
        ((TextView) view.findViewById(R.id.tv_v2_order_room_name)).setText(order.getRoom_name());
        ((TextView) view.findViewById(R.id.tv_v2_order_info)).setText(order.getCorner_info());

        TextView btn = (TextView) view.findViewById(R.id.tv_v2_order_btn);
        // Delete wins over comment: an order with both flags at 1 shows only delete, and with
        // neither flag the type stays null and the button hides. For example, can_be_delete 0 and
        // can_be_comment 1 give "comment".
        String type = order.getCan_be_delete() == 1 ? "delete" : order.getCan_be_comment() == 1 ? "comment" : null;
        if (type == null) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText("delete".equals(type) ? R.string.v2_delete_order : R.string.v2_comment_lodge);
            // A new click listener is set on each bind. This way a recycled button reports the
            // current row's position and order id, not those of the order it first showed.
            btn.setOnClickListener(v -> {
                if (listener != null) listener.callBack(type, position, order.getId());
            });
        }
        return view;
    }
}
