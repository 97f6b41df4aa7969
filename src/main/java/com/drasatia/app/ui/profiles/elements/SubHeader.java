/*
 * Supplies a subheader row for the profile list that shows only a name, with no color handling. It
 * uses the SUB_HEADER_ITEM ordinal as its view type and inflates its own subheader layout, storing
 * a holder in the view's tag.
 */
package com.drasatia.app.ui.profiles.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.ui.profiles.AchievementsAdapter;

public class SubHeader implements Item {
    private final String name;

    public SubHeader(String name) {
        this.name = name;
    }

    @Override
    public int getViewType() {
        return AchievementsAdapter.RowType.SUB_HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        HeaderViewHolder holder;
        // A fresh row stores its holder in the tag so recycled rows skip the lookup. The cast in
        // the else branch assumes any recycled view was created by this branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_details_list_subheader, null);
            holder = new HeaderViewHolder((TextView) convertView.findViewById(R.id
                    .list_item_text));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.season.setText(name);

        return convertView;
    }

    private static class HeaderViewHolder {
        public TextView season;

        public HeaderViewHolder(TextView season) {
            this.season = season;
        }
    }
}
