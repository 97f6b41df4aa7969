/*
 * Shows one profile as a scrolling list under a tall header that collapses as the list scrolls,
 * with the team supplying the colour and header photos. onCreate sizes the header and avatar from
 * the display height and orientation, and reads the profile and team from the arguments.
 * onCreateView binds the views, fills the header and list only when a team is present, and reveals
 * the content once layout completes. On each scroll, an offset estimated from the first visible
 * row moves the header up until only the app bar height remains. The resulting 0–1 ratio drives
 * the avatar's movement, the name and title fades, and an alpha reported to the host activity
 * through ISlideListener.
 */
package com.drasatia.app.ui.profiles;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.android.text.AlphaForegroundColorSpan;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.android.widget.KenBurnsVolleyView;
import com.drasatia.app.model.Profile;
import com.drasatia.app.model.Team;
import com.drasatia.app.ui.ISlideListener;
import com.drasatia.app.ui.profiles.elements.Header;
import com.drasatia.app.ui.profiles.elements.ListItem;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.yugy.github.reveallayout.RevealLayout;

public class SingleProfileFragment extends Fragment {
	
	/**
	 * Two breaks leave a blank line after Html.fromHtml, separating bio fields and individual
	 * achievements.
	 */
	private static final String LINE_BREAK = "<br><br>";
	
	/**
	 * Argument keys are prefixed with the class name; newInstance writes them and onCreate reads
	 * them back.
	 */
	public static final String EXTRA_SINGLE_PROFILE = SingleProfileFragment.class.getName() + ".EXTRA_SINGLE_PROFILE";
	public static final String EXTRA_TEAM = SingleProfileFragment.class.getName() + ".EXTRA_TEAM";
	
    private Profile mSingleProfile;
    private Team mTeam;

    private ListView mListView;
    private KenBurnsVolleyView mHeaderPicture;
    private View mHeader;
    private View mPlaceholderView;
    private View mApplicationBar;
    private GlideImageView mHeaderLogo;
    private ImageView mHeaderLogoBgd;
    private Bitmap mAvatarBgd;
    private RevealLayout mRevealLayout;
    
    private SpannableString mSpannableString;
    private AlphaForegroundColorSpan mAlphaForegroundColorSpan;
    private TextView mHeaderName;
    
    private int mActionBarTitleColor;
    
    private boolean isLandscape;
    private boolean isTablet;
    
    private ImageView mActionBarIcon;
    private TextView mActionBarTitle;

    /**
     * Both are set in onCreate; the minimum is negative, e.g. header 768 and bar 200 give -568, so
     * the header can rise until only the bar's height is left showing.
     */
    private int mHeaderHeight;
    private int mMinHeaderTranslation;

    /**
     * Reused on every scroll event instead of allocating new rectangles.
     */
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    
    /**
     * These defaults are overwritten in onCreate before onCreateView reads them.
     */
    private int HEADER_HEIGHT      = 250;
    private int AVATAR_SIZE        = 80;
	
	/**
	 * Profile and Team travel through the Bundle as Serializable, so both types must be
	 * serializable.
	 */
	public static SingleProfileFragment newInstance(Team team, Profile profile) {
		SingleProfileFragment fragment = new SingleProfileFragment();

		Bundle args = new Bundle();
		args.putSerializable(EXTRA_SINGLE_PROFILE, profile);
		args.putSerializable(EXTRA_TEAM, team);

		fragment.setArguments(args);
		return fragment;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Display display = getActivity().getWindowManager().getDefaultDisplay(); 
        Point size = new Point();
        display.getSize(size);
        
        // For a 1920-pixel-tall portrait display the header is 768 and the avatar 307; landscape
        // uses four fifths of the height instead.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	HEADER_HEIGHT = size.y * 4 / 5;
        } else {
        	HEADER_HEIGHT = size.y * 2 / 5;
        }
        
        AVATAR_SIZE = HEADER_HEIGHT * 2 / 5;
        
