/*
 * Fills one service-order row in an admin order list. xUtils ViewUtils.inject fills each
 * @ViewInject field from the row view in the constructor, so setItem may only run after
 * construction. setItem writes the service details, price and status text, and wires a click that
 * opens the admin order detail screen. It then parses the status string to an int and maps it with
 * Status.getStatus to choose colours: closed states grey, others dark with a red price. Pending or
 * in-progress orders finally get a red status label.
 */
package com.elritix.taiwanlodge.admin.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.elritix.cachebean.admin.orderlist.AdminOrderListItem;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.order.Admin_OrderDetail_Actiivity;
import com.elritix.taiwanlodge.order.Status;

/**
 * 服务订单列表项
 */
public class AdminOrderListServiceHolder extends RecyclerView.ViewHolder {
  @ViewInject(R.id.order_id)
  TextView order_id;
  @ViewInject(R.id.order_status)
  TextView order_status;
  @ViewInject(R.id.order_price)
  TextView order_price;
  @ViewInject(R.id.order_price_sym)
  TextView order_price_sym;
  @ViewInject(R.id.tv_umname)
  TextView tv_umname;
  @ViewInject(R.id.tv_guestname)
  TextView tv_guestname;
  @ViewInject(R.id.tv_service_category)
  TextView tv_service_category;
  @ViewInject(R.id.tv_service_name)
  TextView tv_service_name;
  @ViewInject(R.id.tv_service_time)
  TextView tv_service_time;
  @ViewInject(R.id.tv_service_num)
  TextView tv_service_num;
  /**
   * Taken from the row view; used for resources, colours and starting the detail activity.
   */
  private Context context;

  public AdminOrderListServiceHolder(View view) {
    super(view);
    context = view.getContext();
    // Runs after super has stored the view in itemView, which is the view injection reads from;
    // each annotated id must exist in the layout or its field stays null.
    ViewUtils.inject(this, itemView);
  }

  public void setItem(final AdminOrderListItem item, final int position) {
    // A null item returns early, leaving whatever a recycled row last showed.
    if (item == null) {
      return;
    }
    // The click builds the detail Intent from the id, status and the position passed when the row
    // was bound.
    itemView.setOnClickListener(v -> {
      Intent intent = Admin_OrderDetail_Actiivity.go2AdminOrderDetail(context, item.getId(), position,
          item.getStatus());
      context.startActivity(intent);
    });
    order_id.setText(item.getId() + "");
    tv_umname.setText(item.getHs_name());
    tv_guestname.setText(item.getGuest_name());
    tv_service_category.setText(item.getCategory_name());
    tv_service_name.setText(item.getService_name());
    tv_service_time.setText(item.getGuest_date());
    // Shows the item's quantity through the selected-amount format string.
    tv_service_num.setText(context.getResources().getString(R.string.selected_amount_format,
        item.getNum()));
    order_price.setText(item.getTotal_price());
    order_price_sym.setText(item.getCurrency_sym());
    order_status.setText(item.getStatus_str());

    // Integer.valueOf needs a numeric status string and throws NumberFormatException otherwise;
    // the int then drives both the colour switch and the override below.
    int state = Integer.valueOf(item.getStatus());

    // Each branch sets all ten view colours, so every non-null bind fully resets a recycled row's
    // colours.
    switch (Status.getStatus(state)) {
      case CLOSE:
      case CLOSE1:
        tv_service_category.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        tv_service_name.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        tv_service_time.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        tv_service_num.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        tv_guestname.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        tv_umname.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        order_price.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_status.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_id.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_price_sym.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        break;
      default:
        tv_service_category.setTextColor(ContextCompat.getColor(context, R.color
            .text_dark_gray));
        tv_service_name.setTextColor(ContextCompat.getColor(context, R.color.text_dark_gray));
        tv_service_time.setTextColor(ContextCompat.getColor(context, R.color.text_dark_gray));
        tv_service_num.setTextColor(ContextCompat.getColor(context, R.color.text_dark_gray));
        tv_umname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        tv_guestname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_price.setTextColor(context.getResources().getColor(R.color.text_red));
        order_status.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_id.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_price_sym.setTextColor(context.getResources().getColor(R.color.text_red));
        break;
    }
    // Comes after the switch so it overrides only the status colour, turning the default branch's
    // dark grey red for pending or in-progress orders.
    if (Status.getStatus(state) == Status.OrderStatus.PENDING
        || Status.getStatus(state) == Status.OrderStatus.IN_PROGRESS) {
      order_status.setTextColor(ContextCompat.getColor(context, R.color.text_red));
    }
  }
}
