/*
 * Hosts the profiles list screen and passes the list fragment's results back to it. On landscape
 * tablets it also sets up an application bar whose yellow background starts fully transparent;
 * onAlphaChange then fades it in or out. Activity results are forwarded to the list fragment,
 * which uses a cancelled detail screen to decide whether to reopen details on resume.
 */
package com.drasatia.app.ui.profiles;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.drasatia.app.R;
import com.drasatia.app.ui.ISlideListener;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;

public class ProfilesActivity extends NavigationDrawerActionBarActivity implements ISlideListener{

	/**
	 * Read by ProfilesListFragment.populate to preselect a profile, matched by id without regard
	 * to case, in dual-pane mode.
	 */
	public final static String EXTRA_PROFILE_ID = ProfilesActivity.class.getName() + ".EXTRA_PROFILE_ID";
	
	private View mApplicationBar;
	private Drawable abBgdDrawable;
	private ProfilesListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profiles);
		
		final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		final boolean isTablet = getResources().getBoolean(R.bool.isTablet);

		// On any other device or orientation, abBgdDrawable stays null and onAlphaChange does
		// nothing.
		if(isLandscape && isTablet) {
			mApplicationBar = findViewById(R.id.application_bar);
			setupApplicationBar();
		}
		
		// May be null if the layout has no fragment with this id; onActivityResult checks for
		// that.
		fragment = (ProfilesListFragment) getSupportFragmentManager().findFragmentById(R.id.activity_profiles_list);
	}

	private void setupApplicationBar() {
		abBgdDrawable = getResources().getDrawable(R.drawable.ab_yellow_background);
		// Drawable alpha runs from 0, which is transparent, to 255, which is opaque.
		abBgdDrawable.setAlpha(0);
		mApplicationBar.setBackground(abBgdDrawable);
	}

	@Override
	public void onAlphaChange(int alpha) {
		if(abBgdDrawable != null)
			abBgdDrawable.setAlpha(alpha);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(fragment != null)
			fragment.onActivityResult(requestCode, resultCode);
	}
}
