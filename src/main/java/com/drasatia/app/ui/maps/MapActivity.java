/*
 * Shows a stage map screen. A spinner picks the stage, and each selection updates the map and
 * stage fragments, reloads that stage's route through a loader and may show a stage splash panel.
 * While the activity is started and the tour is not finished, it binds to PeletonLocationService
 * and passes each peloton position list to the map fragment. While resumed, a handler loop checks
 * every 6 seconds whether the user's map location is within 500 m of a LOTOS or LOTOS_OPTIMA
 * checkpoint on the loaded route. If it is, an advert is revealed, rate-limited per checkpoint
 * description through shared preferences. Back presses close the splash panel first, then the
 * revealed map, then the screen.
 */
package com.drasatia.app.ui.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Logger;
import com.drasatia.app.R;
import com.drasatia.app.android.widget.GlideImageView;
import com.drasatia.app.model.CheckPoint;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Route;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.live.ElevationProfileActivity;
import com.drasatia.app.ui.navigation.NavigationDrawerActionBarActivity;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.util.PeletonLocationUtils;
import com.drasatia.app.util.data.DataReadyEvent;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import me.yugy.github.reveallayout.RevealLayout;

/**
 * Acts as its own spinner listener, route loader callbacks, service connection and peloton
 * listener, so each of these paths reaches the same fragments and fields.
 */
public class MapActivity extends NavigationDrawerActionBarActivity implements AdapterView.OnItemSelectedListener, LoaderManager.LoaderCallbacks<Route>, ServiceConnection, PeletonLocationService.PeletonLocationListener {

    private final static String PREFS_FILENAME = "advertising";
    private final static String PREFS_LAST_ADVERT_TYPE = "advert_type";
    private final static String PREFS_LAST_ADVERT_TIME = "advert_time";
    /**
     * This is 300000 ms, stored as a float and compared against a long time difference in
     * shouldAdvertiseNow.
     */
    private final static float ADVERTISING_INTERVAL = 5 * DateUtils.MINUTE_IN_MILLIS; // Dictates how often advert is visible
    private final static int LOCATION_MONITORING_INTERVAL = 6000; // Interval for user location auto check [millis]
    /**
     * Distance in metres; a checkpoint is a candidate only when distanceTo gives at most this
     * value.
     */
    private final static float LOCATION_MONITORING_MIN_DISTANCE = 500; // Min distance for user-to-checkpoint calculation with auto checking process

    private static final String EXTRA_STAGE_INDEX = "stage_index";

    private Stage mStage;

    private View mAdvertView;
    private ImageView mAdvertIcon;
    private TextView mAdvertText;

    private StageSpinnerAdapter mStageAdapter;
    private Spinner mStageSpinner;

    private TDPMapFragment mapFragment;
    private StageFragment stageFragment;
    private RevealLayout revealLayout;
    private FloatingActionButton fab;
    private SlidingUpPanelLayout mSlidingUpPanel;

    private ImageView stageSplash;
    private GlideImageView stageImageView;
    /**
     * Automatic splash calls show a panel only while this is false; user-triggered calls ignore
     * it.
     */
    private boolean splashAlreadyShown = true;

    /**
     * Posted 2 s after an automatic splash; dismissSplash removes it so a manual dismissal doesn't
     * leave a pending collapse.
     */
    private Runnable dismissSplashRunnable = new Runnable() {
        @Override
        public void run() {
            MapActivity.this.dismissSplash(mSlidingUpPanel);
        }
    };

    private final Handler splashHandler = new Handler();
    private final Handler locationMonitoringHandler = new Handler();
    /**
     * Reschedules itself after each check, so one post from enableLocationMonitoring starts a loop
     * that only removeCallbacks in onPause stops.
     */
    private final Runnable locationMonitoringRunnable = new Runnable() {

        public void run() {
            MapActivity.this.checkLocation();
            MapActivity.this.locationMonitoringHandler.postDelayed(this, LOCATION_MONITORING_INTERVAL);
        }
    };

