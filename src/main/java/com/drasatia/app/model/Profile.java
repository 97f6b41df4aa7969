package com.drasatia.app.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A rider. The id is the start number shown before the name; bio fields are display strings.
 * Achievements map a season, e.g. "2024", to its results. Serializable so it can be passed to the
 * profile screen.
 */
public class Profile implements Serializable {
    private String id;
    private String name;
    private String photo;
    private String birthDate;
    private String nationality;
    private String professionalSince;
    private String age;
    private HashMap<String, String[]> achievements;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getNationality() {
        return nationality;
    }

    public String getProfessionalSince() {
        return professionalSince;
    }

    public String getAge() {
        return age;
    }

    public HashMap<String, String[]> getAchievements() {
        return achievements;
    }
}
