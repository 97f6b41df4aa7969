/*
 * An ArrayAdapter of Sponsor rows. getView reuses the row the list hands back, or inflates a new
 * landscape row, then puts the sponsor's image URL into its GlideImageView and its title into the
 * label.
 */
package com.drasatia.app.ui.sponsors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.Sponsor;

import java.util.List;

/**
 * Lists the patrons in landscape, one row per sponsor with its image and title, in place of the
 * patrons pager.
 */
public class PartnersAdapterLand extends ArrayAdapter<Sponsor> {

    public PartnersAdapterLand(Context context, List<Sponsor> sponsors) {
        super(context, R.layout.sponsors_media_patron_landscape, sponsors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with the parent for its layout params but not attached to it,
            // because the list adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sponsors_media_patron_landscape, parent, false);
        }
        Sponsor sponsor = getItem(position);
        ((GlideImageView) convertView.findViewById(R.id.patron)).setImageUrl(sponsor.getImage());
        ((TextView) convertView.findViewById(R.id.tvLabel)).setText(sponsor.getTitle());
        return convertView;
    }
}
