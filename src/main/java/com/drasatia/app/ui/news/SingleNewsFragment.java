/*
 * Shows one feed item under a fading action bar. The item arrives as a serialized argument and is
 * read in onCreate. It fills a header with title, split date and image, and an HTML body with
 * tappable links. NewsListFragment builds it through newInstance for its details pane and compares
 * the shown item through getNews.
 */
package com.drasatia.app.ui.news;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasatia.app.R;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.FeedMessages;
import com.drasatia.app.util.MyFadingActionBarHelper;

public class SingleNewsFragment extends Fragment {

	private String ENCODING = "UTF-8";

	public static final String EXTRA_SINGLE_NEWS = SingleNewsFragment.class.getName() + ".EXTRA_SINGLE_NEWS";

	private FeedMessages mSingleNews;

	private TextView mNewsContent;

	private TextView mHeaderTitle;
	private TextView mHeaderDay;
	private TextView mHeaderMonth;
	private TextView mHeaderYear;

	private GlideImageView mHeaderImage;

	public FeedMessages getNews() {
		return mSingleNews;
	}

	public static final SingleNewsFragment newInstance(FeedMessages singleNews) {
		SingleNewsFragment f = new SingleNewsFragment();
		final Bundle args = new Bundle();
		// Arguments are kept when the fragment is recreated, so the item survives without separate
		// saved state.
		args.putSerializable(EXTRA_SINGLE_NEWS, singleNews);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		if(args != null) {
			mSingleNews = (FeedMessages) args.getSerializable(EXTRA_SINGLE_NEWS);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		MyFadingActionBarHelper helper = new MyFadingActionBarHelper()
	            .actionBarBackground(R.drawable.ab_yellow_background)
	            .headerLayout(R.layout.header)
	            .contentLayout(R.layout.fragment_news_single)
	            .lightActionBar(true);

		View view = helper.createView(getActivity());

        helper.initActionBar(getActivity());

		// These ids are looked up in the combined header and content view the helper returned.
		mNewsContent = view.findViewById(R.id.fragment_news_content);

		mHeaderImage = view.findViewById(R.id.fragment_news_header_image);

		mHeaderTitle = view.findViewById(R.id.news_list_item_title);
		mHeaderDay = view.findViewById(R.id.news_list_item_date_day);
		mHeaderMonth = view.findViewById(R.id.news_list_item_short_month);
		mHeaderYear = view.findViewById(R.id.news_list_item_short_year);

		// Without an item the views keep their layout defaults.
		if(mSingleNews != null) {
			mHeaderTitle.setText(mSingleNews.getTitle());

			// Same position-based split as the list rows: two-digit day, separator, two-digit
			// month, separator, then the year to the end.
			mHeaderDay.setText(mSingleNews.getFormattedDate().substring(0, 2));
			mHeaderMonth.setText(mSingleNews.getFormattedDate().substring(3, 5));
			mHeaderYear.setText(mSingleNews.getFormattedDate().substring(6, mSingleNews.getFormattedDate().length()));

			mNewsContent.setMovementMethod(LinkMovementMethod.getInstance());
			// The description is HTML; LinkMovementMethod makes its links respond to taps.
			mNewsContent.setText(Html.fromHtml(mSingleNews.getDescription()));

			mHeaderImage.setImageUrl(mSingleNews.getPhoto());

		}

		return view;
	}

}
