/*
 * Stage record with public data fields, plus static helpers that choose a stage from the shared
 * list Drasatia.model.stages.data. forNow and forTomorrow pass a time to forTime, which falls back
 * to lastStage; isTourFinished and currentStageDescription build on these.
 */
package com.drasatia.app.model;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class Stage {
    public static final int DEFAULT_DURATION = 6 * 60 * 60 * 1000;
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat apiFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    public Integer number;
    public String dateString;
    public Long startTime;
    public Long endTime;
    public String start;
    public String finish;
    public Integer distance;
    public String startMapImg;
    public String finishMapImg;
    public String stageMapImg;
    public String elvImg;
    public String last3KmMapImg;
    public String text;
    public String textEN;
    public String traffic;
    public Integer iphoneStart;
    public Integer iphoneStop;
    public Integer ipadStart;
    public Integer ipadStop;
    public String picture;
    public String movie;
    public String kmlUrl;
    public List<Plan> plan = null;
    public List<CheckPoint> stagePoints = null;

    /**
     * Returns the first stage, in list order, still running at time: its startTime or endTime is
     * at or after time, or startTime plus six hours reaches it, so a 10:00 start matches at 14:00
     * but not at 17:00. startTime must be non-null. If none matches, the last stage is returned;
     * null comes back only for a null or empty list.
     */
    static Stage forTime(final long time) {
        final List<Stage> stages = Drasatia.model.stages.data;
        if (stages == null || stages.isEmpty()) return null;
        for (final Stage stage : stages) {
            if ((stage.startTime >= time || (stage.endTime != null && stage.endTime >= time))
                    || stage.startTime + DEFAULT_DURATION >= time) return stage;
        }
        return lastStage();
    }

    public static Stage forNow() {
        return forTime(new DateTime().getMillis());
    }

    public static Stage forTomorrow() {
        return forTime(new DateTime().plusDays(1).withTimeAtStartOfDay().getMillis());
    }

    /**
     * True when there are no stages, or when now is more than a day past midnight of the last
     * stage's parsed date; unlike forTime, the list itself must be non-null here.
     */
    public static boolean isTourFinished() {
        if (Drasatia.model.stages.data.isEmpty()) return true;
        return System.currentTimeMillis() > (lastStage().getStartTime() + ONE_DAY);
    }

    /**
     * The list must be non-empty, which forTime and isTourFinished check before calling.
     */
    public static Stage lastStage() {
        return Drasatia.model.stages.data.get((Drasatia.model.stages.data.size() - 1));
    }

    public static String currentStageDescription() {
        final Stage stage = forNow();
        return stage.toString() + "\n" + sdf.format(stage.getStartTime()) + " (" + stage.distance + "km)";
    }

    @Override
    public String toString() {
        return String.format("%s %s: %s - %s",
                Drasatia.app.getString(R.string.maps_stage), number, start, finish);
    }

    public String name() {
        return RomanNumber.toRoman(number);
    }

    /**
     * Parses dateString as day.month.year into midnight of that day in the default time zone,
     * independent of the startTime field; a parse failure prints the trace and yields 0.
     */
    public long getStartTime() {
        long time = 0;
        try {
            time = apiFormat.parse(dateString).getTime();
        } catch (final ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public int ordinal() {
        return number - 1;
    }

    public class Plan {
        public String time;
        public String text;
        public String text_en;
        public String ico;
    }
}
