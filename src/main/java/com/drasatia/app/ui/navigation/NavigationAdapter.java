/*
 * Presents the NavigationItem enum as a two-level drawer list. The constructor splits the
 * constants once into top-level groups and per-group child lists, and the ExpandableListView then
 * reads counts, items and rows through the adapter callbacks. Row ids are enum ordinals. The two
 * lookup methods at the end map an item back to its group or child position, so the hosting
 * activity can highlight the current screen.
 */
package com.drasatia.app.ui.navigation;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasatia.app.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mLayoutInflater;

    /**
     * Top-level items in enum declaration order; an item's index here is its group position.
     */
    private List<NavigationItem> mGroups = new ArrayList<>();

    /**
     * Child lists keyed by group position; groups without children have no entry, so lookups
     * return null for them.
     */
    private SparseArray<List<NavigationItem>> mChildren = new SparseArray<>();

    public NavigationAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        for (NavigationItem item : NavigationItem.values()) {
            if (item.getParent() == null) {
                mGroups.add(item);
            } else {
                // Relies on each parent being declared before its children. With the current order
                // LIVE is group 2, so LIVE_TEXT and LIVE_VIDEO go into the list at key 2; a parent
                // not yet added would give -1.
                int groupPosition = mGroups.indexOf(item.getParent());
                List<NavigationItem> children = mChildren.get(groupPosition);
                if (children != null) {
                    children.add(item);
                } else {
                    children = new ArrayList<>();
                    children.add(item);
                    mChildren.put(groupPosition, children);
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<NavigationItem> children = mChildren.get(groupPosition);
        // Childless groups report 0, which also hides the row indicator and makes a group click
        // navigate directly.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only valid for groups that have children, since a childless group has no list to index.
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        NavigationItem group = (NavigationItem) getGroup(groupPosition);
        // Ordinals are unique across all constants, so group and child ids never collide.
        return group.ordinal();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        NavigationItem child = (NavigationItem) getChild(groupPosition, childPosition);
        return child.ordinal();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; only a new row is inflated, and it is not attached
            // to parent.
            convertView = mLayoutInflater.inflate(R.layout.drawer_list_item, null);
        }

        NavigationItem item = (NavigationItem) getGroup(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getLabelResId());
        ((ImageView) convertView.findViewById(android.R.id.icon1)).setImageResource(item.getIconResId());

        ImageView indicator = convertView.findViewById(R.id.ivIndicator);
        // Leaf groups hide the indicator with INVISIBLE rather than GONE, which keeps its layout
        // space; expandable groups show expander_close while open and expander_open while closed.
        if (getChildrenCount(groupPosition) == 0) {
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setImageResource(isExpanded ? R.drawable.expander_close : R.drawable.expander_open);
            indicator.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.drawer_list_child_item, null);
        }

        NavigationItem item = (NavigationItem) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getLabelResId());
        ((ImageView) convertView.findViewById(android.R.id.icon1)).setImageResource(item.getIconResId());
        return convertView;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the child click listener receives every tap.
        return true;
    }

    public int getGroupPosition(NavigationItem item) {
        // Returns -1 for an item that is not a group, such as a child item.
        return mGroups.indexOf(item);
    }

    public int getChildPosition(int groupPosition, NavigationItem item) {
        // Returns -1 when the item is not in this group; the group must have children.
        return mChildren.get(groupPosition).indexOf(item);
    }

}
