/*
 * Feeds an expandable list with two levels of titled rows, so a subclass supplies only each
 * group's children and the titles of groups and children. Counts, items and ids all come from the
 * groups list and children(). Row views are inflated only when none is handed in for reuse, and
 * their texts are reset on every bind. A null groups list shows as empty, and a null child list
 * shows as a group with no children.
 */
package com.elritix.taiwanlodge.hoster.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elritix.taiwanlodge.R;

import java.util.List;

/** A two-level list of titled rows (host_expand_group_item / host_expand_child_item): groups and their children. */
public abstract class TitledExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    private final Context context;
    protected final List<G> groups;

    protected TitledExpandableAdapter(Context context, List<G> groups) {
        this.context = context;
        this.groups = groups;
    }

    protected abstract List<C> children(G group);

    protected abstract String groupTitle(G group);

    protected abstract String childTitle(C child);

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // children() is called on every count, so the count follows the group's current list.
        List<C> children = children(groups.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        // There is no null check here, because the list only asks for positions below the count,
        // and a null child list counts as zero.
        return children(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change when items move, and child ids repeat across
        // groups; hasStableIds returning false tells the list not to rely on them.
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
            // A reused row still holds its old texts, so both the title and the indicator are set
            // again below on every call; the indicator switches with isExpanded.
            convertView = LayoutInflater.from(context).inflate(R.layout.host_expand_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.expand_group_title)).setText(groupTitle(groups.get(groupPosition)));
        ((TextView) convertView.findViewById(R.id.expand_group_indicator)).setText(isExpanded ? "\u25B2" : "\u25BC");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.host_expand_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.expand_child_title)).setText(childTitle(getChild(groupPosition, childPosition)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row takes clicks.
        return true;
    }
}
