package com.drasatia.app.model;

import java.io.Serializable;

/**
 * A photo gallery as listed; its items are fetched separately by id. Serializable so the list
 * survives in saved state and fragment arguments.
 */
public class Gallery implements Serializable {
    private long id;
    private String title;
    private String[] thumbnails;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String[] getThumbnails() {
        // Returns the array itself, so changes by callers show in this gallery.
        return thumbnails;
    }
}
