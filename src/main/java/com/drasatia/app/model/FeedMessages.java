package com.drasatia.app.model;

import android.text.Html;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One news item. Serializable so it can travel in intents, fragment arguments and saved state. A
 * banner item has only a title, no photo and no date.
 */
public class FeedMessages implements Serializable {
    /**
     * pubDate arrives in RSS form, e.g. "Mon, 12 Aug 2024 18:30:00 +0200". SimpleDateFormat is
     * not thread-safe; these are used from the UI thread only.
     */
    private static final SimpleDateFormat apiFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    /**
     * The ENGLISH locale matters for apiFormat: RSS day and month names are English whatever the
     * device language.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat mainDateFormat = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.ENGLISH);

    private String id;
    private String title;
    private String description;
    private String photo;
    /**
     * Kept as the raw RSS string; only the format methods convert it.
     */
    private String pubDate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * HTML as received.
     */
    public String getDescription() {
        return description;
    }

    public String getPlainDescription() {
        // Tags are stripped and the result trimmed, e.g. "<p>Text</p>" gives "Text".
        return Html.fromHtml(description).toString().trim();
    }

    public String getPhoto() {
        return photo;
    }

    public String getPubDate() {
        return pubDate;
    }

    /**
     * "dd.MM.yyyy", e.g. "12.08.2024", which the list and header slice by fixed offsets.
     */
    public String getFormattedDate() {
        return format(dateFormat);
    }

    /**
     * Date and time for the main screen tile, e.g. "12.08.2024, 18:30".
     */
    public String getFormattedDateMain() {
        return format(mainDateFormat);
    }

    /**
     * An unparsable date is shown as received.
     */
    private String format(final SimpleDateFormat format) {
        try {
            // Output is in the device's time zone, so a "+0200" time can show a different hour.
            return format.format(apiFormat.parse(pubDate));
        } catch (final ParseException e) {
            return pubDate;
        }
    }
}
