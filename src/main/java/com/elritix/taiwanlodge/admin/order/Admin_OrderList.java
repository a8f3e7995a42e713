/*
 * setUrl stores the query and reloads only when the view exists and the fragment is attached. The
 * base fragment asks requestUrl for each page and dealResp to parse the answer, then shows the
 * rows through getAdapter. dealResp returns the page's items on status 200 and null on every other
 * path.
 */
package com.elritix.taiwanlodge.admin.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elritix.cachebean.admin.orderlist.AdminOrderListData;
import com.elritix.cachebean.admin.orderlist.AdminOrderListItem;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.admin.order.adapter.AdminOrderListRoomHolder;
import com.elritix.taiwanlodge.admin.order.adapter.AdminOrderListServiceHolder;
import com.elritix.taiwanlodge.base.BaseRecyclewFragment;
import com.elritix.taiwanlodge.base.adapter.BaseRecyAdapter;
import com.elritix.taiwanlodge.security.TokenManger;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A host's order list read page by page from the URL given by setUrl (with "&page=N" added); the
 * answer is {status, data: {list: [...]}, userMsg}. Setting another URL reloads the list.
 */
public class Admin_OrderList extends BaseRecyclewFragment<AdminOrderListItem> {

    private String url;

    public void setUrl(String url) {
        this.url = url;
        // Before the view exists or after detaching, the URL is only kept for the next load.
        if (fragmentView != null && getActivity() != null) {
            getData();
        }
    }

    @Override
    protected String requestUrl(int page) {
        // Null while no URL has been set. Example: a URL ending "&sort=0" and page 2 give
        // "...&sort=0&page=2".
        return url == null ? null : url + "&page=" + page;
    }

    @Override
    protected List<AdminOrderListItem> dealResp(String resp) {
        try {
            JSONObject json = new JSONObject(resp);
            // optInt gives 0 when status is missing, which falls to the toast branch.
            int status = json.optInt("status");
            if (status == 200) {
                // optString gives "" when data is absent, and Gson returns null for empty input,
                // so the method then returns null.
                AdminOrderListData data = new Gson().fromJson(json.optString("data"), AdminOrderListData.class);
                return data == null ? null : data.getList();
            } else if (status == 458) {
                // Status 458 goes to TokenManger.handle_error_token with the server's message, not
                // to a toast.
                TokenManger.handle_error_token(getActivity(), json.optString("userMsg"));
            } else {
                showToast(json.optString("userMsg"));
            }
        } catch (JSONException e) {
            // An answer that is not valid JSON shows the network-error toast.
            showToast(R.string.network_error);
        }
        return null;
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter(Context context, List<AdminOrderListItem> list) {
        return new AdminOrderListAdapter(context, list);
    }

    /** Room orders and service orders (order_type "service"), each in its own row layout. */
    public static class AdminOrderListAdapter extends BaseRecyAdapter<AdminOrderListItem> {
        /**
         * These values must differ from FOOTER and from any other view type BaseRecyAdapter uses.
         */
        private static final int ROOM = 2;
        private static final int SERVICE = 3;

        public AdminOrderListAdapter(Context context, List<AdminOrderListItem> list) {
            super(context, list);
        }

        @Override
        public int getItemViewType(int position) {
            // The adapter has one position more than the list: position list.size() is the footer.
            if (position == list.size()) return FOOTER;
            // A null or unknown order_type is shown as a room order.
            return "service".equals(list.get(position).getOrder_type()) ? SERVICE : ROOM;
        }

        @Override
        protected RecyclerView.ViewHolder getDataHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == SERVICE) {
                return new AdminOrderListServiceHolder(inflater.inflate(R.layout.admin_order_service_item, parent, false));
            }
            return new AdminOrderListRoomHolder(inflater.inflate(R.layout.admin_order_room_item, parent, false));
        }

        @Override
        protected void onDataViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holders are told apart by class, so each holder type must match the layout chosen in
            // getDataHolder.
            if (holder instanceof AdminOrderListServiceHolder) {
                ((AdminOrderListServiceHolder) holder).setItem(list.get(position), position);
            } else {
                ((AdminOrderListRoomHolder) holder).setItem(list.get(position), position);
            }
        }
    }
}
