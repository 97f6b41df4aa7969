package com.drasatia.app.util.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drasatia.app.Logger;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns its pages on a timer, going round from the last page to the first (or the
 * other way when turning back).
 */
public class AutoScrollViewPager extends ViewPager {

    private static final String TAG = Logger.getTag(AutoScrollViewPager.class);
    /**
     * Direction that turns back, towards page 0; any other value turns forward.
     */
    private static final int LEFT = 0;

    private long mInterval = 1500;
    private int mDirection = 1;
    private boolean mBorderAnimation = true;
    private DurationScroller mScroller;
    /**
     * Turns run on the main thread whichever thread starts them, since the handler is bound to the
     * main looper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reposting after each turn keeps the timer going until removeCallbacks; a new
            // interval takes effect from the next turn.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager keeps its scroller private; replacing it is the only way to stretch the page
        // turn animation.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Assigned before field.set: if the field lookup fails, mScroller stays null and
            // setScrollDurationFactor does nothing.
            mScroller = new DurationScroller(context);
            field.set(this, mScroller);
        } catch (ReflectiveOperationException e) {
            if (Logger.ERROR)
                Logger.e(TAG, "unable to set the scroller", e);
        }
    }

    /**
     * Starts turning pages, the first turn after one interval.
     */
    public void startAutoScroll() {
        // The interval is narrowed to int here, so one above Integer.MAX_VALUE ms wraps round.
        startAutoScroll((int) mInterval);
    }

    /**
     * Starts turning pages, the first turn after delay ms and then every interval.
     */
    public void startAutoScroll(int delay) {
        // Removing first leaves one pending turn, so calling start twice does not double the pace.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, delay);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollRunnable);
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /**
     * 0 turns back towards the first page; any other value turns forward.
     */
    public void setDirection(int direction) {
        mDirection = direction;
    }

    /**
     * Whether going round from one end to the other is animated or a jump.
     */
    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    /**
     * Multiplies the duration of each page turn, 2 makes it twice as slow.
     */
    public void setScrollDurationFactor(double factor) {
        if (mScroller != null) {
            mScroller.mFactor = factor;
        }
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn to, but the timer keeps
        // running and checks again next interval.
        if (count <= 1) {
            return;
        }
        // With 5 pages, turning back from page 0 gives -1 and wraps to page 4; turning forward
        // from page 4 gives 5 and wraps to 0.
        int next = getCurrentItem() + (mDirection == LEFT ? -1 : 1);
        if (next < 0) {
            setCurrentItem(count - 1, mBorderAnimation);
        } else if (next >= count) {
            setCurrentItem(0, mBorderAnimation);
        } else {
            // Turns between pages are always animated; only a wrap follows mBorderAnimation.
            setCurrentItem(next, true);
        }
    }

    /**
     * A pager that left its window turns no more pages (its adapter's fragments may be gone).
     */
    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {

        private double mFactor = 1;

        DurationScroller(Context context) {
            // Quintic ease-out, the curve ViewPager uses for its own page turns.
            super(context, t -> {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // With factor 2.5, a 400 ms turn takes 1000 ms; the product is truncated to int.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
