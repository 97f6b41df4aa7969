/*
 * Defines every drawer entry as an enum constant carrying its target activity, label and icon
 * resources and an optional parent. Declaration order sets the drawer order, and parents are
 * declared ahead of their children. onItemClick starts the target activity with the constant in an
 * intent extra, and from reads it back in the new activity, falling back to class matching, so
 * each screen knows which entry it shows. Constants with a null activity class serve as group
 * headers, and MAPS overrides the click to check stage data and Play services before launching.
 */
package com.drasatia.app.ui.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.drasatia.app.Drasatia;
import com.drasatia.app.R;
import com.drasatia.app.ui.classifications_new.ClassificationsActivity;
import com.drasatia.app.ui.history.HistoryActivity;
import com.drasatia.app.ui.live.LiveViewActivity;
import com.drasatia.app.ui.live.transmission.TransmissionActivity;
import com.drasatia.app.ui.main.MainActivity;
import com.drasatia.app.ui.maps.MapActivity;
import com.drasatia.app.ui.news.NewsActivity;
import com.drasatia.app.ui.photos.ImageGridActivity;
import com.drasatia.app.ui.profiles.ProfilesActivity;
import com.drasatia.app.ui.social.SocialMediaActivity;
import com.drasatia.app.ui.sponsors.SponsorsActivity;
import com.drasatia.app.ui.videos.VideosActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public enum NavigationItem {

    MAIN(MainActivity.class, R.string.main_activity, R.drawable.ic_menu_home),
    NEWS(NewsActivity.class, R.string.news_activity, R.drawable.ic_menu_news),
    /**
     * Group header with no activity class; its children are the constants whose parent is LIVE.
     */
    LIVE(null, R.string.live, R.drawable.ic_menu_live),
    LIVE_TEXT(LiveViewActivity.class, R.string.live_relation, R.drawable.ic_menu_live_text, LIVE),
    LIVE_VIDEO(TransmissionActivity.class, R.string.live_transmission, R.drawable.ic_menu_live_video, LIVE),
    CLASSIFICATIONS(ClassificationsActivity.class, R.string.classifications_activity, R.drawable.ic_menu_results),
    PROFILES(ProfilesActivity.class, R.string.activity_profiles_list, R.drawable.ic_menu_teams),
    MAPS(MapActivity.class, R.string.maps_activity, R.drawable.ic_menu_maps) {
        @Override
        public void onItemClick(Activity activity) {
            // Without stage data the map screen is skipped: a toast is shown and navigation goes
            // to MAIN instead.
            if (Drasatia.model.stages.data.isEmpty()) {
                Toast.makeText(Drasatia.app, R.string.stages_empty, Toast.LENGTH_LONG).show();
                MAIN.onItemClick(activity);
            } else {
                // With stage data, the map opens only if Play services are available; otherwise
                // the library's error dialog is shown.
                int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                if (result == ConnectionResult.SUCCESS) {
                    super.onItemClick(activity);
                } else {
                    GooglePlayServicesUtil.showErrorDialogFragment(result, activity, 37);
                }
            }
        }
    },
    GALLERY(null, R.string.gallery, R.drawable.ic_menu_gallery),
    PHOTOS(ImageGridActivity.class, R.string.photos_activity, R.drawable.ic_menu_photos, GALLERY),
    VIDEOS(VideosActivity.class, R.string.activity_videos, R.drawable.ic_menu_movies, GALLERY),
    HISTORY(null, R.string.history_activity, R.drawable.ic_menu_history),
    /**
     * Three constants share HistoryActivity, and only the intent extra tells them apart in the
     * target.
     */
    TDP(HistoryActivity.class, R.string.tdp_history_fragment, R.drawable.ic_menu_history_tdp, HISTORY),
    WINNERS(HistoryActivity.class, R.string.winners_fragment, R.drawable.ic_menu_winners, HISTORY),
    CZESLAW(HistoryActivity.class, R.string.czeslaw_fragment, R.drawable.ic_menu_czeslaw, HISTORY),
    SPONSORS(SponsorsActivity.class, R.string.sponsors_navigation_item, R.drawable.ic_menu_sponsors),
    SOCIAL(SocialMediaActivity.class, R.string.social_activity, R.drawable.ic_menu_social),
    ;

    /**
     * Intent extra key that carries the constant itself, serialized as an enum.
     */
    public static final String EXTRA_NAVIGATION_ITEM = "extra_navigation_item";

    private final Class activityClass;
    private final int labelResId;
    private final int iconResId;
    private final NavigationItem parent;

    NavigationItem(Class activityClass, int labelResId, int iconResId) {
        this(activityClass, labelResId, iconResId, null);
    }

    NavigationItem(Class activityClass, int labelResId, int iconResId, NavigationItem parent) {
        this.activityClass = activityClass;
        this.labelResId = labelResId;
        this.iconResId = iconResId;
        this.parent = parent;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public int getLabelResId() {
        return labelResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public NavigationItem getParent() {
        return parent;
    }

    public void onItemClick(Activity activity) {
        // Resolved before the new activity starts, since it describes the screen being left.
        NavigationItem navigationItem = NavigationItem.from(activity);
        // Start new activity.
        Intent destinationIntent = new Intent();
        // Explicit component built from package and class name, which requires a non-null activity
        // class.
        destinationIntent.setComponent(new ComponentName(activity.getPackageName(), getActivityClass().getName()));
        destinationIntent.putExtra(NavigationItem.EXTRA_NAVIGATION_ITEM, this);
        // If the target is already in the task, the activities above it are closed.
        destinationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(destinationIntent);
        activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
        // Finish the current activity unless it is the main screen, the navigation root.
        if (MAIN != navigationItem) {
            activity.finish();
        }
    }

    public static NavigationItem from(Activity activity) {
        // Lookup order is the explicit extra, then the first constant whose class matches, then
        // the class of the activity that started this one for result. HistoryActivity opened
        // without the extra resolves to TDP, the first of its three constants.
        if (activity.getIntent().hasExtra(EXTRA_NAVIGATION_ITEM)) {
            return (NavigationItem) activity.getIntent().getSerializableExtra(EXTRA_NAVIGATION_ITEM);
        }
        for (NavigationItem item : NavigationItem.values()) {
            if (activity.getClass().equals(item.activityClass)) {
                return item;
            }
        }
        for (NavigationItem item : NavigationItem.values()) {
            // getCallingActivity is null unless the activity was started for result; then no item
            // matches here.
            if (item.activityClass != null && activity.getCallingActivity() != null
                    && item.activityClass.getName().equals(activity.getCallingActivity().getClassName())) {
                return item;
            }
        }
        // Reached only when none of the three steps matches.
        throw new IllegalStateException("Unable to match navigation item");
    }

    /**
     * Scans all constants in declaration order; an item without children gives an empty list, and
     * HISTORY gives TDP, WINNERS and CZESLAW.
     */
    public static List<NavigationItem> getChildItems(NavigationItem group) {
        List<NavigationItem> items = new ArrayList<>();
        for (NavigationItem item : NavigationItem.values()) {
            if (group.equals(item.getParent())) {
                items.add(item);
            }
        }
        return items;
    }

}
