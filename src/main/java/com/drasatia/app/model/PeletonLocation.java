package com.drasatia.app.model;

import com.drasatia.app.R;

/**
 * Position of one group of riders on the current stage: distance covered in km, speed in km/h,
 * rider count and the time gap to the leader ("" when there is none).
 */
public class PeletonLocation {
    private String name;
    private Type type;
    private int count;
    private String timeDiff;
    /**
     * Distance in km and speed in km/h, both as doubles.
     */
    private double distance;
    private double speed;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getTimeDiff() {
        return timeDiff;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Each group type has its colour on the charts and its marker icon on the map.
     */
    public enum Type {
        PELETON(R.color.marker_yellow, R.drawable.ic_peleton),
        CHASE(R.color.marker_orange, R.drawable.ic_peleton_2),
        ESCAPE(R.color.marker_red, R.drawable.ic_peleton_3);

        private final int colorResId;
        private final int iconResId;

        Type(final int colorResId, final int iconResId) {
            this.colorResId = colorResId;
            this.iconResId = iconResId;
        }

        /**
         * A colour resource id, not a colour; resolve it through Resources before painting.
         */
        public int getColorResID() {
            return colorResId;
        }

        /**
         * A drawable resource id for the map marker.
         */
        public int getIconResId() {
            return iconResId;
        }
    }
}
