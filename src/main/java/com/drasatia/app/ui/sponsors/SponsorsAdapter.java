/*
 * Pages through a list of sponsors, building a new SponsorFragment from the shared list for each
 * position.
 */
package com.drasatia.app.ui.sponsors;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drasatia.app.model.Sponsor;

import java.util.List;

public class SponsorsAdapter extends FragmentStatePagerAdapter {

    private List<Sponsor> sponsors;

    public SponsorsAdapter(FragmentManager fm, List<Sponsor> sponsors) {
        super(fm);
        // The list is kept by reference, not copied.
        this.sponsors = sponsors;
    }

    @Override
    public Fragment getItem(int position) {
        return SponsorFragment.newInstance(sponsors.get(position));
    }

    @Override
    public int getCount() {
        return sponsors.size();
    }
}
