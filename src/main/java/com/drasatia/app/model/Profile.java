package com.drasatia.app.model;

import org.joda.time.LocalDate;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A rider. The id is the start number shown before the name; bio fields are display strings, the
 * birth date as "dd.MM.yyyy".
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

    /**
     * Whole years from the birth date to today.
     */
    public int getAge() {
        // E.g. born 15.09.1990, on 14.09.2024 gives 33; a birth date in another format throws
        // IllegalArgumentException.
        return Years.yearsBetween(DateTimeFormat.forPattern("dd.MM.yyyy").parseLocalDate(birthDate), LocalDate.now())
                .getYears();
    }

    /**
     * A HashMap keeps no season order; sort the keys to list seasons in turn.
     */
    public HashMap<String, String[]> getAchievements() {
        return achievements;
    }
}
