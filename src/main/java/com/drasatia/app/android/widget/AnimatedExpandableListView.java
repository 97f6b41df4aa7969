/*
 * Lets an expandable list animate the opening of a group by having its adapter report a single
 * growing row. expandGroupWithAnimation marks the group in the adapter's shared map before
 * expanding it. While the group is marked, getChildrenCount and getChildType report one
 * expanding-type child, and getChildView builds an ExpandingLayout holding every real child. It
 * also starts a ValueAnimator that raises the layout's height fraction from 0 to 1. When the
 * animation ends, the group is unmarked and the adapter notifies, so the list binds the real
 * children again.
 */
package com.drasatia.app.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An ExpandableListView that can open a group with its children growing in from zero height. Its
 * adapter must extend {@link AnimatedExpandableListAdapter}.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter mAdapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast throws ClassCastException for any other adapter type, and
        // expandGroupWithAnimation relies on mAdapter being set here.
        mAdapter = (AnimatedExpandableListAdapter) adapter;
    }

    /**
     * Expands the group; while its children grow in they are drawn as one row.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        // Empty groups are not marked, since a marked group always reports one child even with
        // nothing to show.
        if (mAdapter.getRealChildrenCount(groupPosition) > 0) {
            // The null value only marks the group; the layout is built the first time getChildView
            // is called.
            mAdapter.mAnimatedGroups.put(groupPosition, null);
        }
        return expandGroup(groupPosition);
    }

    /**
     * Base of the adapters of an AnimatedExpandableListView: subclasses give their children through
     * getRealChildrenCount and getRealChildView.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private static final int REAL_CHILD_TYPE = 0;
        private static final int EXPANDING_CHILD_TYPE = 1;

        /**
         * Groups being expanded, with their growing row once it is made.
         */
        private final SparseArray<ExpandingLayout> mAnimatedGroups = new SparseArray<>();

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent);

        @Override
        public final int getChildrenCount(int groupPosition) {
            // A marked group shows exactly one child, the ExpandingLayout.
            return mAnimatedGroups.indexOfKey(groupPosition) >= 0 ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            // A separate type keeps the list from recycling an ExpandingLayout as a real child
            // view, or a real child view as an ExpandingLayout.
            return mAnimatedGroups.indexOfKey(groupPosition) >= 0 ? EXPANDING_CHILD_TYPE : REAL_CHILD_TYPE;
        }

        @Override
        public final int getChildTypeCount() {
            return 2;
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            if (mAnimatedGroups.indexOfKey(groupPosition) < 0) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            // A null entry means the row is not built yet; later calls reuse the stored layout, so
            // the animation starts only once.
            ExpandingLayout layout = mAnimatedGroups.get(groupPosition);
            if (layout == null) {
                layout = new ExpandingLayout(parent.getContext());
                int count = getRealChildrenCount(groupPosition);
                for (int i = 0; i < count; i++) {
                    // Passing null as convertView makes each child a fresh view, created with the
                    // layout as its parent.
                    layout.addView(getRealChildView(groupPosition, i, i == count - 1, null, layout));
                }
                mAnimatedGroups.put(groupPosition, layout);
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
                final ExpandingLayout expanding = layout;
                animator.addUpdateListener(animation -> {
                    // Each frame stores the fraction and asks for layout; onMeasure then cuts the
                    // height, e.g. at 0.5 a 400px column shows 200px.
                    expanding.mFraction = (float) animation.getAnimatedValue();
                    expanding.requestLayout();
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The real children take the growing row's place.
                        mAnimatedGroups.remove(groupPosition);
                        // Notifying makes the list ask for the children count again, which is now
                        // the real count.
                        notifyDataSetChanged();
                    }
                });
                animator.start();
            }
            return layout;
        }
    }

    /**
     * The children of a group in a column, measured at full height but shown only to the given
     * fraction of it.
     */
    private static class ExpandingLayout extends LinearLayout {

        /**
         * Starts at 0, so the row has no height until the first animation frame.
         */
        private float mFraction;

        ExpandingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // An UNSPECIFIED height lets the column take its full natural height, whatever the
            // parent allows, before the fraction scales it.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * mFraction));
        }
    }
}
