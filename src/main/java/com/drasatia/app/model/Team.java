package com.drasatia.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A team with its riders. The colour is "#rrggbb"; the two hero photos feed the Ken Burns header.
 * Serializable so it can be passed to the profile screen.
 */
public class Team implements Serializable {
    private String name;
    private String color;
    private String logo;
    private String tshirt;
    private String photo;
    private String heroPhoto1;
    private String heroPhoto2;
    /**
     * Serializing a team needs the list object itself to be Serializable, e.g. an ArrayList;
     * Profile already is.
     */
    private List<Profile> profiles;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getLogo() {
        return logo;
    }

    public String getTshirt() {
        return tshirt;
    }

    public String getPhoto() {
        return photo;
    }

    public String getHeroPhoto1() {
        return heroPhoto1;
    }

    public String getHeroPhoto2() {
        return heroPhoto2;
    }

    public List<Profile> getProfiles() {
        // Returns the list itself, not a copy.
        return profiles;
    }
}
