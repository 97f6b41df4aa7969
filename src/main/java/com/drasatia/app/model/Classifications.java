/*
 * Holds two arrays of ranking rows mapped by Gson from the from_stage and sum_after_stage JSON
 * keys: results of a single stage and cumulative results after it. sort() orders both arrays in
 * place using the position ordering of ClassificationRow. The three empty subclasses add no fields
 * and differ from a plain row only by their runtime type.
 */
package com.drasatia.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Classifications {
    @SerializedName("from_stage")
    private ClassificationRow[] fromStage;

    @SerializedName("sum_after_stage")
    private ClassificationRow[] sumAfterStage;

    public ClassificationRow[] getFromStage() {
        return fromStage;
    }

    public void setFromStage(final ClassificationRow[] fromStage) {
        this.fromStage = fromStage;
    }

    public ClassificationRow[] getSumAfterStage() {
        return sumAfterStage;
    }

    public void setSumAfterStage(final ClassificationRow[] sumAfterStage) {
        this.sumAfterStage = sumAfterStage;
    }

    /**
     * Either array is null when its key was absent from the JSON, so each is skipped in that case.
     * Arrays.sort on objects is stable, so rows with equal positions keep their JSON order.
     */
    public void sort() {
        if (fromStage != null) {
            Arrays.sort(fromStage);
        }
        if (sumAfterStage != null) {
            Arrays.sort(sumAfterStage);
        }
    }

    public static class ClassificationRow implements Comparable<ClassificationRow> {
        @SerializedName("position")
        private int position;
        @SerializedName("biker")
        private String biker;
        @SerializedName("team")
        private String team;
        @SerializedName("startNumber")
        private int startNumber;
        @SerializedName("flag")
        private String flag;
        @SerializedName("result")
        private String result;

        /**
         * Not annotated and false by default; setBestPL turns it on, and ClassificationAdapter
         * then gives the row its own highlighted view type.
         */
        private boolean isBestPL = false;

        public int getPosition() {
            return position;
        }

        public void setPosition(final int position) {
            this.position = position;
        }

        public String getBiker() {
            return biker;
        }

        public void setBiker(final String biker) {
            this.biker = biker;
        }

        public String getTeam() {
            return team;
        }

        public void setTeam(final String team) {
            this.team = team;
        }

        public int getStartNumber() {
            return startNumber;
        }

        public void setStartNumber(final int startNumber) {
            this.startNumber = startNumber;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(final String flag) {
            this.flag = flag;
        }

        public String getResult() {
            return result;
        }

        public void setResult(final String result) {
            this.result = result;
        }

        public boolean isBestPL() {
            return isBestPL;
        }

        public void setBestPL(final boolean bestPL) {
            isBestPL = bestPL;
        }

        /**
         * Orders by position alone, ascending: comparing position 3 with 7 returns -4, so position
         * 3 sorts first. No other field breaks ties.
         */
        @Override
        public int compareTo(final ClassificationRow another) {
            return position - another.position;
        }
    }

    public static class Header extends ClassificationRow {
    }

    public static class PlaceholderClassificationRow extends ClassificationRow {
    }

    public static class EmptyClassificationRow extends ClassificationRow {
    }
}
