package com.drasatia.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.drasatia.app.android.text.AlphaForegroundColorSpan;

/**
 * Builds a screen of a header above its content, scrolling together. The action bar is
 * transparent while the header is in full view, and its background and title fade in as the
 * header scrolls away.
 */
public class MyFadingActionBarHelper {

    private int mActionBarBackgroundResId;
    private int mHeaderLayoutResId;
    private int mContentLayoutResId;
    private boolean mLightActionBar;

    private View mHeader;
    private ActionBar mActionBar;
    private Drawable mActionBarBackground;
    private SpannableString mTitle;
    private AlphaForegroundColorSpan mTitleSpan;

    public MyFadingActionBarHelper actionBarBackground(int drawableResId) {
        mActionBarBackgroundResId = drawableResId;
        return this;
    }

    public MyFadingActionBarHelper headerLayout(int layoutResId) {
        mHeaderLayoutResId = layoutResId;
        return this;
    }

    public MyFadingActionBarHelper contentLayout(int layoutResId) {
        mContentLayoutResId = layoutResId;
        return this;
    }

    /**
     * A light action bar gets a dark title, a dark one a white title.
     */
    public MyFadingActionBarHelper lightActionBar(boolean lightActionBar) {
        mLightActionBar = lightActionBar;
        return this;
    }

    /**
     * Inflates the header and content layouts into a scroll view.
     */
    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ScrollView scrollView = new ScrollView(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The header is kept because onScroll reads its height.
        mHeader = inflater.inflate(mHeaderLayoutResId, column, false);
        column.addView(mHeader);
        column.addView(inflater.inflate(mContentLayoutResId, column, false));
        scrollView.addView(column);
        // Only the vertical offset drives the fade.
        scrollView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScroll(scrollY));
        return scrollView;
    }

    /**
     * Gives the activity's action bar the fading background and title, fully transparent at first.
     */
    public void initActionBar(Activity activity) {
        mActionBar = ((AppCompatActivity) activity).getSupportActionBar();
        // Mutated so that changing its alpha does not alter other drawables from the same
        // resource.
        mActionBarBackground = activity.getResources().getDrawable(mActionBarBackgroundResId).mutate();
        mActionBar.setBackgroundDrawable(mActionBarBackground);
        // With no title only the background fades.
        if (mActionBar.getTitle() != null) {
            mTitle = new SpannableString(mActionBar.getTitle());
            mTitleSpan = new AlphaForegroundColorSpan(mLightActionBar ? Color.BLACK : Color.WHITE);
        }
        // Starts transparent. createView must have run first, because onScroll reads the header.
        onScroll(0);
    }

    private void onScroll(int scrollY) {
        // Scrolls before initActionBar are ignored.
        if (mActionBarBackground == null) {
            return;
        }
        int headerHeight = mHeader.getHeight();
        // 0 with the header in full view, 1 once it has scrolled away.
        float ratio = headerHeight == 0 ? 0 : Math.min(1f, (float) scrollY / headerHeight);
        mActionBarBackground.setAlpha((int) (255 * ratio));
        if (mTitle != null) {
            mTitleSpan.setAlpha(ratio);
            // The span is set again and the title reassigned so the action bar redraws it with the
            // new alpha.
            mTitle.setSpan(mTitleSpan, 0, mTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mActionBar.setTitle(mTitle);
        }
    }
}