    private PeletonLocationService.PeletonLocationServiceBinder mPeletonLocationServiceBinder;
    /**
     * True only when bindService succeeded, so onStop calls unbindService only for a binding that
     * was actually made.
     */
    private boolean mBound;

    /**
     * Passes the stage ordinal, which onCreate uses as the spinner position, so stage ordinals
     * must match the order of the spinner's stage list.
     */
    public static void launch(Activity callerActivity, Stage stage) {
        Intent intent = new Intent(callerActivity, MapActivity.class);
        intent.putExtra(EXTRA_STAGE_INDEX, stage.ordinal());
        callerActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_activity);

        mapFragment = (TDPMapFragment) getFragmentManager().findFragmentById(R.id.stage_map);
        stageFragment = (StageFragment) getFragmentManager().findFragmentById(R.id.stage);

        revealLayout = findViewById(R.id.reveal_layout);
        // The map starts hidden; onMapClick reveals it.
        revealLayout.setContentShown(false);

        fab = findViewById(R.id.fab_map);

        mSlidingUpPanel = findViewById(R.id.sliding_layout);
        // With touch off and a panel height of 0, the splash panel opens and closes only from
        // code: showSplash, dismissSplash and onBackPressed.
        mSlidingUpPanel.setTouchEnabled(false);
        mSlidingUpPanel.setOverlayed(true);
        mSlidingUpPanel.setPanelHeight(0);

        stageSplash = findViewById(R.id.stage_splash);
        stageImageView = findViewById(R.id.stage_image);

        mStageAdapter = new StageSpinnerAdapter(this);
        mStageSpinner = findViewById(R.id.spinner);
        mStageSpinner.setAdapter(mStageAdapter);
        mStageSpinner.setOnItemSelectedListener(this);

        // The stage the screen was launched for, else Stage.forNow; that may be null (no stages),
        // then the spinner keeps its default selection and no splash is shown here.
        Stage currentStage = Stage.forNow();
        if (currentStage != null) {
            // The current stage's ordinal is only the fallback when the launching intent carried
            // no index.
            int index = getIntent().getIntExtra(EXTRA_STAGE_INDEX, currentStage.ordinal());
            mStageSpinner.setSelection(index);

            // Automatic, so the splash appears only if splashAlreadyShown is false.
            showSplash(index, false);
        }

