/*
 * Serializable wrapper around a gallery item array; the constructor stores the reference as given
 * and the getter returns that same array.
 */
package com.drasatia.app.model;

import java.io.Serializable;

public class GalleryItems implements Serializable {
    private GalleryItem[] items;

    public GalleryItems(final GalleryItem[] items) {
        this.items = items;
    }

    public GalleryItem[] getItems() {
        return items;
    }
}
