package com.elritix.taiwanlodge.hoster.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elritix.cachebean.admin.home.SimpleHomeStay;
import com.elritix.cachebean.admin.room.SimpleRoom;
import com.elritix.taiwanlodge.R;

import java.util.List;

/** The price calendar tab's list: one group per lodge, its rooms as children. */
public class AdminPriceCalendarAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<SimpleHomeStay> homeStays;

    public AdminPriceCalendarAdapter(Context context, List<SimpleHomeStay> homeStays) {
        this.context = context;
        this.homeStays = homeStays;
    }

    public List<SimpleHomeStay> getHomeStayList() {
        return homeStays;
    }

    private List<SimpleRoom> rooms(int groupPosition) {
        return homeStays.get(groupPosition).getRooms();
    }

    @Override
    public int getGroupCount() {
        return homeStays == null ? 0 : homeStays.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SimpleRoom> rooms = rooms(groupPosition);
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return homeStays.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return rooms(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.host_expand_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.expand_group_title)).setText(homeStays.get(groupPosition).getHomestay_name());
        ((TextView) convertView.findViewById(R.id.expand_group_indicator)).setText(isExpanded ? "\u25B2" : "\u25BC");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.host_expand_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.expand_child_title)).setText(rooms(groupPosition).get(childPosition).getRoom_name());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
