// Stand-in for PullToRefreshLayout (uk.co.senab): a FrameLayout whose pullable children, pulled down from their top, start a refresh shown in a header.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private final List<View> mPullableViews = new ArrayList<>();
    private final int mTouchSlop;
    private DefaultHeaderTransformer mTransformer;
    private OnRefreshListener mListener;
    private View mPulledView;
    private float mDownY;
    private boolean mPulling;
    private boolean mRefreshing;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Activity activity, Options options, OnRefreshListener listener, boolean allChildrenPullable) {
        if (allChildrenPullable) {
            for (int i = 0; i < getChildCount(); i++) {
                mPullableViews.add(getChildAt(i));
            }
        }
        mListener = listener;
        mTransformer = options.headerTransformer;
        // This stub inflates the header and adds it as a child of this layout, while the library
        // places the header over the activity's action bar instead.
        View header = LayoutInflater.from(activity).inflate(options.headerLayout, this, false);
        addView(header);
        mTransformer.onViewCreated(activity, header);
    }

    public void setRefreshComplete() {
        mRefreshing = false;
        if (mTransformer != null) {
            mTransformer.onReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mRefreshing || mListener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = false;
                mPulledView = pullableViewAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulledView != null && event.getY() - mDownY > mTouchSlop && !canScrollUp(mPulledView)) {
                    mPulling = true;
                }
                break;
        }
        return mPulling;
    }

    /** A pull over a third of the layout's height starts the refresh when released. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return super.onTouchEvent(event);
        }
        float progress = Math.max(0f, Math.min(1f, (event.getY() - mDownY) / (getHeight() / 3f)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mTransformer.onPulled(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                if (progress >= 1f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    mTransformer.onRefreshStarted();
                    mListener.onRefreshStarted(mPulledView);
                } else {
                    mTransformer.onReset();
                }
                break;
        }
        return true;
    }

    private View pullableViewAt(float x, float y) {
        for (View view : mPullableViews) {
            if (view.getVisibility() == VISIBLE && x >= view.getLeft() && x < view.getRight()
                    && y >= view.getTop() && y < view.getBottom()) {
                return view;
            }
        }
        return null;
    }

    /** Whether the view, or a visible view inside it, can still scroll towards its top. */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
