/*
 * Shows a profile screen with a tall picture header above a list. The header holds an avatar and a
 * name, and the list's first row is an empty placeholder of the header's height, followed by
 * section headers and formatted text rows. onCreate derives the header height and avatar size from
 * the display before onCreateView sizes the views with them. As the list scrolls, getScrollY turns
 * the list position into a pixel offset, and the header slides up by that much until it is fully
 * hidden. The same 0-to-1 fraction drives the app bar background alpha, the title span alpha and
 * the fading of the name and avatar.
 */
package com.drasatia.app.ui.history;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.android.text.AlphaForegroundColorSpan;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.android.widget.KenBurnsView;
import com.drasatia.app.ui.profiles.AchievementsAdapter;
import com.drasatia.app.ui.profiles.elements.Header;
import com.drasatia.app.ui.profiles.elements.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Years;

public class CzeslawLangFragment extends Fragment {
	/**
	 * Two HTML breaks leave a blank line between fields inside one list row.
	 */
	private static final String LINE_BREAK = "<br><br>";
	private SpannableString mSpannableString; 
	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
	private View mPlaceholderView; 
    private AccelerateDecelerateInterpolator mSmoothInterpolator; 
	private final int whiteARGB = 0xffffffff;
	private Drawable abBgdDrawable;
	private Drawable abBackground;

    private View mHeader;
    private View mApplicationBar;
    private KenBurnsView mHeaderPicture;
    private GlideImageView mHeaderLogo;
    private TextView mHeaderName;
    private Bitmap mAvatarBgd;
    private ListView mListView;
    private int mHeaderHeight;
    private int mActionBarHeight;
    /**
     * This is the negative header height. The header's translation never goes below it, so at this
     * value the header is exactly hidden.
     */
    private int mMinHeaderTranslation;
    private ImageView mActionBarIcon;
    private boolean isLandscape;
    private boolean isTablet;
    private int mActionBarTitleColor;
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();
    private TypedValue mTypedValue = new TypedValue();

    /**
     * These are defaults only; onCreate replaces both sizes from the display before any view uses
     * them.
     */
    private int HEADER_HEIGHT = 250;
    private int AVATAR_SIZE = 80;
    
