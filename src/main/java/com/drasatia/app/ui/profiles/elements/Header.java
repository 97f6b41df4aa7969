/*
 * Supplies a header row for the profile list. It reports the HEADER_ITEM ordinal as its view type
 * and builds or reuses a row whose single label shows the name in a color darkened once, in the
 * constructor. Recycled rows carry a HeaderViewHolder in their tag.
 */
package com.drasatia.app.ui.profiles.elements;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.ui.profiles.AchievementsAdapter;

public class Header implements Item {
    private final String name;
    private final int color;

    public Header(String name) {
        this(Color.BLACK, name);
    }

    /**
     * Creates a new header item with the specified color and name
     * @param color Base color, darkened to 0.8 of its original brightness
     * @param name Header name
     */
    public Header(int color, String name) {
        this.name = name;
        // Darkens by scaling the HSV value component. A value of 1.0 becomes 0.8, while black
        // (value 0), used by the one-argument constructor, stays black.
        float[] hsv = new float[3];

        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        this.color = Color.HSVToColor(hsv);
    }

    @Override
    public int getViewType() {
        return AchievementsAdapter.RowType.HEADER_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_details_list_header, null);
            holder = new HeaderViewHolder((TextView) convertView.findViewById(R.id
                    .list_item_text));
            convertView.setTag(holder);
        } else {
            // Relies on the adapter passing back only views of the same view type; a view inflated
            // by another row type would fail this cast.
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.label.setText(name);
        holder.label.setTextColor(color);

        return convertView;
    }

    private static class HeaderViewHolder {
        public TextView label;

        public HeaderViewHolder(TextView label) {
            this.label = label;
        }
    }
}