        mAdvertText = findViewById(R.id.advert_text);
        mAdvertView = findViewById(R.id.advert_view);
        View advertClose = findViewById(R.id.advert_button_close);
        advertClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MapActivity.this.dismiss(view);
                    }
                });
        mAdvertIcon = findViewById(R.id.advert_icon);

    }

    /**
     * Runs when data becomes ready and re-selects the current stage, which fires onItemSelected if
     * the position changes.
     */
    @Subscribe
    public void onDataReady(DataReadyEvent event) {
        Stage currentStage = Stage.forNow();
        if (mStageSpinner != null && currentStage != null) {
            int index = currentStage.ordinal();
            mStageSpinner.setSelection(index);
        }
    }

    /**
     * A user action, so the splash for the selected stage shows whenever its drawable exists.
     */
    public void showCurrentSplash(View view) {
        this.showSplash(this.mStageSpinner.getSelectedItemPosition(), true);
    }

    private void showSplash(int stageIndex, boolean isUserAction) {
        // Looks up a drawable by name, one-based: stage index 0 gives splash_stage_1.
        // getIdentifier returns 0 when no such drawable exists.
        int resource = this.getResources().getIdentifier("splash_stage_" + (stageIndex + 1), "drawable", this.getPackageName());
        // A missing drawable (resource 0) never opens the panel, even for a user action.
        if (resource != 0 && (!splashAlreadyShown || isUserAction)) {
            splashAlreadyShown = true;
            stageSplash.setImageResource(resource);
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            if (!isUserAction) {
                // Only automatic splashes close themselves; a user-opened splash stays until back
                // or dismissSplash.
                splashHandler.postDelayed(dismissSplashRunnable, 2000L);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with disableLocationMonitoring in onPause, so location checks run only while the
        // screen is in the foreground.
        enableLocationMonitoring();
    }

    @Override
    protected void onPause() {
        // Removes the pending check before pausing; otherwise the self-posting loop would keep
        // touching the map fragment in the background.
        disableLocationMonitoring();
        super.onPause();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // restartLoader below drops any earlier route load under the same id, so a late result for
        // a previous stage doesn't reach the map. The position travels in args because
        // onCreateLoader reads it from there.
        mStageAdapter.markSelected(position);

        // Bundle arguments for local loader
        Bundle args = new Bundle();
        args.putInt(EXTRA_STAGE_INDEX, position);
        // init loader
        getLoaderManager().restartLoader(17, args, this);

        // The spinner position is used directly as the index into the model's stage list.
        mStage = Drasatia.model.stages.data.get(position);
        mapFragment.setStage(mStage);
        stageFragment.setStage(mStage);
        stageImageView.setImageUrl(mStage.picture);

        // Switching stages asks for that stage's splash, subject to the splashAlreadyShown rule.
        showSplash(position, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    @Override
    public Loader<Route> onCreateLoader(int arg0, Bundle arg1) {
        // The stage comes from the bundle built in onItemSelected, so the loader always targets
        // the stage selected when it was restarted.
        return new RouteLoader(this, Drasatia.model.stages.data.get(arg1.getInt(EXTRA_STAGE_INDEX)));
    }

    @Override
    public void onLoadFinished(Loader<Route> arg0, Route route) {
        // A failed or empty load leaves the map's previous route in place.
        if (route == null) {
            return;
        }

        mapFragment.setRoute(route);
    }

    @Override
    public void onLoaderReset(Loader<Route> arg0) {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If no point in showing peleton service info
        if (Stage.isTourFinished()) {
            // Once the tour is finished the service is never bound, and mBound stays false so
            // onStop skips unbinding.
            return;
        }

        Intent intent = new Intent(this, PeletonLocationService.class);
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // onServiceConnected.
        mBound = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // The binder is null both when binding was skipped and before onServiceConnected ran;
        // the binding itself is released whenever it was made.
        if (mPeletonLocationServiceBinder != null) {

            // unregister as listener
            mPeletonLocationServiceBinder.unregisterListener(this);
            mPeletonLocationServiceBinder = null;
        }
        if (mBound) {
            mBound = false;
            unbindService(this);
        }

        super.onStop();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The service is local, so its binder is cast to the concrete type. Registering causes the
        // service to post its cached positions back soon after.
        mPeletonLocationServiceBinder = (PeletonLocationService.PeletonLocationServiceBinder) service;

        // register as listener
        mPeletonLocationServiceBinder.registerListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mPeletonLocationServiceBinder = null;
    }

    @Override
    public void onLocationChanged(List<PeletonLocation> peletonLocations) {
        // Create map with location so it's has faster access
        Map<String, PeletonLocation> peletonLocationsMap = PeletonLocationUtils.toMap(peletonLocations);

        // The list may be null: the service reports null after a failed request that follows an
        // earlier success.
        mapFragment.setPeletonLocation(peletonLocationsMap);
    }

    @Override
    public void onBackPressed() {
        // Collapses the splash before the map is considered, then hides the revealed map, and only
        // then leaves the screen.
        if (mSlidingUpPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (revealLayout.isContentShown()) {
            hideMap();
        } else {
            super.onBackPressed();
        }
    }

    public void onMapClick(View view) {
        if (revealLayout.isContentShown()) {
            hideMap();
        } else {
            // The reveal is centred on the map button, and the icon becomes a back arrow while the
            // map is shown.
            revealLayout.show(fab.getLeft() + fab.getWidth() / 2, fab.getTop() + fab.getHeight() / 2, 512);
            fab.setIcon(R.drawable.ic_back_arrow);
        }
    }

    private void hideMap() {
        revealLayout.hide(fab.getLeft() + fab.getWidth() / 2, fab.getTop() + fab.getHeight() / 2, 512);
        fab.setIcon(R.drawable.ic_map_black_24dp);
    }

    public void onMountainsClick(View view) {
        // Stage numbers are treated as one-based here; stage 1 opens elevation index 0. mStage is
        // set by the first spinner selection.
        ElevationProfileActivity.launchActivity(this, mStage.number - 1, NavigationItem.MAPS);
    }

    private void enableLocationMonitoring() {
        Logger.d(Logger.getTag(MapActivity.class), "Location monitoring ON!");
        // The first check runs one interval after resume, not at once.
        locationMonitoringHandler.postDelayed(locationMonitoringRunnable, LOCATION_MONITORING_INTERVAL);
    }

    private void disableLocationMonitoring() {
        Logger.d(Logger.getTag(MapActivity.class), "Location monitoring OFF!");
        locationMonitoringHandler.removeCallbacks(locationMonitoringRunnable);
    }

    private void checkLocation() {
        // The check runs inside the map-ready callback, so it waits for the map, and the route is
        // read from the map fragment at that moment.
        mapFragment.getMapAsync(googleMap -> {
            Route route = mapFragment.getRoute();
            // The route's checkpoints are reached through its stage; they are null when no route
            // has loaded yet.
            List<CheckPoint> checkPoints = route != null ? route.getStage().stagePoints : null;

            // DO NOT ADVISE if:
            // - map has not loaded yet
            // - route has not loaded yet
            // - route has no check-points
            // - user location is not found
            // - map layer can't zoom to user's location
            if (googleMap == null || !googleMap.isMyLocationEnabled() || googleMap.getMyLocation() == null || route == null || checkPoints == null || checkPoints.size() == 0) {
                Logger.i(Logger.getTag(MapActivity.class), "Unable to check user location!");
                return;
            }

            Logger.d(Logger.getTag(MapActivity.class), "Checking user location...");
            // The pair holds nulls when no relevant checkpoint lies within 500 m; those nulls end
            // the check below.
            Pair<CheckPoint, Float> pair = findNearestCheckpoint(googleMap.getMyLocation(), checkPoints);

            // No near check-point discovered
            if (pair.first == null || pair.second == null) {
                return;
            }

            Logger.d(Logger.getTag(MapActivity.class), "Near checkpoint discovered!");
            advertise(pair.first, pair.second);
        });
    }

    /**
     * Keeps only LOTOS or LOTOS_OPTIMA checkpoints within LOCATION_MONITORING_MIN_DISTANCE and
     * returns the closest one with its distance. For example, candidates at 320 m and 150 m return
     * the 150 m one, and a checkpoint at 600 m is dropped.
     */
    private Pair<CheckPoint, Float> findNearestCheckpoint(Location location, List<CheckPoint> checkPoints) {
        Pair<CheckPoint, Float> pair = new Pair<>(null, null);

        float distance;
        List<Pair<CheckPoint, Float>> nearestCheckpoints = new ArrayList<>();
        for (CheckPoint checkPoint : checkPoints) {
            if (!isRelevantType(checkPoint)) {
                continue;
            }

            distance = getDistance(checkPoint, location);
            // The bound is inclusive, so a checkpoint exactly 500 m away counts.
            if (distance <= LOCATION_MONITORING_MIN_DISTANCE) {
                Logger.d(Logger.getTag(MapActivity.class), "Checkpoint at relevant distance discovered: " + distance);
                nearestCheckpoints.add(new Pair<>(checkPoint, distance));
            }
        }

        if (nearestCheckpoints.size() > 0) {
            // Sort so that first item is nearest checkpoint
            Collections.sort(nearestCheckpoints, new Comparator<Pair<CheckPoint, Float>>() {
                @Override
                public int compare(Pair<CheckPoint, Float> lhs, Pair<CheckPoint, Float> rhs) {
                    // Sorts in ascending order of distance, so index 0 is the nearest. Ties keep
                    // their list order because the sort is stable.
                    return lhs.second.compareTo(rhs.second);
                }
            });

            pair = nearestCheckpoints.get(0);
        }

        return pair;
    }

    private boolean isRelevantType(CheckPoint checkPoint) {
        return checkPoint.type == CheckPoint.CheckPointType.LOTOS ||
                checkPoint.type == CheckPoint.CheckPointType.LOTOS_OPTIMA;
    }

    private float getDistance(CheckPoint checkPoint, Location location) {
        // The provider name is irrelevant; the Location object only carries coordinates for
        // distanceTo.
        Location checkPointLocation = new Location("");
        checkPointLocation.setLongitude(checkPoint.lng);
        checkPointLocation.setLatitude(checkPoint.lat);
        // Returns the distance in metres.
        return location.distanceTo(checkPointLocation);
    }

    private void advertise(CheckPoint target, float distance) {
        // Don't if view not ready
        if (mAdvertView == null || mAdvertText == null) {
            return;
        }

        // Don't if previous not dismissed
        if (mAdvertView.getVisibility() == View.VISIBLE) {
            // Only one advert at a time; exitReveal sets INVISIBLE at its end, which lets the next
            // one through.
            Logger.d(Logger.getTag(MapActivity.class), "Another advert is already displayed! Skipping...");
            return;
        }

        // Don't if advert needs to wait
        if (!shouldAdvertiseNow(target)) {
            Logger.d(Logger.getTag(MapActivity.class), "Another advert has just been closed! Wait a little bit...");
            return;
        }

        String distanceDisplay;
        // Below 1 km the distance is shown in whole metres, for example 420.6 gives "421 m";
        // otherwise in km with two decimals, for example 1500 gives "1.50 km".
        if (distance < 1000) {
            distanceDisplay = String.format("%.0f m", distance);
        } else {
            distanceDisplay = String.format("%.2f km", distance / 1000);
        }

        String checkPointNetwork;

        // Picks the network word from the checkpoint type, the same test as isRelevantType.
        if (target.type == CheckPoint.CheckPointType.LOTOS ||
                target.type == CheckPoint.CheckPointType.LOTOS_OPTIMA) {
            checkPointNetwork = Drasatia.app.getString(R.string.advert_station);
        } else {
            checkPointNetwork = Drasatia.app.getString(R.string.advert_showroom);
        }

        // Built as HTML so the first line is bold. Underscores in the type name become spaces, so
        // LOTOS_OPTIMA reads as "LOTOS OPTIMA".
        Spanned formattedAdvertText = Html.fromHtml(
                "<b>" +
                        Drasatia.app.getString(R.string.advert_visit) + " " +
                        checkPointNetwork + " " +
                        target.type.toString().replace("_", " ") +
                        "</b><br>" +
                        distanceDisplay +
                        Drasatia.app.getString(R.string.advert_special_offer)
        );
        Logger.d(Logger.getTag(MapActivity.class), formattedAdvertText.toString());

        // The advert is styled, revealed and recorded only for the two LOTOS types.
        if (target.type == CheckPoint.CheckPointType.LOTOS ||
                target.type == CheckPoint.CheckPointType.LOTOS_OPTIMA) {
            mAdvertView.setBackgroundResource(R.drawable.advert_bgd_lotos);
            mAdvertIcon.setImageResource(R.drawable.ic_checkpoint_lotos);
            enterReveal(mAdvertView);
            mAdvertText.setText(formattedAdvertText);
            // The tag holds the advertised checkpoint for navigateTo.
            mAdvertView.setTag(target);
            // Stores the description and time, so the same place is suppressed for the next five
            // minutes.
            rememberLastAdvert(target);
        }
    }

    public void dismiss(View view) {
        if (mAdvertView != null) {
            // Hides the advert with a shrinking circular reveal; the view becomes INVISIBLE only
            // when the animation ends.
            exitReveal(mAdvertView);
        }
    }

    public void dismissSplash(View view) {
        if (mSlidingUpPanel != null) {
            // Collapsing with a panel height of 0 hides the splash completely.
            mSlidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        if (splashHandler != null) {
            // Removes any pending automatic dismissal.
            splashHandler.removeCallbacks(dismissSplashRunnable);
        }
    }

    public void visitCarrefourWebsite(View view) {
        // Opens a fixed external URL in a custom tab, then closes the splash.
        this.visitWebsite("http://www.sponsor-site.example");
        this.dismissSplash(view);
    }

    private void visitWebsite(String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(getResources().getColor(R.color.yellow_base));
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException anfe) {
            // Shown when no activity can open the link.
            Toast.makeText(
                            this,
                            getString(R.string.splash_cannot_open_link),
                            Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void navigateTo(View view) {
        // Reads the checkpoint stored by advertise, so this relies on an advert having been shown
        // before.
        CheckPoint checkPoint = (CheckPoint) mAdvertView.getTag();
        Uri navigationIntentUri = Uri.parse("google.navigation:q=" + checkPoint.lat + "," + checkPoint.lng);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
        // The navigation URI is sent only to the Maps app package.
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    private boolean shouldAdvertiseNow(CheckPoint checkPoint) {
        // Reads what rememberLastAdvert stored. With nothing stored, the defaults are "" and 0.
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_FILENAME, Activity.MODE_PRIVATE);
        String lastCheckPointDescription = sharedPreferences.getString(PREFS_LAST_ADVERT_TYPE, "");
        long lastAdTimeMillis = sharedPreferences.getLong(PREFS_LAST_ADVERT_TIME, 0);

        // A different description, compared ignoring case, always allows the advert. The same
        // description needs more than five minutes since the last one: 3 minutes gives false and 6
        // minutes gives true.
        if (!lastCheckPointDescription.equalsIgnoreCase(checkPoint.description)) {
            Logger.d(Logger.getTag(MapActivity.class), "This place has not been advertised before. Advertising!");
            return true;
        } else if (System.currentTimeMillis() - lastAdTimeMillis > ADVERTISING_INTERVAL) {
            Logger.d(Logger.getTag(MapActivity.class), "It's been long since last advert. Advertising!");
            return true;
        }
        // The same place was advertised less than ADVERTISING_INTERVAL ago.
        return false;
    }

    private void rememberLastAdvert(CheckPoint checkPoint) {
        // commit writes synchronously, so the next check, 6 s later, already sees this advert.
        getSharedPreferences(PREFS_FILENAME, Activity.MODE_PRIVATE).edit()
                .putString(PREFS_LAST_ADVERT_TYPE, checkPoint.description)
                .putLong(PREFS_LAST_ADVERT_TIME, System.currentTimeMillis())
                .commit();
    }

    /**
     * previously invisible view immediately becomes visible and starts being revealed
     */
    void enterReveal(final View myView) {
        // previously invisible view
        // get the center for the clipping circle
        int cx = 0;
        // The circle grows from the view's top-left corner, with the radius set to half of the
        // larger dimension.
        int cy = 0;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight()) / 2;

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        // Duration is in milliseconds.
        anim.setDuration(200);

        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        // The view must be visible before the animation starts, or the reveal would not be drawn.
        anim.start();
    }


    /**
     * previously visible view is hidden with the clipping transition and becomes invisible when it ends
     */
    void exitReveal(final View myView) {
        // previously visible view

        // get the center for the clipping circle
        int cx = 0;
        // The circle shrinks to the top-left corner, starting from half the view's width.
        int cy = 0;

        // get the initial radius for the clipping circle
        int initialRadius = myView.getWidth() / 2;

        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, initialRadius, 0);
        // Duration is in milliseconds.
        anim.setDuration(200);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the view's size, so the next enterReveal still
                // gets real width and height.
                myView.setVisibility(View.INVISIBLE);
            }
        });

        // start the animation
        anim.start();
    }
}
