package com.drasatia.app.model;

/**
 * Past race winner; all fields are display strings, including year and counts.
 */
public class Winner {
    private String name;
    private String raceLength;
    private String stageCount;
    private String team;
    private String year;
    private String nationality;
    private String photo;

    public String getName() {
        return name;
    }

    public String getRaceLength() {
        return raceLength;
    }

    public String getStageCount() {
        return stageCount;
    }

    public String getTeam() {
        return team;
    }

    public String getYear() {
        return year;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPhoto() {
        return photo;
    }
}
