/*
 * Fills one room-order row in an admin order list: the constructor looks up ten TextViews once
 * from the row view, and each bind call rewrites their text, their text colours and the row's
 * click handler. There are two bind paths. setMode reads an OrderModel whose status is already an
 * enum. setItem reads an AdminOrderListItem whose status string is parsed to an int and mapped
 * through Status.getStatus. Both give the same look: closed states grey every field, other states
 * use dark text with a red price, and pending or in-progress orders then get a red status label.
 */
package com.elritix.taiwanlodge.admin.order.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elritix.business.util.StringUtil;
import com.elritix.cachebean.admin.orderlist.AdminOrderListItem;
import com.elritix.cachebean.homestay.order.OrderModel;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.order.Admin_OrderDetail_Actiivity;
import com.elritix.taiwanlodge.order.Status;

public class AdminOrderListRoomHolder extends RecyclerView.ViewHolder {

  /**
   * Taken from the row view; used to format strings, resolve colours and start the detail screen.
   */
  private Context context;
  /**
   * Assigned the same view that super stores in the inherited itemView, so both names refer to one
   * row view.
   */
  public View itemView;
  TextView order_checkinfo;
  TextView order_stayinfo;
  TextView order_guestinfo;

  TextView order_id;
  TextView order_status;
  TextView order_price;
  TextView order_stayname;
  TextView order_roomname;
  TextView order_guestname;
  TextView order_price_sym;

  /**
   * Each id must exist in the row layout, because findViewById returns null for a missing id and
   * the bind methods call setText on every field without checks.
   */
  public AdminOrderListRoomHolder(View itemView) {
    super(itemView);
    context = itemView.getContext();
    this.itemView = itemView;
    order_checkinfo = (TextView) itemView.findViewById(R.id.order_checkinfo);
    order_stayinfo = (TextView) itemView.findViewById(R.id.order_stayinfo);
    order_guestinfo = (TextView) itemView.findViewById(R.id.order_guestinfo);
    order_id = (TextView) itemView.findViewById(R.id.order_id);
    order_status = (TextView) itemView.findViewById(R.id.order_status);
    order_price = (TextView) itemView.findViewById(R.id.order_price);
    order_stayname = (TextView) itemView.findViewById(R.id.order_stayname);
    order_roomname = (TextView) itemView.findViewById(R.id.order_roomname);
    order_guestname = (TextView) itemView.findViewById(R.id.order_guestname);
    order_price_sym = (TextView) itemView.findViewById(R.id.order_price_sym);
  }

  /**
   * Binds from an OrderModel; unlike setItem, it formats a numeric total price and reads the order
   * status as an enum directly from the model.
   */
  @Deprecated
  public void setMode(final OrderModel model, final int position) {
    // A null model returns before any view is touched, so a recycled holder keeps the previous
    // row's text, colours and click listener.
    if (model == null) {
      return;
    }
    // The lambda captures the model and the position passed at bind time, and the detail screen
    // receives the id converted to a String along with that position and the raw status.
    itemView
        .setOnClickListener(v -> context.startActivity(Admin_OrderDetail_Actiivity.go2AdminOrderDetail(context,
            "" + model.getId(), position, model.getStatus())));
    // Concatenating with "" turns the id into a String whatever its type, so setText always gets a
    // CharSequence.
    order_id.setText("" + model.getId());
    order_roomname.setText(model.getRoom_name());
    order_stayname.setText(model.getUname());
    order_guestname.setText(model.getGuest_name());
    // The string resource takes the adult count first and the child count second.
    order_guestinfo.setText(context.getString(R.string.order_adult_child_info, model.getGuest_number(),
        model.getGuest_child_number()));
    // Joins check-in and check-out dates with a hyphen, for example "A" and "B" become "A-B".
    order_checkinfo.setText(model.getGuest_date() + "-" + model.getGuest_checkout_date());
    order_stayinfo
        .setText(context.getString(R.string.order_roomnum_days_info, model.getRoom_num(), model.getGuest_days()));
    // StringUtil.floatFormat turns the numeric total into display text; setItem instead shows a
    // price that is already a string.
    order_price.setText(StringUtil.floatFormat(model.getTotal_price()));
    order_price_sym.setText(model.getCurrency_sym());
    order_status.setText(model.getStatus_str());
    // Both branches set all ten colours, so a recycled row never keeps colours from a different
    // status.
    switch (model.getOrder_status()) {
      case CLOSE:
      case CLOSE1:
        order_roomname.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_stayname.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_guestname.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_guestinfo.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_checkinfo.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_price.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_status.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_stayinfo.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_id.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_price_sym.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        break;
      default:
        order_roomname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_stayname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_guestname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_guestinfo.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_checkinfo.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_price.setTextColor(context.getResources().getColor(R.color.text_red));
        order_status.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_stayinfo.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_id.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_price_sym.setTextColor(context.getResources().getColor(R.color.text_red));
        break;
    }
    // Runs after the switch and overrides only the status colour, e.g. PENDING falls into default,
    // gets dark grey there, then red here.
    if (model.getOrder_status() == OrderModel.OrderStatus.PENDING
        || model.getOrder_status() == OrderModel.OrderStatus.IN_PROGRESS) {
      order_status.setTextColor(context.getResources().getColor(R.color.text_red));
    }
  }

