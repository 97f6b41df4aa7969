/*
 * A compound view that shows one location entry at a time (name, kilometres left, gap to the
 * leader, tinted rider icon) and cycles through the list with a CountDownTimer. setPeletonLocation
 * stores the list, shows the first entry if no pass is running, then starts a timer that visits
 * every entry from last to first, four seconds apart. When a pass finishes it starts again while
 * timerEnabled is true, and detaching from the window cancels it. The placeholder methods swap
 * between a message and the content regardless of the cycle.
 */
package com.drasatia.app.ui.live.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Stage;

import java.util.List;

public class RaceOverview2016 extends LinearLayout {

    private static final String TAG = Logger.getTag(RaceOverview2016.class);
    /**
     * Time each entry stays on screen and the tick interval, so a list of n entries takes n times
     * this per pass.
     */
    private static final long TIME_INTERVAL = 4_000; // milliseconds

    private TextView mLabel;
    private TextView mDetails;
    private TextView mPlaceholder;
    private ImageView mIcon;
    private View mRaceOverviewContent;
    private List<PeletonLocation> peletonLocation;
    private CountDownTimer countDownTimer;
    /**
     * Read only in onFinish: false stops the next pass from starting, but the running pass still
     * completes.
     */
    private boolean timerEnabled = true;

    public RaceOverview2016(Context context) {
        super(context);
        init();
    }

    public RaceOverview2016(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.race_overview_2016, this);
        mLabel = findViewById(R.id.label);
        mDetails = findViewById(R.id.details);
        mIcon = findViewById(R.id.icon);
        mPlaceholder = findViewById(R.id.placeholder);
        mRaceOverviewContent = findViewById(R.id.race_overview_content);
    }

    /**
     * Does nothing for a null or empty list or while a pass is running, so repeated data updates
     * never stack timers.
     */
    private void setupCountDownTimerIfNeeded() {
        if (peletonLocation == null || peletonLocation.size() == 0) return;
        if (countDownTimer != null) return;

        long timeRequired = TIME_INTERVAL * peletonLocation.size();
        // The timer runs 4000 × n + 1000 ms; with n = 3 that is 13000 ms, so the first tick gives
        // 3 → index 2, then 2 → 1, 1 → 0, and a last 0 → -1 that populateOverviewData ignores. The
        // extra second keeps the first quotient at n despite the few milliseconds that pass before
        // the first tick.
        countDownTimer = new CountDownTimer(timeRequired + 1000, TIME_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time maps to a location index, counting down from the last one
                int tickIndex = (int) (millisUntilFinished / TIME_INTERVAL);
                populateOverviewData(tickIndex - 1);
            }

            @Override
            public void onFinish() {
                // Cleared before the restart so setupCountDownTimerIfNeeded sees no running timer
                // and sizes the new pass to the current list.
                countDownTimer = null;
                if (timerEnabled) {
                    Logger.d(TAG, "CDT FINISHED");
                    // start the cycle over
                    setupCountDownTimerIfNeeded();
                } else {
                    Logger.d(TAG, "CDT STOPPED");
                }
            }
        };
        countDownTimer.start();
        Logger.d(TAG, "CDT STARTED");

    }

    /**
     * Only records whether the cycle repeats and leaves the view's own enabled state unchanged;
     * turning it back on does not restart a stopped cycle, a later setPeletonLocation does.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.timerEnabled = enabled;
    }

    public void setPlaceholderMessage(String message) {
        mPlaceholder.setText(message);
    }

    public void setPlaceholderVisibility(boolean visible) {
        mPlaceholder.setVisibility(visible ? View.VISIBLE : View.GONE);
        mRaceOverviewContent.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setPeletonLocation(List<PeletonLocation> peletonLocation) {
        this.peletonLocation = peletonLocation;
        onDataChanged();
    }

    private void onDataChanged() {
        // With no pass running the first entry is shown at once; during a pass the new list is
        // read by later ticks, whose indices still follow the old list's length.
        if (countDownTimer == null) {
            populateOverviewData(0);
        }
        setupCountDownTimerIfNeeded();
    }

    private void populateOverviewData(int index) {
        if (index < 0) return;
        // Keeps out the -1 from the last tick and indices left over from a longer earlier list.
        if (index >= peletonLocation.size()) return;

        Logger.d(TAG, "CDT TICK " + index);

        final boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        PeletonLocation item = peletonLocation.get(index);

        if (mLabel != null) {
            mLabel.setText(item.getName());
        }

        // Kilometres left are the stage length minus the entry's distance, cut to an int: 180 and
        // 42.5 give 137.
        float totalDistance = Stage.forNow().distance.intValue();

        if (mDetails != null) {
            String timeDiff = "";
            // The gap is added only for non-ESCAPE entries that have one, after " / " in landscape
            // and on a new line in portrait.
            if (item.getType() != PeletonLocation.Type.ESCAPE && !item.getTimeDiff().equalsIgnoreCase("")) {
                timeDiff = (isLandscape ? " / " : "\n") + item.getTimeDiff() + Drasatia.app.getString(R.string.time_to_leader);

            }

            mDetails.setText(((int) (totalDistance - item.getDistance())) + Drasatia.app.getString(R.string.km_till_finish) + timeDiff);
        }

        if (mIcon != null) {
            int colorResID = item.getType().getColorResID();
            // SRC_IN keeps the drawable's shape and paints it in the colour of the entry's type.
            ColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(Drasatia.app, colorResID), PorterDuff.Mode.SRC_IN);
            mIcon.setColorFilter(colorFilter);
            mIcon.setImageResource(R.drawable.rider_0);
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "onDetachedFromWindow - stopping countDownTimer");
        // Cancelling also stops onFinish from restarting the cycle; clearing the field lets the next
        // locations start a new one.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
    }
}
