/*
 * Shows a list of rooms, each with a checkbox, and tracks which ones the user has ticked. The tick
 * state is kept per list position in a SparseBooleanArray, separate from the recycled row views,
 * and getView copies it back onto each row. Callers get the selection as a whole through
 * setAllChecked, setAllUnChecked, isAllChecked, isHasSelected and getSelData, and they can
 * register an OnCheckListener to hear of every change.
 */
package com.elritix.taiwanlodge.hoster.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritix.business.util.CollectionUtils;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.taiwanlodge.R;

import java.util.ArrayList;
import java.util.List;

public class AdminLodgeRoomSelAdapter extends BaseAdapter {
	private Context context;
	private List<SimpleRoom> rooms;
	/**
	 * Ticks are keyed by list position, not by room, so reordering or replacing rooms keeps the
	 * ticks on the same positions.
	 */
	private SparseBooleanArray mCheckStatus;

	private OnCheckListener mOnCheckListener = null;

	public AdminLodgeRoomSelAdapter(Context context, List<SimpleRoom> rooms) {
		this.context = context;
		this.rooms = rooms;

		mCheckStatus = new SparseBooleanArray();
	}

	public void setOnCheckListener(OnCheckListener onCheckListener) {
		this.mOnCheckListener = onCheckListener;
	}

	public interface OnCheckListener {
		void onCheckChanged();
	}

	@Override
	public int getCount() {
		// A null or empty room list gives 0 rows.
		return (rooms != null && rooms.size() > 0) ? rooms.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (rooms != null && rooms.size() > 0) ? rooms.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RoomHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.admin_lodge_room_sel_item_layout, parent, false);
			holder = new RoomHolder();
			holder.cb_sel = (CheckBox) convertView.findViewById(R.id.cb_sel);
			holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_room_name);
			holder.layout_room_item = (LinearLayout) convertView.findViewById(R.id.layout_room_item);
			convertView.setTag(holder);
		} else {
			holder = (RoomHolder) convertView.getTag();
		}
		SimpleRoom room = rooms.get(position);

		holder.tv_room_name.setText(room.getRoom_name());

		// The listener is attached before the state is restored below, so the setChecked call at
		// the end of getView also fires it: it stores the same value again and calls
		// onCheckChanged.
		holder.cb_sel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mCheckStatus.put(position, isChecked);
				if (mOnCheckListener != null) {
					mOnCheckListener.onCheckChanged();
				}
			}
		});
		holder.tv_room_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the name flips the checkbox, and the checkbox listener then records the
				// new state.
				boolean checked = mCheckStatus.get(position, false);
				holder.cb_sel.setChecked(!checked);
			}
		});

		if (mCheckStatus.get(position, false)) {
			holder.cb_sel.setChecked(true);
		} else {
			holder.cb_sel.setChecked(false);
		}

		return convertView;
	}

	public void setAllUnChecked() {
		// Replacing the array drops every tick, and the redraw pushes the unticked state onto the
		// visible rows.
		mCheckStatus = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void setAllChecked() {
		// With no rooms, the method returns early and leaves the existing ticks unchanged.
		if (CollectionUtils.emptyCollection(rooms)) {
			return;
		}
		mCheckStatus = new SparseBooleanArray();
		for (int i = 0; i < rooms.size(); i++) {
			mCheckStatus.put(i, true);
		}
		notifyDataSetChanged();
	}

	public boolean isAllChecked() {

		// An empty list counts as not all checked. With 3 rooms where only positions 0 and 2 are
		// ticked, position 1 returns false.
		if (CollectionUtils.emptyCollection(rooms)) {
			return false;
		}

		for (int i = 0; i < rooms.size(); i++) {
			if (!mCheckStatus.get(i, false)) {
				return false;
			}
		}

		return true;
	}

	public boolean isHasSelected(){
		if (CollectionUtils.emptyCollection(rooms)) {
			return false;
		}
		for (int i = 0; i < rooms.size(); i++) {
			if ( mCheckStatus.get(i, false) ) {
				return true;
			}
		}
		return false;
	}

	public List<String> getSelData() {
		// With no rooms the result is null, not an empty list. Otherwise the ids come out in list
		// order.
		List<String> list = null;
		if (!CollectionUtils.emptyCollection(rooms)) {
			list = new ArrayList<String>();
			for (int i = 0; i < rooms.size(); i++) {
				if (mCheckStatus.get(i, false)) {
					list.add(rooms.get(i).getRoom_id());
				}
			}
		}
		return list;
	}

	static class RoomHolder {
		TextView tv_room_name;
		CheckBox cb_sel;

		LinearLayout layout_room_item;
	}
}
