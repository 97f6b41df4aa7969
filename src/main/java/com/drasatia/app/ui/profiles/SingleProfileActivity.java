/*
 * Shows one profile's details full screen by hosting a SingleProfileFragment whose arguments are
 * the launching intent's extras. An application bar with a yellow background starts transparent
 * and is faded through onAlphaChange. Back reports RESULT_CANCELED so the list stops reopening
 * details. On landscape tablets the activity finishes at once with RESULT_OK, because the list
 * shows details there itself.
 */
package com.drasatia.app.ui.profiles;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.drasatia.app.R;
import com.drasatia.app.ui.ISlideListener;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;

public class SingleProfileActivity extends NavigationDrawerActionBarActivity implements ISlideListener  {

	private SingleProfileFragment singleProfileFragment;
	private View mApplicationBar;
	private Drawable abBgdDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_profile);
		
		mApplicationBar = findViewById(R.id.application_bar);
		setupApplicationBar();
		
		final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		final boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		// Landscape tablets show the details in the list's dual pane instead
		if(isLandscape && isTablet) {
			// RESULT_OK leaves the list's closed-details flag unset, so its dual pane can show the
			// profile.
			setResult(RESULT_OK);
			finish();
		} else {
			// After recreation the fragment manager restores the fragment itself; adding it again
			// would create a second one, and the field then stays null.
			if(savedInstanceState == null) {
				singleProfileFragment = new SingleProfileFragment();
				singleProfileFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager().beginTransaction().add(R.id.activity_profile_details, singleProfileFragment).commit();
			}
		}
	}
	
	private void setupApplicationBar() {
		abBgdDrawable = getResources().getDrawable(R.drawable.ab_yellow_background);
		abBgdDrawable.setAlpha(0);
		mApplicationBar.setBackground(abBgdDrawable);
	}

	@Override
	public void onAlphaChange(int alpha) {
		if(abBgdDrawable != null)
			abBgdDrawable.setAlpha(alpha);
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