        mAvatarBgd = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        
        mSmoothInterpolator = new AccelerateDecelerateInterpolator();
        mHeaderHeight = HEADER_HEIGHT;
        // Resolving the bar height needs getActivity, so this can only run once the fragment is
        // attached.
        mMinHeaderTranslation = -mHeaderHeight + getApplicationBarHeight();
        
        Bundle args = getArguments();
		if (args != null) {
			mSingleProfile = (Profile) args.getSerializable(EXTRA_SINGLE_PROFILE);
			mTeam = (Team) args.getSerializable(EXTRA_TEAM);
		}
		
		isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        isTablet = getResources().getBoolean(R.bool.isTablet);
        
        // These views belong to the activity and may be absent; the title is null-checked before
        // every use.
        mActionBarIcon = getActivity().findViewById(android.R.id.home);
        mActionBarTitle = getActivity().findViewById(R.id.actionbar_title);
        if(mSingleProfile != null && mActionBarTitle != null) 
        	mActionBarTitle.setText(mSingleProfile.getName());
    }
    
    public void onContentScroll(float scrollFraction) {
        // A fraction of 0.5 gives 127. The cast throws if the host activity does not implement
        // ISlideListener.
        final int alphaValue = (int) (255 * scrollFraction);
        if(getActivity() != null)
        ((ISlideListener)getActivity()).onAlphaChange(alphaValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_profile, null);
        
        mRevealLayout = v.findViewById(R.id.reveal_layout);
		// Content stays hidden until the layout listener below calls show().
		mRevealLayout.setContentShown(false);
		
        mListView = v.findViewById(R.id.listview);
        
        mHeader = v.findViewById(R.id.header);
        mHeader.getLayoutParams().height = HEADER_HEIGHT;
        mHeaderPicture = v.findViewById(R.id.header_picture);

        mHeaderLogo = v.findViewById(R.id.header_logo);
        mHeaderLogo.getLayoutParams().height = AVATAR_SIZE;
        mHeaderLogo.getLayoutParams().width = AVATAR_SIZE;
        
        mHeaderLogoBgd = v.findViewById(R.id.header_logo_bgd);
        // The backdrop is larger than the avatar by this dimension on each axis, so it shows
        // around the avatar as a frame.
        int gap = (int) getResources().getDimension(R.dimen.profiles_header_logo_frame_size); 
        mHeaderLogoBgd.getLayoutParams().height = AVATAR_SIZE+gap;
        mHeaderLogoBgd.getLayoutParams().width = AVATAR_SIZE+gap;
        mHeaderLogoBgd.setImageDrawable(new BitmapDrawable(getResources(), mAvatarBgd));
        
        mHeaderName = v.findViewById(R.id.header_name);

        mActionBarTitleColor = getResources().getColor(R.color.profiles_actionbar_title_color);
        mSpannableString = new SpannableString(getString(R.string.activity_profiles));
        mAlphaForegroundColorSpan = new AlphaForegroundColorSpan(mActionBarTitleColor);
        
        if(!isTablet || !isLandscape) {
	        // clamp(-4, 0, 1) is 0, so the title starts fully transparent, while ratio 0 leaves
	        // the name and backdrop fully opaque.
	        final float progress = clamp(-4 * 1.0f, 0, 1);
	        setTitleAlpha(0.0f, progress);
        }
        
        // Inflated against the list only for its layout params; it is two pixels shorter than the
        // header, so the first real row starts just under it.
        mPlaceholderView = inflater.inflate(R.layout.profiles_header_placeholder, mListView, false);
        mPlaceholderView.getLayoutParams().height = HEADER_HEIGHT-2;
        
        // Without a team, the header and list stay unfilled and no scroll listener is installed; a
        // malformed colour string makes parseColor throw.
        if(mTeam != null)
        {
	        int color = Color.parseColor(mTeam.getColor());
	        setupHeader(color);
	        setupListView(color);
		}
        
		mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first so the reveal runs once; the zero
						// delay posts show() after the current layout pass.
						mRevealLayout
								.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mRevealLayout.postDelayed(new Runnable() {

							@Override
							public void run() {
								mRevealLayout.show();
							}
						}, 0);
					}
				});
        
        return v;
    }
    
    private void setupHeader(int color) {
        // From here on, setTitleAlpha applies its span to the profile name rather than the
        // placeholder string.
        mSpannableString = new SpannableString(mSingleProfile.getName());

        if(mTeam != null && mHeaderPicture != null) {
	        mHeaderPicture.setBackgroundColor(color);
	        mHeaderPicture.setResourceURLs(color, mTeam.getHeroPhoto1(), mTeam.getHeroPhoto2());
        }
        mHeaderLogo.setImageUrl(mSingleProfile.getPhoto());
        
        // Fills the square backdrop with translucent black behind the avatar, replacing the
        // initially transparent bitmap.
        mAvatarBgd.eraseColor(Color.parseColor("#bb000000"));
        mHeaderLogoBgd.setImageDrawable(new BitmapDrawable(getResources(), mAvatarBgd));
        mHeaderName.setText(mSingleProfile.getId()+" " + mSingleProfile.getName());
    }
    
    private void fadeInAvatar() {
    	if(mHeaderLogo != null)
	    {
			Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
			mHeaderLogo.startAnimation(fadeInAnimation);
			slideUp(mHeaderLogo, mActionBarIcon, mSmoothInterpolator.getInterpolation(0));
			slideUp(mHeaderLogoBgd, mActionBarIcon, mSmoothInterpolator.getInterpolation(0));
	    }
    }

    private void setupListView(int color) {
    	// Raw list because it mixes Header and ListItem elements for the same adapter.
    	List elements = new ArrayList();
    	String team = mTeam != null ? mTeam.getName() : "";
    	
        elements.add(new Header(color, getString(R.string.fragment_profile_base_informations)));
        elements.add(new ListItem(Html.fromHtml(formatBioInfo(mSingleProfile, team))));
        
        elements.add(new Header(color, getString(R.string.fragment_profile_achievements)));
        
        HashMap<String, String[]> seasonResults = mSingleProfile.getAchievements();
        List<String> keys = new ArrayList<String>(seasonResults.keySet());
        // Seasons sort in descending string order, so character-wise "9" comes before "10".
        Collections.sort(keys, Collections.reverseOrder());
        for(String key : keys) {
	        String line = formatAchievementSeason(key);
	        String[] achievements = seasonResults.get(key);
	        // Achievements are joined with LINE_BREAK except after the last; an empty array leaves
	        // only the season heading.
	        for(int i=0; i<achievements.length; i++) {
		        line = line.concat(achievements[i]).concat(i < achievements.length-1 ? LINE_BREAK : "");
	        }
	        elements.add(new ListItem(Html.fromHtml(line)));
        }
        
        final AchievementsAdapter adapter = new AchievementsAdapter(getActivity(), elements);

        final SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(adapter);
        animationAdapter.setAbsListView(mListView);

        int listViewDelay = 0;
        // Landscape tablets wait 500 ms before the list fills; elsewhere the adapter is set on the
        // next message-loop turn.
        if(isTablet && isLandscape) listViewDelay = 500;
        
        // The placeholder is added before the posted setAdapter runs, so it stays the list's first
        // row and reserves room under the header.
        mListView.addHeaderView(mPlaceholderView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setAdapter(animationAdapter);
            }
        }, listViewDelay);
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int scrollY = getScrollY();
                // With a minimum of -568, scrollY 300 gives translation -300 and ratio about 0.53;
                // scrollY 1000 stops at -568, giving ratio 1.
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                
                float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                onContentScroll(ratio);
                slideUp(mHeaderLogo, mActionBarIcon, mSmoothInterpolator.getInterpolation(ratio));
                slideUp(mHeaderLogoBgd, mActionBarIcon, mSmoothInterpolator.getInterpolation(ratio));
                
                // Stays 0 until the ratio reaches 0.8, then rises linearly; ratio 0.9 gives 0.5
                // and ratio 1 gives 1.
                final float alpha = clamp(5 * ratio - 4.0f, 0.0f, 1.0f);
                setTitleAlpha(ratio, alpha);
            }
        });
    }
    
    private void setTitleAlpha(float ratio, float alpha) {
        // Outside landscape tablets the title span follows alpha and the backdrop fades at twice
        // the ratio, vanishing at 0.5. The name vanishes by ratio 0.1, while the action bar title
        // fades in as the ratio itself.
        if(!(isLandscape && isTablet)) {
            mAlphaForegroundColorSpan.setAlpha(alpha);
            mSpannableString.setSpan(mAlphaForegroundColorSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHeaderLogoBgd.setAlpha(1-(2*ratio));
        }
        mHeaderName.setAlpha(1-(10.0f*ratio));
        if(mActionBarTitle != null)
        	mActionBarTitle.setAlpha(ratio);
    }

    public static float clamp(float value, float min, float max) {
        // If min exceeds max, min wins because it is applied last.
        return Math.max(Math.min(value, max), min);
    }

    // The target view is not measured; mRect2 stays at its initial empty bounds.
    private void slideUp(View view, View placeholder, float ratio) {
        getOnScreenRect(mRect1, view);

        // Moves the view by the ratio times the gap between the two rectangle centres, minus the
        // header's own shift. With mRect2 at zero, top 100, bottom 300, ratio 0.5 and header at
        // -200, the result is -100 + 200 = 100.
        view.setTranslationY(ratio * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom) * 0.5f - mHeader.getTranslationY());
    }

    private RectF getOnScreenRect(RectF rect, View view) {
        // Uses layout positions relative to the parent, not screen coordinates, and fills the
        // caller's rectangle instead of allocating one.
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    	return rect;
    }

    /**
     * Estimates the offset by assuming every row above matches the first visible child's height,
     * adding the placeholder's height once it has scrolled away. Position 3, top -40, height 100
     * and placeholder 766 give 40 + 300 + 766 = 1106; with no children the offset is 0.
     */
    public int getScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();

        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mPlaceholderView.getHeight();
        }

        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }
    
    /**
     * Theme action bar size plus the status bar padding dimension gives the height the collapsed
     * header keeps visible.
     */
    public int getApplicationBarHeight() {
    	final TypedValue tv = new TypedValue();
    	getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
    	int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
    	
    	int statusBarPaddingVertical = getResources().getDimensionPixelSize(R.dimen.status_bar_padding_vertical);
    	
    	return actionBarHeight + statusBarPaddingVertical;
    }
    
    private String formatBioInfo(Profile profile, String team) {
    	// Each field is a bold label followed by its value; a null value prints as "null", and an
    	// absent team leaves an empty value.
    	return
	        "<b>" + getString(R.string.fragment_profile_team) + "</b>" + team + LINE_BREAK +
	        "<b>" + getString(R.string.fragment_profile_birth_date) + "</b>" + profile.getBirthDate() + LINE_BREAK +
	        "<b>" + getString(R.string.fragment_profile_nationality) + "</b>" + profile.getNationality() + LINE_BREAK +
	        "<b>" + getString(R.string.fragment_profile_proffesional_since) + "</b>" + profile.getProfessionalSince() + LINE_BREAK +
	        "<b>" + getString(R.string.fragment_profile_age) + "</b>" + profile.getAge();
    }
    
    private String formatAchievementSeason(String season) {
        // The bold season title ends with a blank line, so the achievements appended after it
        // start a new block.
        return "<b>" + getString(R.string.fragment_profile_season) + season + "</b>" + LINE_BREAK;
    }
    
}
