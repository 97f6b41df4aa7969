/*
 * Supplies the fragments for a news pager, at most MAX_NEWS of them, each a NewsTileFragment that
 * carries the main-screen flag.
 */
package com.drasatia.app.ui.main.news;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drasatia.app.model.FeedMessages;

import java.util.ArrayList;

public class NewsTilesAdapter extends FragmentPagerAdapter {

	/**
	 * With a value of 1, at most one news tile is ever paged.
	 */
	public static final int MAX_NEWS = 1;

	private ArrayList<FeedMessages> news;
	private boolean isMainScreen = false;

	public NewsTilesAdapter(FragmentManager fm,
			ArrayList<FeedMessages> news) {
		super(fm);
		// A longer list is copied down to its first MAX_NEWS items; for example, 3 items become a
		// new list of 1. A shorter list is kept as the caller's own object, and a null list throws
		// here.
		this.news = news.size() > MAX_NEWS ? new ArrayList<FeedMessages>(
				news.subList(0, MAX_NEWS)) : news;
	}

	public NewsTilesAdapter(FragmentManager fm,
			ArrayList<FeedMessages> news, boolean isMainScreen) {
		this(fm, news);
		this.isMainScreen = isMainScreen;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
		// each call builds a new fragment.
		return NewsTileFragment.newInstance(news.get(position), isMainScreen);
	}

	@Override
	public int getCount() {
		// the list is already trimmed to at most MAX_NEWS entries
		return news.size();
	}
}
