/*
 * Hosts one history page, chosen by the current navigation item's position among the history child
 * items: a new profile fragment, the race history fragment or the winners fragment. The race
 * history page reuses a race history fragment already in the content container. Otherwise the
 * chosen fragment is added to the container only on a fresh start.
 */
package com.drasatia.app.ui.history;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.ui.navigation.NavigationItem;

import java.util.List;

public class HistoryActivity extends NavigationDrawerActionBarActivity {
	/**
	 * These are the history section's child items in navigation order; the current item is located
	 * by its index in this list.
	 */
	private List<NavigationItem> mPages = NavigationItem.getChildItems(NavigationItem.HISTORY);
    private Fragment content;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_history);
		
		int position = mPages.indexOf(NavigationItem.from(this));

		boolean fragmentAdded = false;
		switch (mPages.get(position)) {
			case CZESLAW:
				content = new CzeslawLangFragment();
				getString(R.string.czeslaw_fragment);
				break;
			case TDP:
				// This looks up whatever the container already holds, for example after the
				// activity has been recreated.
				content = getSupportFragmentManager().findFragmentById(R.id.nativeWebActivityContent);

                if (content instanceof TdPHistoryFragment) {
                    fragmentAdded = true;
                } else {
                    content = TdPHistoryFragment.newInstance();
                }
				getString(R.string.tdp_history_fragment_title);
				break;
			case WINNERS:
				content = WinnersFragment.newInstance();
				getString(R.string.winners_fragment);
				break;
		}

		// After recreation the fragment manager has already restored the page into the container.
		if (!fragmentAdded && bundle == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.nativeWebActivityContent, content)
					.commit();
		}
	}

	@Override
	public void onNavigationDrawerSlide(View drawerView, float slideOffset) {

	}
}
