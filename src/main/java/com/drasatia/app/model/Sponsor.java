/*
 * Read-only sponsor entry holding a title and an image string.
 */
package com.drasatia.app.model;

public class Sponsor {
    private String title;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
