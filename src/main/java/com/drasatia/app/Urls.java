/*
 * Builds request URLs by appending ids to fixed bases for galleries, classifications and YouTube
 * thumbnails.
 */
package com.drasatia.app;

import com.drasatia.app.model.Video;

public final class Urls {
    private Urls() {
    }

    public static String getGalleryUrl(long galleryId) {
        return "https://gallery-backend.example/rest/galleries/" + galleryId;
    }

    public static String getVideoThumbnailUrl(Video video) {
        return getVideoThumbnailUrl(video.getVideoId());
    }

    public static String getVideoThumbnailUrl(String videoId) {
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /**
     * Gives base/type/stage, e.g. type "x" and stage 3 end in "/x/3".
     */
    public static String getClassificationUrl(String type, int stage) {
        return "https://cycling-api.example/rest/classifications/" + type + "/" + stage;
    }
}
