/*
 * Shows a drop-down list whose first row means all lodges and whose other rows are the lodges
 * passed to setHomeStayList, and turns the chosen row into a query fragment. domore receives the
 * content view and wires the RecyclerView, adapter and error view. setHomeStayList must come after
 * domore because it uses those views. The adapter and callbackMap share the checked index: a row
 * tap stores its adapter position there and reports a description through ok with id 3, and
 * callbackMap later reads the same index to pick the lodge uid.
 */
package com.elritix.taiwanlodge.admin.order.filter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.taiwanlodge.R;
import com.elritix.taiwanlodge.search.filter.BasePop;

import java.util.List;

public class AdminFilter_Lodge extends BasePop {
    /**
     * The adapter's highlight test, the row click handler and callbackMap all read this one value.
     */
    private int checked = 0; //0全部,其余homestay_uid对应下标+1
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private List<SimpleHomeStay> homeStayList;
    private Context context;
    private View errorMessage;
    /**
     * The error view's click handler reads this at tap time, so while it is null those taps do
     * nothing.
     */
    private OnRetryListener onRetryListener;

    public AdminFilter_Lodge(Context mcontext, int containerId, Button button) {
        super(mcontext, containerId, button);
        context = mcontext;
    }

    public AdminFilter_Lodge(Context mcontext, ToggleButton toggleButton) {
        super(mcontext, toggleButton);
        context = mcontext;
    }

    @Override
    protected int LayoutId() {
        return R.layout.admin_orderfilter_lodge;
    }

    @Override
    public void domore(View contentView) {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LodgeAdapter();
        recyclerView.setAdapter(adapter);

        errorMessage = contentView.findViewById(R.id.error_message);
        errorMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryListener != null) {
                    onRetryListener.onRetry();
                }
            }
        });
    }

    /**
     * Returns an empty string when "all" is selected. Otherwise, for example, checked = 2 reads
     * homeStayList.get(1) and yields "&subid=" plus that lodge's uid. setHomeStayList falls back to
     * "all" when the new list no longer holds that entry.
     */
    @Override
    public String callbackMap() {
        String str = "";
        if (checked != 0) {
            str = "&subid=" + homeStayList.get(checked - 1).getHomestay_uid();
        }
        return str;
    }

    /**
     * Keeps the selection only while it still fits. Checked 3 with a new list of two lodges falls
     * back to 0, while checked 2 with two lodges stays and now names whatever lodge sits at index
     * 1. A null or empty list hides the list and shows the error view, whose tap calls
     * onRetryListener.
     */
    public void setHomeStayList(List<SimpleHomeStay> homeStays) {
        this.homeStayList = homeStays;
        if (homeStays == null || checked > homeStays.size()) {
            checked = 0;
        }
        if (homeStays != null && homeStays.size() > 0) {
            errorMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        } else {
            errorMessage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Static holder that touches only its own views; selection state comes in through bind.
     */
    private static class LodgeViewHolder extends RecyclerView.ViewHolder {
        View root;
        View indicator;
        TextView title;

        public LodgeViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            indicator = itemView.findViewById(R.id.admin_filter_lodge_item_indicator);
            title = (TextView) itemView.findViewById(R.id.admin_filter_lodge_item_title);
        }

        /**
         * A selected row gets a light gray background and a visible indicator; INVISIBLE rather
         * than GONE keeps the indicator's space, so titles stay aligned across rows.
         */
        public void bind(String text, boolean showIndicator) {
            title.setText(text);
            root.setBackgroundColor(showIndicator ? 0xfff9f9f9 : Color.WHITE);
            indicator.setVisibility(showIndicator ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Inner rather than static so it can read checked, homeStayList and context from the enclosing
     * filter. Position 0 is the all row, and position n shows homeStayList.get(n - 1).
     */
    class LodgeAdapter extends RecyclerView.Adapter<LodgeViewHolder> {
        private final static int TYPE_ALL = 1;
        private final static int TYPE_SINGLE = 2;

        @Override
        public LodgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LodgeViewHolder(LayoutInflater.from(context).inflate(R.layout.admin_filter_lodge_item, parent, false));
        }

        /**
         * 获取对应homeStayList中的homeStay,如果是全部则无对应homeStay，返回null。
         */
        private SimpleHomeStay getItem(int position) {
            if (homeStayList != null && position >= 1) {
                return homeStayList.get(position - 1);
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(LodgeViewHolder holder, final int position) {
            int type = getItemViewType(position);
            if (type == TYPE_ALL) {
                holder.bind(context.getString(R.string.all_lodge), checked == position);
            } else {
                SimpleHomeStay simpleHomeStay = getItem(position);
                if (simpleHomeStay != null) {
                    holder.bind(simpleHomeStay.getHomestay_name(), checked == position);
                }
            }

            // Each tap stores the row position and refreshes every row so the old and new
            // highlights both redraw. It then reports a description through ok with id 3. Tapping
            // the row that is already selected skips the refresh but still reports.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checked != position) {
                        checked = position;
                        notifyDataSetChanged();
                    }
                    String desc;
                    if (getItemViewType(checked) == TYPE_ALL) {
                        desc = context.getString(R.string.all_lodge);
                    } else {
                        // checked is at least 1 here, so getItem reads homeStayList.get(checked -
                        // 1), and that lodge's name fills the now_lodge format.
                        desc = String.format(context.getString(R.string.now_lodge), getItem(checked).getHomestay_name());
                    }
                    ok(3, desc);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (homeStayList == null ? 0 : homeStayList.size()) + 1; //加上“全部”
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_ALL : TYPE_SINGLE;
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    public static interface OnRetryListener {
        public void onRetry();
    }
}
