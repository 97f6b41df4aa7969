package com.drasatia.app.ui.news;

import android.os.Bundle;

import com.drasatia.app.R;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;

/**
 * Screen showing the news list; on landscape tablets the layout also holds the details pane, which
 * NewsListFragment fills itself.
 */
public class NewsActivity extends NavigationDrawerActionBarActivity {

	/**
	 * Id of the news item to select in the dual-pane details when the list arrives.
	 */
	public final static String EXTRA_NEWS_ID = NewsActivity.class.getName() + ".EXTRA_NEWS_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the transaction, since the list fragment goes into a container of this
		// layout.
		setContentView(R.layout.activity_news);

		// On a restore the fragment manager has already recreated the list fragment.
		if (savedInstanceState == null) {
			// Platform fragment manager, so NewsListFragment must be an android.app.Fragment.
			getFragmentManager().beginTransaction()
					.add(R.id.activity_news_list, new NewsListFragment()).commit();
		}
	}

}
