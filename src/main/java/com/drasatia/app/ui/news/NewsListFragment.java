/*
 * Shows the news feed in a list, fetched once as JSON through a shared Volley queue and kept in
 * saved state across recreation. populate rebuilds the adapter from mFeedMessages and adds a
 * banner item in portrait. A click goes through showNews, which either swaps a SingleNewsFragment
 * into a details pane beside the list or starts SingleNewsActivity for a result. That result and
 * onResume decide whether details reopen when the user comes back. mCurCheckPosition,
 * mFeedMessages and userJustClosedDetails are saved in onSaveInstanceState and read back in
 * onCreate.
 */
package com.drasatia.app.ui.news;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.VolleyHelper;
import com.drasatia.app.json.GsonRequest;
import com.drasatia.app.model.FeedMessages;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsListFragment extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Means no item is selected; showNews treats it as out of range and returns without showing
	 * anything.
	 */
	private static final int INVALID_NEWS_ID = -1;
	private static final int REQUEST_CODE_SHOW_DETAILS = 1001;

	private static final String EXTRA_ALL_NEWS = NewsListFragment.class.getName() + ".EXTRA_ALL_NEWS";
	private static final String EXTRA_CURRENT_NEWS = NewsListFragment.class.getName() + ".EXTRA_CURRENT_NEWS";
	private static final String EXTRA_USER_JUST_CLOSED_DETAILS = NewsListFragment.class.getName() + ".EXTRA_USER_JUST_CLOSED_DETAILS";

	private ArrayList<FeedMessages> mFeedMessages;

	private SwingBottomInAnimationAdapter mAnimationAdapter;
	private NewsListAdapter mNewsAdapter;
	private ListView mNewsListView;

	private boolean mDualPane;
	private int mCurCheckPosition = INVALID_NEWS_ID;

	/**
	 * Set when the user leaves SingleNewsActivity with back, so a tablet's onResume does not
	 * reopen the details just closed; any list click clears it again.
	 */
	private boolean userJustClosedDetails = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter starts empty; populate fills it once the feed is restored or fetched.
		mNewsAdapter = new NewsListAdapter(getActivity(), new ArrayList<FeedMessages>());
        mAnimationAdapter = new SwingBottomInAnimationAdapter(mNewsAdapter);

        if(savedInstanceState != null) {
			mCurCheckPosition = savedInstanceState.getInt(EXTRA_CURRENT_NEWS, INVALID_NEWS_ID);
			mFeedMessages = (ArrayList<FeedMessages>) savedInstanceState.getSerializable(EXTRA_ALL_NEWS);

			if(mFeedMessages != null) {
				Logger.d(Logger.getTag(this), "Restoring news list!");

				// The saved list holds the banner of a portrait screen, the one item without an id;
				// populate() adds it again where the orientation wants it.
				for(int i = mFeedMessages.size() - 1; i >= 0; i--) {
					if(mFeedMessages.get(i).getId() == null) {
						mFeedMessages.remove(i);
					}
				}
				populate();

			}

			userJustClosedDetails = savedInstanceState.getBoolean(EXTRA_USER_JUST_CLOSED_DETAILS, false);

		}

		// Covers both a first start and a state saved before the request answered, in which the
		// saved list was null.
		if(mFeedMessages == null) {
			getFeedMessages();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_news_list, null);
		mNewsListView = rootView.findViewById(R.id.fragment_news_list_listview);

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View detailsFrame = getActivity().findViewById(R.id.activity_news_details);
		// Dual-pane means the activity layout holds a visible details container beside the list.
		mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

		// Only the single-pane list is wrapped in the swing-in animation adapter.
		if(mDualPane) {
			mNewsListView.setAdapter(mNewsAdapter);
		} else {
			mAnimationAdapter.setAbsListView(mNewsListView);
	        mNewsListView.setAdapter(mAnimationAdapter);

		}
		mNewsListView.setOnItemClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		mNewsListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if(mDualPane) {
			Logger.d(Logger.getTag(this), "Dual-pane mode");

			// With nothing selected yet, the details pane starts on the first item.
			showNews(mCurCheckPosition == INVALID_NEWS_ID ? 0 : mCurCheckPosition);

		} else {
			Logger.d(Logger.getTag(this), "Single-pane mode");

			// Restores the highlighted row after recreation; on a tablet the last opened item is
			// shown again unless the user just left it with back, and a position of -1 makes
			// showNews return early.
			mNewsListView.setItemChecked(mCurCheckPosition, true);

			if(getResources().getBoolean(R.bool.isTablet) && !userJustClosedDetails){
				showNews(mCurCheckPosition);
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		userJustClosedDetails = false;

		// Items without a photo, the portrait banner among them, open a fixed web page in the
		// browser instead of details.
		if(mFeedMessages.get(position).getPhoto() == null) {
			visitWebsite();
		} else {
			showNews(position);
		}

	}

	private void visitWebsite() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://brand.example/diy")));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(EXTRA_CURRENT_NEWS, mCurCheckPosition);
		outState.putSerializable(EXTRA_ALL_NEWS, mFeedMessages);
		outState.putBoolean(EXTRA_USER_JUST_CLOSED_DETAILS, userJustClosedDetails);

		super.onSaveInstanceState(outState);

	}

	/**
	 * Feed messages loading
	 *
	 */
	private void getFeedMessages() {

		Logger.d(Logger.getTag(this), "Fetching feed messages!");

		String url = "https://news-backend.example/rest/news";

		GsonRequest<FeedMessages[]> gsonRequest = new GsonRequest<FeedMessages[]>
				(url, FeedMessages[].class, new Response.Listener<FeedMessages[]>() {

					@Override
					public void onResponse(FeedMessages[] response) {

						// Copied into a resizable list because addBanner inserts into it.
						mFeedMessages = new ArrayList<>(Arrays.asList(response));
						populate();

                        if(mDualPane) {
                            //find the index of the given newsId from the user (if exists)
                            String targetNewsId = getActivity().getIntent().getStringExtra(NewsActivity.EXTRA_NEWS_ID);

                            int targetNewsIndex = 0; // if null - show the first news

                            if(targetNewsId != null) {
                                boolean found = false;

                                // Stops at the first id that matches ignoring case; with no match
                                // the index stays 0.
                                for(int i = 0; i < mFeedMessages.size() && !found; i++) {
                                    if(mFeedMessages.get(i).getId().equalsIgnoreCase(targetNewsId)) {
                                        found = true;

                                        targetNewsIndex = i;

                                    }
                                }
                            }

                            showNews(targetNewsIndex);

                        }

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Logger.e(Logger.getTag(this), "Error while getting news: " + error.getMessage());

					}
				});

		// The fragment itself is the tag, which is what onDestroy cancels by.
		gsonRequest.setTag(this);
		VolleyHelper.getRequestQueue().add(gsonRequest);

	}

	@Override
	public void onDestroy() {
		// A feed that arrives after the fragment is gone has no list to fill.
		VolleyHelper.getRequestQueue().cancelAll(this);
		super.onDestroy();
	}

	private void populate() {
		// Clearing first keeps repeated calls from duplicating rows.
		mNewsAdapter.clear();

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// addBanner inserts into mFeedMessages itself, so click positions and saved state
			// index the same list, banner included, that the adapter shows.
			addBanner();
		}

		for(FeedMessages fm : mFeedMessages) {
			mNewsAdapter.add(fm);
		}

		mNewsAdapter.notifyDataSetChanged();
	}

	/**
	 * Insert position: a feed of 5 gets the banner at index 2, a feed of 1 at index 1, an empty
	 * feed at index 0.
	 */
	private void addBanner() {
		FeedMessages fm = new FeedMessages();
		// An empty title leaves the row without text; having no id and no photo is what onCreate
		// and onItemClick recognise it by.
		fm.setTitle("");

		// banner goes to the third slot, or to the end of a shorter list
		mFeedMessages.add(Math.min(2, mFeedMessages.size()), fm);
	}

	private void showNews(int newsIndex) {
		// Stored before the range check, so even a rejected index becomes the selection that gets
		// saved.
		mCurCheckPosition = newsIndex;

		if(mFeedMessages == null || mFeedMessages == null || mCurCheckPosition < 0 || mCurCheckPosition >= mFeedMessages.size()) {
			return;
		}

		Logger.d(Logger.getTag(this), "Showing single news");

		if(mDualPane) {
			mNewsListView.setItemChecked(mCurCheckPosition, true);

			SingleNewsFragment details = (SingleNewsFragment) getFragmentManager().findFragmentById(R.id.activity_news_details);

			// The pane is replaced only when it is empty or shows an item whose title differs
			// ignoring case, so repeated onResume calls keep the current fragment.
			if(details == null || !details.getNews().getTitle().equalsIgnoreCase(mFeedMessages.get(mCurCheckPosition).getTitle())) {
				details = SingleNewsFragment.newInstance(mFeedMessages.get(mCurCheckPosition));

				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.activity_news_details, details);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();

			}
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), SingleNewsActivity.class);
			// SingleNewsActivity passes these extras on as its fragment's arguments, from which
			// SingleNewsFragment reads the item.
			intent.putExtra(SingleNewsFragment.EXTRA_SINGLE_NEWS, mFeedMessages.get(mCurCheckPosition));

			startActivityForResult(intent, REQUEST_CODE_SHOW_DETAILS);

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back in SingleNewsActivity reports RESULT_CANCELED; its immediate finish on a landscape
		// tablet reports RESULT_OK and leaves the flag unset.
		if(requestCode == REQUEST_CODE_SHOW_DETAILS && resultCode == Activity.RESULT_CANCELED) {
			userJustClosedDetails = true;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
