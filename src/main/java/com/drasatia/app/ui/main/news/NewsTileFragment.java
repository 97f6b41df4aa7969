/*
 * Shows a single news item as a tile and opens the news screens when it is tapped. newInstance
 * stores the item and the main-screen flag in the fragment arguments. onCreate reads them back and
 * builds one click listener, and onCreateView fills the tile and attaches that listener. On the
 * main screen a tap switches to the news section; otherwise it launches the news list or the
 * single-news screen, depending on device and orientation.
 */
package com.drasatia.app.ui.main.news;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.FeedMessages;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.ui.news.NewsActivity;
import com.drasatia.app.ui.news.SingleNewsActivity;
import com.drasatia.app.ui.news.SingleNewsFragment;

public class NewsTileFragment extends Fragment {

	/**
	 * Both keys are prefixed with the class name, so they cannot clash with other extras in the
	 * same Bundle.
	 */
	public static final String EXTRA_SINGLE_NEWS = NewsTileFragment.class
			.getName() + ".EXTRA_SINGLE_NEWS";
	public static final String EXTRA_IS_MAIN_SCREEN = NewsTileFragment.class
			.getName() + ".IS_MAIN_SCREEN";
	private FeedMessages mSingleNews;
	private GlideImageView mHeaderImage;
	private TextView mHeaderTitle;
	private TextView mDate;

	private boolean mIsMainScreen;

	private View.OnClickListener onClickListener;

	public FeedMessages getNews() {
		return mSingleNews;
	}

	public static final NewsTileFragment newInstance(FeedMessages newsItem,
			boolean isMainScreen) {
		NewsTileFragment fragment = new NewsTileFragment();

		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SINGLE_NEWS, newsItem);
		// The flag is stored as a boxed Boolean through putSerializable; getBoolean in onCreate
		// reads that boxed value back.
		args.putSerializable(EXTRA_IS_MAIN_SCREEN, isMainScreen);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Without arguments, mSingleNews stays null and mIsMainScreen stays false, so onCreateView
		// leaves the tile unfilled.
		if (args != null) {
			mSingleNews = (FeedMessages) args.getSerializable(EXTRA_SINGLE_NEWS);
			mIsMainScreen = args.getBoolean(EXTRA_IS_MAIN_SCREEN, false);
		}

		// The listener is built once, but it reads orientation and the tablet flag at click time,
		// so a rotation after creation is taken into account.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				final boolean isTablet = getResources().getBoolean(
						R.bool.isTablet);

				Intent intent = new Intent();

				if (mIsMainScreen) {
					NavigationItem.NEWS.onItemClick(NewsTileFragment.this
							.getActivity());
				} else {
					// On a landscape tablet only the news id goes to NewsActivity. Otherwise the
					// whole serialized FeedMessages object goes to SingleNewsActivity.
					if (isTablet && isLandscape) {
						intent.setComponent(new ComponentName(
								NewsTileFragment.this.getActivity()
										.getPackageName(), NewsActivity.class
										.getName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra(NewsActivity.EXTRA_NEWS_ID,
								mSingleNews.getId());
					} else {
						intent.setComponent(new ComponentName(NewsTileFragment.this
								.getActivity().getPackageName(),
								SingleNewsActivity.class.getName()));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra(SingleNewsFragment.EXTRA_SINGLE_NEWS,
								mSingleNews);
					}
					// Both branches mark NEWS as the navigation item, so the target screen shows
					// the news section as current.
					intent.putExtra(NavigationItem.EXTRA_NAVIGATION_ITEM,
							NavigationItem.NEWS);
					startActivity(intent);
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.main_screen_news_item,
				container, false);
		mHeaderImage = (GlideImageView) root
				.findViewById(R.id.news_list_item_thumbnail);
		mHeaderTitle = root.findViewById(R.id.news_list_item_title);
		mDate = root.findViewById(R.id.news_list_item_date);

		if (mSingleNews != null) {
			// The header shows the fixed main_news string, not the item's own title; only the date
			// and the photo come from the item.
			mHeaderTitle.setText(getString(R.string.main_news));
			mDate.setText(mSingleNews.getFormattedDateMain());
			mHeaderImage.setImageUrl(mSingleNews.getPhoto());
		}

		root.setOnClickListener(onClickListener);

		return root;
	}
}