    public CzeslawLangFragment() {
	}
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display size in pixels is used below to scale the header to the screen.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	// Landscape gets four fifths of the display height and portrait gets two fifths, so a
        	// 1920-pixel-tall portrait display yields 768.
        	HEADER_HEIGHT = size.y * 4 / 5;
        } else {
          	HEADER_HEIGHT = size.y * 2 / 5;
        }
    	// The avatar is two fifths of the header, so a 768-pixel header gives 307 after integer
    	// division.
    	AVATAR_SIZE = HEADER_HEIGHT * 2 / 5;   
    	mAvatarBgd = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
    	this.mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        // This stores the header height and its negation in one step; with 768 the header may
        // translate up to -768.
        this.mMinHeaderTranslation = -(mHeaderHeight = HEADER_HEIGHT);
        this.isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        this.mActionBarIcon = getActivity().findViewById(android.R.id.home);
    }
    
    private void setupApplicationBar() {
        // The drawable starts fully transparent, and onContentScroll raises its alpha as the
        // header scrolls away.
        abBgdDrawable = getResources().getDrawable(R.drawable.ab_yellow_background);
        abBgdDrawable.setAlpha(0);
        mApplicationBar.setBackground(abBgdDrawable);
    }
    
    public void onContentScroll(float scrollPercentage) {
        // This maps the range 0..1 onto 0..255, so 0.5 gives 127 after truncation.
        int alpha = (int) (scrollPercentage * 0xFF);

        // The scroll listener is attached in setupListView, before setupApplicationBar creates
        // this drawable, so early scroll callbacks find it null.
        if (abBgdDrawable != null) {
        	abBgdDrawable.setAlpha(alpha);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.activity_czeslaw_lang_profile, container, false);
        mListView = view.findViewById(R.id.listview);
        this.mHeader = view.findViewById(R.id.header);
        // The header is resized through its inflated layout params so it matches the computed
        // height.
        this.mHeader.getLayoutParams().height = HEADER_HEIGHT;
        mHeaderPicture = view.findViewById(R.id.header_picture);
        mHeaderLogo = view.findViewById(R.id.header_logo);
        mHeaderLogo.getLayoutParams().height = AVATAR_SIZE;
        mHeaderLogo.getLayoutParams().width = AVATAR_SIZE; 
        mHeaderName = view.findViewById(R.id.header_name);
        
        this.mActionBarTitleColor = getResources().getColor(R.color.profiles_actionbar_title_color);
        this.mSpannableString = new SpannableString(getString(R.string.activity_profiles));
        this.mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(this.mActionBarTitleColor);
        // This uses the same condition as setTitleAlpha: every case except a tablet in landscape
        // starts with the title hidden.
        if(!this.isTablet || !this.isLandscape) {
        	// At zero scroll, 5 * 0 - 4 is -4, which clamps to 0, so the title starts invisible
        	// while the name and avatar stay fully opaque.
        	float alpha = clamp(5.0F * 0 - 4.0F, 0.0F, 1.0F);
        	setTitleAlpha(clamp(0.0F, 0.0F, 1.0F), alpha);
        }
        // The placeholder is inflated against the list so it has layout params to size. It is
        // attached later as the list's header view, so the first real rows start just below the
        // header picture.
        this.mPlaceholderView = inflater.inflate(R.layout.profiles_header_placeholder, mListView, false);
        mPlaceholderView.getLayoutParams().height = HEADER_HEIGHT - 2;
        
        // setupListView attaches the placeholder and the scroll listener before mApplicationBar is
        // looked up and given its background.
        setupHeader();
        setupListView();
        
        this.mApplicationBar = view.findViewById(R.id.screen_header);
        setupApplicationBar();
        return view;
    }
    
	private void setupHeader()
    {
    	// The two background drawables are looked up by name at runtime; getIdentifier yields 0
    	// for a missing name, and that value is passed on unchanged.
    	mHeaderPicture.setResourceIds(getResources().getIdentifier("czeslaw_lang_bgd_2", "drawable", getActivity().getPackageName()), getResources().getIdentifier("czeslaw_lang_bgd_1", "drawable", getActivity().getPackageName()));
	    mHeaderLogo.setImageUrl("http://media.example/tdpios/staticResources/lang.jpg");
	    
		mAvatarBgd.eraseColor(getResources().getColor(getResources().getIdentifier("yellow_base", "color", getActivity().getPackageName())));
			
	    mHeaderName.setText("Czesław Lang");
    }

    private void setupListView() {
        // Mixes headers and items, hence the raw list
        List listItems = new ArrayList<>();

		final Header header1 = new Header(Color.WHITE, getString(R.string.fragment_profile_base_informations));
		listItems.add(header1);
		// The age is the count of whole years from the fixed birth date to the current time,
		// recomputed each time the view is built.
		final ListItem listItem1 = new ListItem(Html.fromHtml("<b>" + getString(R.string.fragment_profile_birth_date) + "</b> 1955-05-17" + LINE_BREAK +
				"<b>" + getString(R.string.fragment_profile_nationality) + "</b> Polska" + LINE_BREAK +
				"<b>" + getString(R.string.fragment_profile_proffesional_since) + "</b> 1982" + LINE_BREAK +
				"<b>" + getString(R.string.fragment_profile_age) + "</b> " + Years.yearsBetween(new DateTime(1955, 5, 17, 0, 0), new DateTime()).getYears())
				);
		listItems.add(listItem1);
		
		final ListItem listItem2 = new ListItem(Html.fromHtml("<b>" + getString(R.string.fragment_profile_teams) + "</b><br><br> &nbsp;&nbsp;&nbsp;" +
				"<b>1982-83</b> Gis Gelati<br><br>" +
				"&nbsp;&nbsp;&nbsp;<b>1984-85</b> Carrera – Inoxpran<br><br>" +
				"&nbsp;&nbsp;&nbsp;<b>1986-88</b> Del Tongo<br><br>" +
				"&nbsp;&nbsp;&nbsp;<b>1989</b> Malvor – Sidi"));
		listItems.add(listItem2);
		
		final Header header2 = new Header(Color.WHITE, getString(R.string.fragment_profile_achievements));
		listItems.add(header2);
		
		String sportAchievements = getString(R.string.czeslaw_sport_achievements);
		// The string resource marks bold text with [b] and [/b], and these become HTML tags before
		// Html.fromHtml parses each line.
		sportAchievements = sportAchievements.replace("[b]", "<b>");
		sportAchievements = sportAchievements.replace("[/b]", "</b>");
		
		// Each line of the resource becomes its own row, so an empty line still yields an empty
		// row.
		for(String s: sportAchievements.split("\n")) {
			final ListItem listItem = new ListItem(Html.fromHtml(s));
			listItems.add(listItem);
		}
		
		final Header header3 = new Header(Color.WHITE, getString(R.string.fragment_profile_career));
		listItems.add(header3);
		// The career text is plain rather than HTML, so it is wrapped without parsing.
		final ListItem listItem3 = new ListItem(SpannableString.valueOf(getString(R.string.czeslaw_kariera)));
		listItems.add(listItem3);
		
		final Header header4 = new Header(Color.WHITE, getString(R.string.fragment_profile_career_achievements));
		listItems.add(header4);
		
		String achievements = getString(R.string.czeslaw_career_achievements);
		achievements = achievements.replace("[b]", "<b>");
		achievements = achievements.replace("[/b]", "</b>");
		
		for(String s: achievements.split("\n")) {
			final ListItem listItem = new ListItem(Html.fromHtml(s));
			listItems.add(listItem);
		}	
		
		final AchievementsAdapter adapter = new AchievementsAdapter(getActivity(), listItems);
        
        // The placeholder is added before setAdapter because ListView on platform versions before
        // KitKat throws if a header view is added after the adapter.
        mListView.addHeaderView(mPlaceholderView);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example with a 768-pixel header: a scrollY of 384 gives a translation of -384
				// and a fraction of 0.5, while a scrollY of 1000 is capped at -768, a fraction of
				// 1.
				int scrollY = getScrollY();
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                float headerTranslationPercentage = mHeader.getTranslationY() / mMinHeaderTranslation;
                // The app bar background follows the same fraction, so it becomes opaque once the
                // header is fully hidden.
                onContentScroll(clamp(headerTranslationPercentage, 0.0f, 1.0f));
                
                float progress = clamp(headerTranslationPercentage, 0.0F, 1.0F);
                // The title appears only in the last fifth of the scroll: progress 0.8 gives 0,
                // 0.9 gives 0.5 and 1 gives 1.
                float alpha = clamp(5.0F * progress - 4.0F, 0.0F, 1.0F);
                setTitleAlpha(clamp(progress, 0.0F, 1.0F), alpha);
			}
        });
    }
	
	/**
	 * Applies the scroll-driven fades. The title span receives the given alpha, while the header
	 * name and avatar fade twice as fast as progress and reach zero halfway; for example, progress
	 * 0.25 leaves them at 0.5.
	 */
	private void setTitleAlpha(float progress, float alpha)
	{
		// Tablets in landscape leave the title span untouched.
		if(!isLandscape || !isTablet) {
			mAlphaForegroundColorSpan.setAlpha(alpha);
			// Setting the same span object again moves it rather than adding a second one, and it
			// always covers the whole title string.
			mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, this.mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		mHeaderName.setAlpha(1.0F - progress * 2.0F);
		mHeaderLogo.setAlpha(1.0F - progress * 2.0F);
	}
	
	/**
	 * Bounds the value to [min, max], so clamp(1.3, 0, 1) is 1 and clamp(-4, 0, 1) is 0.
	 */
	public static float clamp(float value, float min, float max) {
		return Math.max(Math.min(value, max), min);
	}
	
	private void slideUp(View hero, View placeholder, float progress)
    {
        getOnScreenRect(this.mRect1, hero);
        hero.setTranslationY(progress * (this.mRect2.top + this.mRect2.bottom - this.mRect1.top - this.mRect1.bottom) * 0.5F - this.mHeader.getTranslationY());
    }
	
	private RectF getOnScreenRect(RectF rect, View view)
    {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }
	
	/**
	 * Estimates how far the list has scrolled, in pixels, from the position and top of the first
	 * visible child.
	 */
	public int getScrollY() { int placeholderOffset = 0;
        View view = mListView.getChildAt(0);
        // When the list has no children yet, it is treated as unscrolled.
        if (view == null)
            return 0;
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = view.getTop();
        // Once the placeholder has scrolled off, its height is added back, because rows are
        // otherwise counted at the first visible child's height.
        if (firstVisiblePosition >= 1)
            placeholderOffset = this.mPlaceholderView.getHeight();
        // Rows above the first visible one are assumed to share that child's height. While the
        // placeholder is still first, the result is just minus its top; for example, a top of -200
        // gives 200.
        return -top + firstVisiblePosition * view.getHeight() + placeholderOffset;
    }
	
	/**
	 * Resolves the theme's action bar size once and caches it in pixels; a cached value of 0
	 * counts as unresolved, so it is looked up again.
	 */
	public int getActionBarHeight() {
		if (this.mActionBarHeight != 0)
			return this.mActionBarHeight;

		getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, this.mTypedValue, true);
	    this.mActionBarHeight = TypedValue.complexToDimensionPixelSize(this.mTypedValue.data, getResources().getDisplayMetrics());
    
	    return this.mActionBarHeight;
	}
}
