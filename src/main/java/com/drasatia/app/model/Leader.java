package com.drasatia.app.model;

/**
 * The current leader of one classification: its title and colour ("#rrggbb"), two lines of text
 * (label and rider name), the leader's jersey image and the rider with the team.
 */
public class Leader {
    /**
     * Leader is not Serializable, unlike Team and Profile; only those two can travel in intents or
     * bundles as such.
     */
    private String title;
    private String color;
    private String info1;
    private String info2;
    private String tshirt;
    private Team team;
    private Profile profile;

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getInfo1() {
        return info1;
    }

    public String getInfo2() {
        return info2;
    }

    public String getTshirt() {
        return tshirt;
    }

    public Team getTeam() {
        return team;
    }

    public Profile getProfile() {
        return profile;
    }
}
