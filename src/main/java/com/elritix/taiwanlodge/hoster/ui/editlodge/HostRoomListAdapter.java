package com.elritix.taiwanlodge.hoster.ui.editlodge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elritix.cachebean.admin.room.HostEditRoomItem;
import com.elritix.cachebean.admin.room.HostEditRoomLabel;
import com.elritix.taiwanlodge.R;

import java.util.List;

/** The lodge room menu: one group per room, its edit entries (labels) as children. */
public class HostRoomListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<HostEditRoomItem> items;

    public HostRoomListAdapter(Context context, List<HostEditRoomItem> items) {
        this.context = context;
        this.items = items;
    }

    private List<HostEditRoomLabel> labels(int groupPosition) {
        return items.get(groupPosition).getRoomLabels();
    }

    @Override
    public int getGroupCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<HostEditRoomLabel> labels = labels(groupPosition);
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return labels(groupPosition).get(childPosition);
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
        ((TextView) convertView.findViewById(R.id.expand_group_title)).setText(items.get(groupPosition).getRoom_name());
        ((TextView) convertView.findViewById(R.id.expand_group_indicator)).setText(isExpanded ? "\u25B2" : "\u25BC");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.host_expand_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.expand_child_title)).setText(labels(groupPosition).get(childPosition).getLabel());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
