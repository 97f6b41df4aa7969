/*
 * Hosts SingleNewsFragment for single-pane screens, passing its own intent extras to the fragment
 * as arguments. On a landscape tablet it finishes at once with RESULT_OK. Back reports
 * RESULT_CANCELED, which NewsListFragment reads so it does not reopen details.
 */
package com.drasatia.app.ui.news;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.drasatia.app.R;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;

public class SingleNewsActivity extends NavigationDrawerActionBarActivity {

	private SingleNewsFragment singleNewsFragment;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setContentView(R.layout.activity_single_news);

    	boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    	boolean isTablet = getResources().getBoolean(R.bool.isTablet);

    	// Runs before any fragment is added, so on a landscape tablet this screen adds no details
    	// fragment.
    	if(isLandscape && isTablet) {
    		setResult(Activity.RESULT_OK);
    		finish();
    		return;
    	}

		if (savedInstanceState == null) {
			// Add the fragment on initial activity setup
			singleNewsFragment = new SingleNewsFragment();
			singleNewsFragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction()
					.add(R.id.activity_news_details, singleNewsFragment).commit();
		}
		else {
			// Or set the fragment from restored state info
			singleNewsFragment = (SingleNewsFragment) getFragmentManager()
					.findFragmentById(R.id.activity_news_details);
		}

	}

    @Override
	public void onBackPressed() {
    	setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void onNavigationDrawerSlide(View drawerView, float slideOffset) {}

}
