package com.drasatia.app.util.autoscrollviewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewPagerTest {

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Each interval turns to the next of the given pages. */
    private static void turns(AutoScrollViewPager pager, int... pages) {
        for (int page : pages) {
            run(1000);
            assertEquals(page, pager.getCurrentItem());
        }
    }

    @Test
    public void pagesTurnOnTheTimerGoingRoundBothWaysUntilStoppedOrDetached() {
        ValueAnimator.setDurationScale(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoScrollViewPager pager = new AutoScrollViewPager(activity, null);
        activity.setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setInterval(1000);
        pager.setBorderAnimation(false);

        pager.startAutoScroll(500);
        run(450);
        assertEquals(0, pager.getCurrentItem());
        run(50);
        assertEquals(1, pager.getCurrentItem());
        turns(pager, 2, 0); // round from the last page to the first
        pager.setDirection(0);
        turns(pager, 2, 1); // back, round from the first page to the last

        pager.stopAutoScroll();
        run(5000);
        assertEquals(1, pager.getCurrentItem());
        pager.startAutoScroll();
        activity.setContentView(new View(activity));
        run(5000);
        assertEquals(1, pager.getCurrentItem());
    }
}
