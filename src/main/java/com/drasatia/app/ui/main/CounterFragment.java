/*
 * Shows the current stage's number in Roman numerals, its start and finish names, and a days,
 * hours, minutes and seconds countdown to its start time. onViewCreated binds the text views and
 * draws once. While the fragment is resumed a java.util.Timer fires on the next whole second and
 * then every second, posting refresh to the view's thread. Each refresh looks up the stage for the
 * current moment and redraws, and tapping the fragment opens the map for that stage.
 */
package com.drasatia.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drasatia.app.R;
import com.drasatia.app.model.RomanNumber;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.maps.MapActivity;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class CounterFragment extends Fragment {

    private TextView number;
    private TextView start;
    private TextView finish;
    private TextView days;
    private TextView hours;
    private TextView minutes;
    private TextView seconds;
    /**
     * Created in onResume and cancelled in onPause; a cancelled Timer cannot be scheduled again,
     * so each resume makes a new one.
     */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.current_stage_counter_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        number = view.findViewById(R.id.current_stage_n);
        start = view.findViewById(R.id.current_stage_start);
        finish = view.findViewById(R.id.current_stage_finish);
        days = view.findViewById(R.id.current_stage_d);
        hours = view.findViewById(R.id.current_stage_h);
        minutes = view.findViewById(R.id.current_stage_m);
        seconds = view.findViewById(R.id.current_stage_s);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        timer = new Timer();
        // The first run is aligned to the next whole second so the seconds field changes in step
        // with the clock.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer's background thread, so the refresh is posted to the
                // view before it touches the text views; once the view is gone a tick does
                // nothing.
                if (getView() != null) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });

                }
            }
        }, DateTime.now().secondOfMinute().roundCeilingCopy().toDate(), 1000);
    }

    /**
     * Redraws at once instead of waiting for the next tick.
     */
    public void stagesReady() {
        refresh();
    }

    private void refresh() {
        Stage stage = Stage.forNow();
        // With no stage for now the previous values stay on screen.
        if (stage != null) {
            setupCounter(stage, DateTime.now());
        }
    }

    private void setupCounter(final Stage stage, DateTime now) {
        DateTime stageStartDate = new DateTime(stage.startTime);

        number.setText(RomanNumber.toRoman(stage.number.intValue()));
        start.setText(stage.start);
        finish.setText(stage.finish);

        Days dateDiffDays = Days.daysBetween(now, stageStartDate);
        Hours dateDiffHours = Hours.hoursBetween(now, stageStartDate);
        Minutes dateDiffMinutes = Minutes.minutesBetween(now, stageStartDate);
        Seconds dateDiffSeconds = Seconds.secondsBetween(now, stageStartDate);

        // Each unit counts whole units between now and the start, and the absolute value makes a
        // past start count up instead of showing negatives. Subtracting the next larger unit
        // leaves the remainder: 1 d 2 h 3 m 4 s gives 1, 26 - 24 = 2, 1563 - 1560 = 3 and 93784 -
        // 93780 = 4.
        int dDays = Math.abs(dateDiffDays.getDays());
        int dHours = Math.abs(dateDiffHours.getHours());
        int dMinutes = Math.abs(dateDiffMinutes.getMinutes());
        int dSeconds = Math.abs(dateDiffSeconds.getSeconds());

        days.setText(String.format(Locale.getDefault(), "%02d", dDays));
        hours.setText(String.format(Locale.getDefault(), "%02d", (dHours - (dDays * 24))));
        minutes.setText(String.format(Locale.getDefault(), "%02d", (dMinutes - (dHours * 60))));
        seconds.setText(String.format(Locale.getDefault(), "%02d", (dSeconds - (dMinutes * 60))));

        // Replaced on every refresh so a tap opens the map for the stage just shown.
        getView().setOnClickListener(view -> {
            MapActivity.launch(getActivity(), stage);
        });
    }
}
