/*
 * Shows a vertical list of rooms with one row highlighted as selected. The view inflates a layout
 * holding a RecyclerView and attaches an inner adapter, which reads the view's shared rooms list
 * and checked index. The selection moves either through setSelectedRoom, which matches a room id,
 * or through a row tap, which reports the room to the listener and then redraws the highlight. The
 * XML constructors leave rooms null, so those instances show no rows.
 */
package com.elritix.taiwanlodge.hoster.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;

public class RoomSelectView extends LinearLayout {

    private RecyclerView.Adapter adapter;

    private Context mContext;

    private RecyclerView recyclerView;

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    ArrayList<SimpleRoom> rooms = null;
    /**
     * Index into rooms, not a room id. It starts at 0, so the first row is highlighted before any
     * selection is made.
     */
    private int checked = 0;//默认为第一个

    private OnSelectListener mOnSelectListener = null;

    public RoomSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RoomSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public RoomSelectView(Context context, ArrayList<SimpleRoom> rooms) {
        super(context);
        this.rooms = rooms;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the following findViewById
        // searches the inflated children.
        View view = layoutInflater.inflate(R.layout.admin_room_select_layout, this, true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LodgeRoomAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Highlights the first room whose id equals roomId without calling the listener. For ids [a,
     * b, c] and roomId "b", checked becomes 1; an unknown id leaves the previous highlight. roomId
     * must not be null once rooms has entries, since equals is called on it.
     */
    public void setSelectedRoom(String roomId) {
        if (CollectionUtils.emptyCollection(rooms)) {
            return;
        }
        int index;
        for (index = 0; index < rooms.size(); index++) {
            String room_id = rooms.get(index).getRoom_id();
            if (roomId.equals(room_id)) {
                checked = index;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private static class LodgeRoomViewHolder extends RecyclerView.ViewHolder {
        View root;
        View indicator;
        TextView title;

        public LodgeRoomViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            indicator = itemView.findViewById(R.id.admin_filter_lodge_item_indicator);
            title = (TextView) itemView.findViewById(R.id.admin_filter_lodge_item_title);
        }

        public void bind(String title, boolean isSelected) {
            this.title.setText(title);
            // A selected row gets a light grey background and a visible indicator. INVISIBLE
            // rather than GONE keeps the indicator's space, so titles stay aligned.
            this.root.setBackgroundColor(isSelected ? 0xFFF9F9F9 : Color.WHITE);
            this.indicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Non-static so it can read the outer view's rooms, checked, mContext and listener.
     */
    class LodgeRoomAdapter extends RecyclerView.Adapter<LodgeRoomViewHolder> {

        private final static int TYPE_SINGLE = 0x00000001;

        private LodgeRoomAdapter() {}

        @Override
        public LodgeRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.admin_filter_lodge_item, parent, false);
            return new LodgeRoomViewHolder(root);
        }

        private SimpleRoom getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public void onBindViewHolder(LodgeRoomViewHolder holder, final int position) {
            final SimpleRoom item = getItem(position);
            // A null entry leaves the holder unbound.
            if (item == null)
                return;
            holder.bind(item.getRoom_name(), checked == position);
            // The listener fires on every tap, including a tap on the row already selected. The
            // list is redrawn only when the position changes, and the full rebind refreshes every
            // row's captured position.
            holder.root.setOnClickListener(v -> {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onRoomSelected(item.getRoom_id(), item.getRoom_name());
                }
                if (checked != position) {
                    checked = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // rooms stays null when the view is inflated from XML
            return rooms == null ? 0 : rooms.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row shares one view type, so all holders come from a single recycled pool.
            return TYPE_SINGLE;
        }
    }

    public interface OnSelectListener {
        void onRoomSelected(String room_id, String room_name);
    }
}
