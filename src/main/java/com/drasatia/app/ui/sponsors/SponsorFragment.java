/*
 * Displays one sponsor as an image and a caption. The static factory puts the sponsor's image URL
 * and title into the fragment's arguments bundle. onCreate copies them into fields, and
 * onCreateView inflates the layout and binds both fields to it. Because the framework restores
 * arguments, the values survive a fragment being recreated.
 */
package com.drasatia.app.ui.sponsors;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.Sponsor;

public class SponsorFragment extends Fragment {

    private static final String EXTRA_IMAGE_URL = "extra_image_url";
    private static final String EXTRA_TITLE = "extra_image_title";
    private String mImageURL;
    private String mTitle;

    /**
     * The fragment must be built here; with no arguments bundle, getArguments() in onCreate
     * returns null and the read fails.
     */
    public static SponsorFragment newInstance(Sponsor sponsor) {
        SponsorFragment fragment = new SponsorFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URL, sponsor.getImage());
        bundle.putString(EXTRA_TITLE, sponsor.getTitle());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageURL = getArguments().getString(EXTRA_IMAGE_URL);
        mTitle = getArguments().getString(EXTRA_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sponsor_fragment, container, false);
        GlideImageView ivSponsor = v.findViewById(R.id.ivSponsor);
        TextView tvLabel = v.findViewById(R.id.tvLabel);

        // Either value may be null if the sponsor had no image or title.
        ivSponsor.setImageUrl(mImageURL);
        tvLabel.setText(mTitle);

        return v;
    }
}