  /**
   * Binds from an AdminOrderListItem, whose id, price and status arrive as values passed straight
   * through or parsed here.
   */
  public void setItem(final AdminOrderListItem item, final int position) {
    // Null input leaves the recycled row's earlier content and click listener in place.
    if (item == null) {
      return;
    }
    itemView
        .setOnClickListener(v -> context.startActivity(Admin_OrderDetail_Actiivity.go2AdminOrderDetail(context,
            item.getId(), position, item.getStatus())));
    order_id.setText("" + item.getId());
    order_roomname.setText(item.getRoom_name());
    order_stayname.setText(item.getHs_name());
    order_guestname.setText(item.getGuest_name());
    order_guestinfo.setText(context.getString(R.string.order_adult_child_info, item.getGuest_number(),
        item.getGuest_child_number()));
    order_checkinfo.setText(item.getGuest_date() + "-" + item.getGuest_checkout_date());
    order_stayinfo
        .setText(context.getString(R.string.order_roomnum_days_info, item.getRoom_num(), item.getGuest_days()));
    order_price.setText(item.getTotal_price());
    order_price_sym.setText(item.getCurrency_sym());
    order_status.setText(item.getStatus_str());
    // The status must be a numeric string; Integer.valueOf throws NumberFormatException for
    // non-numeric text, and the result is unboxed into an int.
    int state = Integer.valueOf(item.getStatus());
    // Status.getStatus maps the numeric code to the enum that picks the colour scheme; the same
    // state is mapped again for the red override below.
    switch (Status.getStatus(state)) {
      case CLOSE:
      case CLOSE1:
        order_roomname.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_stayname.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_guestname.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_guestinfo.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_checkinfo.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_price.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_status.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_stayinfo.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_id.setTextColor(context.getResources().getColor(R.color.text_gray));
        order_price_sym.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        break;
      default:
        order_roomname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_stayname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_guestname.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_guestinfo.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_checkinfo.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_price.setTextColor(context.getResources().getColor(R.color.text_red));
        order_status.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_stayinfo.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_id.setTextColor(context.getResources().getColor(R.color.text_dark_gray));
        order_price_sym.setTextColor(context.getResources().getColor(R.color.text_red));
        break;
    }
    // Placed after the switch so that pending and in-progress orders show a red status over the
    // dark grey set in the default branch.
    if (Status.getStatus(state) == Status.OrderStatus.PENDING
        || Status.getStatus(state) == Status.OrderStatus.IN_PROGRESS) {
      order_status.setTextColor(ContextCompat.getColor(context, R.color.text_red));
    }
  }
}
