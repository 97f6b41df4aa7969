/*
 * Horizontal strip that shows race groups, one item per peloton location, each with an icon chosen
 * by rider count, a name, a label and an optional rider counter; a placeholder message can be
 * shown instead. setPeletonLocation stores the list and rebuilds it. prepareViews places each item
 * into a fixed slot by group type, and onDataChanged adds the filled slots in order and then
 * scrolls to the far right, where the escape slot sits.
 */
package com.drasatia.app.ui.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Stage;

import java.util.List;

public class RaceOverview extends LinearLayout {
    private List<PeletonLocation> peletonLocation;

    private static final String TAG = Logger.getTag(RaceOverview.class);
    private HorizontalScrollView mScrollView;
    private LinearLayout mRaceOverview;
    private TextView mPlaceholder;

    public RaceOverview(Context context) {
        super(context);
        init();
    }

    public RaceOverview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.inflate(getContext(), R.layout.race_overview, this);
        mScrollView = findViewById(R.id.scroll_view);
        mRaceOverview = findViewById(R.id.overview);
        mPlaceholder = findViewById(R.id.placeholder);
    }

    public void setPlaceholderMessage(String message) {
        mPlaceholder.setText(message);
    }

    /**
     * Exactly one of the placeholder and the overview is shown at a time.
     */
    public void setPlaceholderVisibility(boolean visible) {
        mPlaceholder.setVisibility(visible ? VISIBLE : GONE);
        mRaceOverview.setVisibility(visible ? GONE : VISIBLE);
    }

    public void setPeletonLocation(List<PeletonLocation> peletonLocation) {
        this.peletonLocation = peletonLocation;
        onDataChanged();
    }

    private void onDataChanged() {
        View[] views = prepareViews();
        mRaceOverview.removeAllViews();
        for (View v : views) {
            // A slot that no location filled, such as one left by a second escape group, is null.
            if (v != null) {
                mRaceOverview.addView(v);
            }
        }
        invalidate();
        // Runs 500 ms later on the UI thread and scrolls to the right end, bringing the last slot,
        // the escape group, into view.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(FOCUS_RIGHT);
            }
        }, 500);
    }

    private View[] prepareViews() {
        int orientation  = getResources().getConfiguration().orientation;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The stage distance is truncated to a whole number before use, so escape labels count
        // from an integer total.
        float totalDistance = Stage.forNow().distance.intValue();
        // Slot layout: peloton at 0, escape at size - 1, and chase groups filling downward from
        // size - 2. For [ESCAPE, CHASE, CHASE, PELETON] the slots are 3, 2, 1 and 0, so the strip
        // reads peloton, second chase, first chase, escape.
        int chasersIdx = peletonLocation.size() - 2;
        int escapesIdx = 0;
        int size = peletonLocation.size();
        View[] views = new View[size];
        for (PeletonLocation peletonLoc : peletonLocation) {
            int icon = R.drawable.rider_0;
            // Groups other than escapes that have a time difference get it plus the to-leader
            // suffix; escape labels are replaced below.
            String label = peletonLoc.getType() != PeletonLocation.Type.ESCAPE && !peletonLoc.getTimeDiff().equalsIgnoreCase("") ? peletonLoc.getTimeDiff() + Drasatia.app.getString(R.string.time_to_leader) : "";
            switch (peletonLoc.getCount()) {
                case 2:
                    icon = R.drawable.riders_2;
                    break;
                case 3:
                    icon = R.drawable.riders_3;
                    break;
                case 4:
                    icon = R.drawable.riders_4;
                    break;
                case 5:
                    icon = R.drawable.riders_5;
                    break;
                case 6:
                    icon = R.drawable.riders_6;
                    break;
                case 7:
                    icon = R.drawable.riders_7;
                    break;
                case 8:
                    icon = R.drawable.riders_8;
                    break;
                // Counts of 9 or more use riders_9; counts of 1 or less, including 0, use
                // riders_1.
                default:
                    if (peletonLoc.getCount() > 1) {
                        if (peletonLoc.getCount() >= 9) {
                            icon = R.drawable.riders_9;
                        }
                    } else {
                        icon = R.drawable.riders_1;
                    }
            }
            String riderCount = "";
            int pos = 0;
            switch (peletonLoc.getType()) {
                case PELETON:
                    riderCount = "";
                    pos = escapesIdx;
                    // The peloton always shows the largest icon and no counter, whatever its
                    // count.
                    icon = R.drawable.riders_9;
                    break;
                case ESCAPE:
                    riderCount = peletonLoc.getCount() != 0 ? "x" + peletonLoc.getCount() : "";
                    // Remaining distance: with a total of 180 and a group at 142.6, this is (int)
                    // 37.4 = 37.
                    label = (int) (totalDistance - peletonLoc.getDistance()) + Drasatia.app.getString(R.string.km_till_finish);
                    pos = size -1;
                    break;
                case CHASE:
                    riderCount = peletonLoc.getCount() != 0 ? "x" + peletonLoc.getCount() : "";
                    pos = chasersIdx;
                    chasersIdx--;
                    break;
                // Other types keep pos 0 and so land in the peloton's slot, replacing whatever was
                // placed there earlier in the loop.
                default:
                    label = "";
                    break;
            }

            View root = inflater.inflate(R.layout.race_overview_item, null);
            ((ImageView) root.findViewById(R.id.icon)).setImageResource(icon);
            ((TextView) root.findViewById(R.id.label))
                    .setText(peletonLoc.getName() + "\n" +
                            label);
            ((TextView) root.findViewById(R.id.counter)).setText(riderCount);

            // INVISIBLE rather than GONE keeps the space of the counter and triangle in the item
            // layout when there is no count.
            root.findViewById(R.id.counter).setVisibility(riderCount.equalsIgnoreCase("") ? View.INVISIBLE : View.VISIBLE);
            root.findViewById(R.id.triangle).setVisibility(riderCount.equalsIgnoreCase("") ? View.INVISIBLE : View.VISIBLE);


            // When there are more chase groups than slots below size - 1, chasersIdx goes negative
            // and those groups are dropped.
            if (pos >= 0 && pos < size) {
                views[pos] = root;
            }
        }
        return views;
    }
}
