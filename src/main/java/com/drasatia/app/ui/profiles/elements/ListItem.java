/*
 * Supplies an achievement row that shows styled Spanned text. Its view type is the LIST_ITEM
 * ordinal, so the adapter should hand it only views inflated from the achievements item layout.
 */
package com.drasatia.app.ui.profiles.elements;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.ui.profiles.AchievementsAdapter;

public class ListItem implements Item {
    private final Spanned achievement;

    public ListItem(Spanned achievement) {
        this.achievement = achievement;
    }

    @Override
    public int getViewType() {
        return AchievementsAdapter.RowType.LIST_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.achievements_list_item, null);
        // Looks up the label on every call, including for recycled views; setting a Spanned keeps
        // its styling spans.
        TextView text = convertView.findViewById(R.id.list_item_text);
        text.setText(achievement);

        return convertView;
    }

    private class ViewHolder {
        public TextView name;

        public ViewHolder(TextView name) {
            this.name = name;
        }
    }
}
