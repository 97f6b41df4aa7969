package com.drasatia.app.model;

import java.io.Serializable;

/**
 * A YouTube video by id. Serializable so the list can be kept in saved state and intents.
 */
public class Video implements Serializable {
    /**
     * This id alone builds the thumbnail URL in Urls.getVideoThumbnailUrl.
     */
    private String videoId;
    private String title;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }
}
