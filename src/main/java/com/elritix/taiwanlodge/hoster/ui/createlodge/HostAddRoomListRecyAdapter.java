/*
 * Shows the rooms of a lodge being created, one row each, with a title plus edit and delete
 * controls that report the row's position to listeners set by the owner. The adapter keeps only a
 * reference to the list, and setList swaps it without notifying. The caller must therefore notify
 * the adapter after setList, or after changing the list, before the rows change.
 */
package com.elritix.taiwanlodge.hoster.ui.createlodge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elritix.cachebean.createlodge.HostRoomEntity;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;

/** The rooms of the lodge being created: each row shows the room's title with edit and delete buttons. */
public class HostAddRoomListRecyAdapter extends RecyclerView.Adapter<HostAddRoomListRecyAdapter.RoomHolder> {

    private final Context context;
    private ArrayList<HostRoomEntity> list;
    private HostRoomDeleteListener deleteListener;
    private HostRoomEditListener editListener;

    public HostAddRoomListRecyAdapter(Context context, ArrayList<HostRoomEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(ArrayList<HostRoomEntity> list) {
        this.list = list;
    }

    public void setDeleteListener(HostRoomDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(HostRoomEditListener editListener) {
        this.editListener = editListener;
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(context).inflate(R.layout.host_add_room_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RoomHolder holder, int position) {
        // A null title is shown as an empty text by TextView.
        holder.title.setText(list.get(position).getTitle());
        holder.edit.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, so after rows are inserted
            // or removed the callback gets the row's current place; it can be
            // RecyclerView.NO_POSITION (-1) while a layout is pending. A listener set after
            // binding still applies, because the field is read on click.
            if (editListener != null) editListener.callBack(holder.getAdapterPosition());
        });
        holder.delete.setOnClickListener(v -> {
            if (deleteListener != null) deleteListener.callBack(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return list == null ? 0 : list.size();
    }

    static class RoomHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View edit;
        final View delete;

        /**
         * The three views are looked up once per holder, so later binds reuse them without
         * searching the row again.
         */
        RoomHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_host_room_title);
            edit = itemView.findViewById(R.id.tv_host_room_edit);
            delete = itemView.findViewById(R.id.tv_host_room_delete);
        }
    }
}
