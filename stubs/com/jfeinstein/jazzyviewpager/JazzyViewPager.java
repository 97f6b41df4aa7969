// Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager): a ViewPager that turns the two pages in view like the outside of a cube, optionally fading them.
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        /**
         * Only CubeOut exists here; the library also has Standard, Tablet, CubeIn and more.
         */
        CubeOut
    }

    private TransitionEffect mEffect;
    private boolean mFadeEnabled;
    /** The page object of each position, as the adapter hands them over. */
    private final SparseArray<Object> mObjects = new SparseArray<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setObjectForPosition(Object object, int position) {
        mObjects.put(position, object);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = pageAt(position);
        View right = pageAt(position + 1);
        if (mEffect == TransitionEffect.CubeOut) {
            // The left page turns about its right edge and the right page about its left edge,
            // so the shared edge stays joined as the pair swings through 90 degrees.
            turn(left, left == null ? 0 : left.getWidth(), -90f * offset);
            turn(right, 0, 90f * (1 - offset));
        }
        if (mFadeEnabled) {
            if (left != null) {
                left.setAlpha(1 - offset);
            }
            if (right != null) {
                right.setAlpha(offset);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private View pageAt(int position) {
        Object object = mObjects.get(position);
        return object instanceof View ? (View) object : null;
    }

    private static void turn(View page, float pivotX, float rotationY) {
        if (page != null) {
            page.setPivotX(pivotX);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(rotationY);
        }
    }
}
