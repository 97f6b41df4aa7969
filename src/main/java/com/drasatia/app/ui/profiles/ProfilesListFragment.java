/*
 * Fetches teams as JSON over Volley, lists them in the expandable list, and opens a chosen profile
 * in either the side details pane or SingleProfileActivity. In onCreate the fragment either
 * restores its state or starts getTeams. onCreateView binds whatever teams exist, and
 * onActivityCreated decides dual-pane mode. onResume reopens the current selection, and the
 * network response calls populate, which rebinds the list and preselects a profile. The instance
 * is retained, and the teams, both positions and the closed-details flag are also saved to the
 * state bundle. That flag is set through onActivityResult and stops single-pane tablets from
 * reopening details on resume.
 */
package com.drasatia.app.ui.profiles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.android.widget.AnimatedExpandableListView;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.Profile;
import com.drasatia.app.model.Team;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ProfilesListFragment extends Fragment implements
		ExpandableListView.OnChildClickListener {

	/**
	 * -1 means no team or profile is selected; showProfile's range check rejects it.
	 */
	private static final int INVALID_POSITION = -1;
	/**
	 * Matched in onActivityResult to pick out results from SingleProfileActivity.
	 */
	private static final int REQUEST_CODE_SHOW_PROFILE = 1002;
	private static final String EXTRA_ALL_TEAMS = ProfilesListFragment.class.getName() + ".EXTRA_ALL_TEAMS";
	private static final String EXTRA_ALL_PROFILES = ProfilesListFragment.class.getName() + ".EXTRA_ALL_PROFILES";
	private static final String EXTRA_CURRENT_PROFILE = ProfilesListFragment.class.getName() + ".EXTRA_CURRENT_PROFILE";
	private static final String EXTRA_CURRENT_TEAM = ProfilesListFragment.class.getName() + ".EXTRA_CURRENT_TEAM";
	private static final String EXTRA_USER_JUST_CLOSED_DETAILS = ProfilesListFragment.class.getName() + ".EXTRA_USER_JUST_CLOSED_DETAILS";
	
	private int mCurTeamPosition = INVALID_POSITION;
	private int mCurProfilePosition = INVALID_POSITION;
	private ArrayList<Profile> mProfiles;
	private ArrayList<Team> mTeams;
	private AnimatedExpandableListView mProfilesListView;
	private ProfilesListAdapter mProfilesAdapter;
	private boolean mDualPane;

	/**
	 * True after the details activity returned cancelled; cleared by the next child click.
	 */
	private boolean userJustClosedDetails = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps its fields across configuration changes, so the bundle is
		// read only when the fragment itself is recreated.
		setRetainInstance(true);

		if (savedInstanceState != null) {
			mTeams = (ArrayList<Team>) savedInstanceState.getSerializable(EXTRA_ALL_TEAMS);
			mCurTeamPosition = savedInstanceState.getInt(EXTRA_CURRENT_TEAM,INVALID_POSITION);
			mCurProfilePosition = savedInstanceState.getInt(EXTRA_CURRENT_PROFILE,INVALID_POSITION);
			mProfiles = (ArrayList<Profile>) savedInstanceState.getSerializable(EXTRA_ALL_PROFILES);

			if(mTeams != null) {
				// The list view does not exist yet; onCreateView binds these teams.
				Logger.d(Logger.getTag(this), "Restoring profiles list!");
			}
			
			userJustClosedDetails = savedInstanceState.getBoolean(EXTRA_USER_JUST_CLOSED_DETAILS, false);
		}

		// Teams are fetched only when none were restored.
		if(mTeams == null) {
			// A fetch starts only when no teams were restored.
			getTeams();
		}
	}

	public void onNavigationDrawerSlide(View drawerView, float slideOffset) {
		// Only logs when the details fragment is missing; nothing else is done on slide.
		SingleProfileFragment fragment = (SingleProfileFragment) getFragmentManager().findFragmentById(R.id.activity_profiles_details);
		if (fragment == null) {
			Logger.w(Logger.getTag(this), "[NAV_DRAW_SLIDE] Profile details fragment is unavailable");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_profiles_list, null);

		mProfilesListView = view.findViewById(R.id.fragment_profiles_list_listview);
		// The retained fragment outlives its activity, so the adapter is built for the current one.
		// Before the teams arrive it is empty; populate swaps in the real one.
		mProfilesAdapter = new ProfilesListAdapter(getActivity(), mTeams != null ? mTeams : new ArrayList<Team>());
		mProfilesListView.setAdapter(mProfilesAdapter);
		mProfilesListView.setOnChildClickListener(this);
		// Returning true consumes the click, so the list's own expand does not run on top of the
		// animated one.
		mProfilesListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (mProfilesListView.isGroupExpanded(groupPosition)) {
	                mProfilesListView.collapseGroup(groupPosition);
	            } else {
	                mProfilesListView.expandGroupWithAnimation(groupPosition);
	            }
	            return true;
			}
		});
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View detailsFrame = getActivity().findViewById(R.id.activity_profiles_details);
		// Dual-pane only when the activity's layout has a details frame and that frame is visible.
		mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onResume() {
		super.onResume();

		mProfilesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if (mDualPane) {
			Logger.d(Logger.getTag(this), "Dual-pane mode");
			// With no selection, the first profile of the first team is shown, for example (-1,-1)
			// becomes (0,0). If the teams have not arrived yet, showProfile only stores the
			// positions.
			int teamPosition = (mCurTeamPosition == INVALID_POSITION ? 0 : mCurTeamPosition);
			int profilePosition = (mCurProfilePosition == INVALID_POSITION ? 0 : mCurProfilePosition);
			showProfile(teamPosition, profilePosition, null);
		} else {
			Logger.d(Logger.getTag(this), "Single-pane mode");
			// On a single-pane tablet, the details activity is reopened for the stored selection
			// unless the user just closed it. With positions of -1 nothing opens.
			if(getResources().getBoolean(R.bool.isTablet) && !userJustClosedDetails) {
				showProfile(mCurTeamPosition, mCurProfilePosition, null);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		// This name must match the "avatar" shared-element name used in showProfile's scene
		// transition.
		View avatarView = v.findViewById(R.id.profile_list_item_image);
		if(avatarView != null)
			avatarView.setTransitionName("avatar");
		userJustClosedDetails = false;
		
		showProfile(groupPosition, childPosition, v.findViewById(R.id.profile_list_item_image));
		// Returning true marks the click as handled.
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Both lists are written as Serializable, so their Team and Profile elements must be
		// serializable too.
		outState.putSerializable(EXTRA_ALL_TEAMS, mTeams);
		outState.putInt(EXTRA_CURRENT_TEAM, mCurTeamPosition);
		outState.putInt(EXTRA_CURRENT_PROFILE, mCurProfilePosition);
		outState.putSerializable(EXTRA_ALL_PROFILES, mProfiles);
		outState.putBoolean(EXTRA_USER_JUST_CLOSED_DETAILS, userJustClosedDetails);
		super.onSaveInstanceState(outState);
	}

	private void getTeams() {

		Logger.d(Logger.getTag(this), "Fetching teams");
		
		// The anonymous TypeToken keeps the generic type ArrayList<Team>, which Gson needs in
		// order to build the list.
		GsonRequest<ArrayList<Team>> request = new GsonRequest<ArrayList<Team>>(
				"https://api.example/rest/teams", new TypeToken<ArrayList<Team>>() {}.getType(),
				new Response.Listener<ArrayList<Team>>() {
					@Override
					public void onResponse(ArrayList<Team> response) {

						mTeams = response;
						populate();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the teams are only logged and the list keeps its empty
						// adapter.
						Logger.e(Logger.getTag(this), "Error while getting teams: " + error.getMessage());
					}
				});

		// The tag lets onDestroy cancel this request with cancelAll(this).
		request.setTag(this);
		VolleyHelper.getRequestQueue().add(request);
	}

	@Override
	public void onDestroy() {
		// Teams that arrive after the screen is left have no list to fill.
		VolleyHelper.getRequestQueue().cancelAll(this);
		super.onDestroy();
	}

	private void populate() {
		// A new adapter is built here because the one from onCreateView wraps a separate empty
		// list.
		mProfilesAdapter = new ProfilesListAdapter(getActivity(), mTeams);
		mProfilesListView.setAdapter(mProfilesAdapter);

		if (mDualPane) {
			
			int teamPosition = 0;
			int profilePosition = 0;
			String id = getActivity().getIntent().getStringExtra(ProfilesActivity.EXTRA_PROFILE_ID);

			boolean foundAndBreak = false;
			
			// Preselect the profile requested by the launching intent, if any
			if(id != null) {
				// The match is case-insensitive, and foundAndBreak stops both loops at the first
				// hit. For example, a match at team 2, profile 3 gives (2,3); with no match the
				// selection stays (0,0).
				for(int i = 0; i < mTeams.size() && !foundAndBreak; i++) {
					for(int j = 0; j < mTeams.get(i).getProfiles().size() && !foundAndBreak; j++) {
						if(mTeams.get(i).getProfiles().get(j).getId().equalsIgnoreCase(id)) {
							teamPosition = i;
							profilePosition = j;
							foundAndBreak = true;
						}
					}
				}
			}

			showProfile(teamPosition, profilePosition, null);
		}
	}

	private void showProfile(int group, int child, View v) {
		// Positions are stored even when out of range, so a later onResume can retry once the
		// teams exist.
		mCurTeamPosition = group;
		mCurProfilePosition = child;

		// Nothing is shown unless both positions index an existing team and profile.
		if(mTeams != null && mCurTeamPosition >= 0 && mCurTeamPosition < mTeams.size() 
				&& mTeams.get(mCurTeamPosition) != null
				&& mCurProfilePosition >= 0 && mCurProfilePosition < mTeams.get(mCurTeamPosition).getProfiles().size()) {

			Logger.d(Logger.getTag(this), "Showing single profile");
			
			Team team = mTeams.get(group);
			
			Profile profile = team.getProfiles().get(child);

			if (mDualPane) {

				SingleProfileFragment singleProfileFragment = SingleProfileFragment.newInstance(team, profile);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// This replaces whatever profile the details pane held before.
				ft.replace(R.id.activity_profiles_details, singleProfileFragment);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			} else {
				Intent i = new Intent();
				i.setClass(getActivity(), SingleProfileActivity.class);
				i.putExtra(SingleProfileFragment.EXTRA_TEAM, team);
				i.putExtra(SingleProfileFragment.EXTRA_SINGLE_PROFILE, profile);

				if(v != null) {
					// Only child clicks pass a view, so only they get the shared-avatar animation.
					ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, "avatar");
					// The activity starts it for a result, so the result reaches
					// ProfilesActivity.onActivityResult, which forwards it here.
					getActivity().startActivityForResult(i, REQUEST_CODE_SHOW_PROFILE, options.toBundle());
				} else {
					getActivity().startActivityForResult(i, REQUEST_CODE_SHOW_PROFILE);
				}
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode) {
		if(requestCode == REQUEST_CODE_SHOW_PROFILE) {
			// RESULT_CANCELED comes from SingleProfileActivity's back press, and it is also
			// Android's default result when none is set.
			if(resultCode == Activity.RESULT_CANCELED) { //the user has closed the single profile detail
				userJustClosedDetails = true;
			}
		}
	}
}
