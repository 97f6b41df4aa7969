/*
 * Serializable pair of photo and thumbnail strings; photo can be replaced through its setter,
 * while thumbnail can only be read.
 */
package com.drasatia.app.model;

import java.io.Serializable;

public class GalleryItem implements Serializable {
    private String photo;
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(final String photo) {
        this.photo = photo;
    }
}
