/*
 * Drives the map screens with the stage data fetched at start. It checks a stage's route and
 * markers, the advert for a station nearby, reading a route from its KML file, the peloton's
 * markers, and the elevation profile with its riders. setUp starts the main screen and waits for
 * the stages; raceOn can then shift their times so that one of them is running. What the map holds
 * is read from private fields of the GoogleMap object.
 */
package com.drasatia.app.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.Drasatia;
import com.drasatia.app.Host;
import com.drasatia.app.R;
import com.drasatia.app.TestBackend;
import com.drasatia.app.model.CheckPoint;
import com.drasatia.app.model.GalleryItems;
import com.drasatia.app.model.PeletonLocation;
import com.drasatia.app.model.Route;
import com.drasatia.app.model.Stage;
import com.drasatia.app.ui.live.ElevationProfileActivity;
import com.drasatia.app.ui.live.chart.ElevationProfileChart;
import com.drasatia.app.ui.live.view.BikerView;
import com.drasatia.app.ui.navigation.NavigationItem;
import com.drasatia.app.ui.photos.ImageDetailActivity;
import com.drasatia.app.ui.videos.SingleVideoActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private static final long HOUR = 3600000L;
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.startMain();
        Drasatia.model.stages.data = new ArrayList<>(); // not the copy a test before saved
        Drasatia.model.refreshAll(); // as the splash does at the start
        TestBackend.await(() -> !Drasatia.model.stages.data.isEmpty());
        host.run(500);
    }

    /** Lets the stage at index run now, a day after the one before it, and binds the location service as the system would. */
    private static void raceOn(int index) {
        // Stage i starts (i - index) days from now, less an hour, and runs for four hours. With
        // index 0, the first stage began an hour ago and ends in three hours, and the second stage
        // begins in 23 hours.
        List<Stage> stages = Drasatia.model.stages.data;
        for (int i = 0; i < stages.size(); i++) {
            stages.get(i).startTime = System.currentTimeMillis() + (i - index) * 24 * HOUR - HOUR;
            stages.get(i).endTime = stages.get(i).startTime + 4 * HOUR;
            stages.get(i).dateString = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(new Date(stages.get(i).startTime));
        }
        // Robolectric binds no services by itself, so bindService is given the binder of a
        // PeletonLocationService set up here for that component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PeletonLocationService.class),
                Robolectric.setupService(PeletonLocationService.class).onBind(null));
    }

    private MapActivity openMap() throws Exception {
        MapActivity map = (MapActivity) host.openFromDrawer(NavigationItem.MAPS);
        // The route arrives asynchronously, so the map counts as open only once its fragment holds
        // a route.
        TestBackend.await(() -> fragment(map).getRoute() != null);
        return map;
    }

    private static TDPMapFragment fragment(Activity map) {
        return (TDPMapFragment) map.getFragmentManager().findFragmentById(R.id.stage_map);
    }

    /** What the map stand-in was given: its "mMarkers" or "mPolylines". */
    @SuppressWarnings("unchecked")
    private static <T> List<T> onMap(Activity map, String field) throws Exception {
        // getMapAsync answers through the main looper, so the looper is idled before the field is
        // read. The list returned is a copy and does not follow later changes on the map.
        GoogleMap[] googleMap = new GoogleMap[1];
        fragment(map).getMapAsync(m -> googleMap[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        Field f = GoogleMap.class.getDeclaredField(field);
        f.setAccessible(true);
        return new ArrayList<>((List<T>) f.get(googleMap[0]));
    }

    private static List<String> titles(Activity map) throws Exception {
        return MapsTest.<Marker>onMap(map, "mMarkers").stream().map(Marker::getTitle).collect(Collectors.toList());
    }

    private static void select(Activity map, int position) throws Exception {
        ((Spinner) map.findViewById(R.id.spinner)).setSelection(position);
        // The wait ends only when the route shown belongs to the stage whose ordinal equals the
        // chosen position.
        TestBackend.await(() -> fragment(map).getRoute() != null && fragment(map).getRoute().getStage().ordinal() == position);
    }

    /** Runs the app, drawing the screen every step as a device does (the advert's reveal runs as it draws). */
    private void frames(Activity activity, long millis) throws Exception {
        // A 480 by 800 bitmap is the drawing target; each 100 ms step draws the window first and
        // then runs the app.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 100) {
            activity.getWindow().getDecorView().draw(canvas);
            host.run(100);
        }
    }

    @Test
    public void mapsFromTheDrawerShowTheRouteAndPointsOfTheLastStageOnceTheRaceIsOver() throws Exception {
        MapActivity map = openMap();
        // Position 3 is the fourth and last stage, the one expected once the race is over.
        assertEquals(3, ((Spinner) map.findViewById(R.id.spinner)).getSelectedItemPosition());
        // The first polyline is the route: 48 points, and its first point is checked to four
        // decimals.
        List<LatLng> route = MapsTest.<PolylineOptions>onMap(map, "mPolylines").get(0).getPoints();
        assertEquals(48, route.size());
        assertEquals(50.0614, route.get(0).latitude, 1e-4);
        assertEquals(19.9366, route.get(0).longitude, 1e-4);
        assertEquals(Arrays.asList("Start", "Intermediate sprint", "Lotos", "Climb cat. III", "Finish"), titles(map));
        map.findViewById(R.id.fab_map).performClick();
        assertTrue(((me.yugy.github.reveallayout.RevealLayout) map.findViewById(R.id.reveal_layout)).isContentShown());
    }

    @Test
    public void theMapOpensOnItsStageAndAPickedOneShowsItsRoutePlanImagesAndWebsites() throws Exception {
        // Launching with the third stage, as the countdown would, must open the map on that stage
        // and not on the last one.
        MapActivity.launch(host.top(), Drasatia.model.stages.data.get(2)); // as the countdown does
        host.run(500);
        MapActivity map = (MapActivity) host.top();
        TestBackend.await(() -> fragment(map).getRoute() != null);
        assertEquals("WADOWICE", fragment(map).getRoute().getStage().start);

        select(map, 1);
        assertEquals(Arrays.asList("Start", "Intermediate sprint", "Lotos", "Climb cat. III", "Carrefour", "Finish"), titles(map));
        assertTrue(((TextView) map.findViewById(R.id.stage_description)).getText().toString().startsWith("A flat day for the sprinters."));
        assertEquals(4, ((RecyclerView) map.findViewById(R.id.stage_plan)).getAdapter().getItemCount());
        // On this stage the fifth marker, index 4, is the shop point. Showing its info window puts
        // the window view as the first child of the fragment's view.
        MapsTest.<Marker>onMap(map, "mMarkers").get(4).showInfoWindow();
        ViewGroup window = (ViewGroup) ((ViewGroup) fragment(map).getView()).getChildAt(0);
        assertEquals("Sklep przy trasie", ((TextView) window.findViewById(R.id.snippet)).getText().toString());
        assertEquals(View.VISIBLE, window.findViewById(R.id.popup_carrefour_swag).getVisibility());
        // Tapping the window opens the shop's web address, and tapping the thumbnail hands the
        // video id to the video screen.
        window.performClick();
        assertEquals("https://shop.example/stores/opole", shadowOf(map).getNextStartedActivity().getDataString());
        map.findViewById(R.id.stage_video_thumb).performClick();
        assertEquals("Xb7mP2rQ9sE", shadowOf(map).getNextStartedActivity().getStringExtra(SingleVideoActivity.KEY_VIDEO_ID));

        map.findViewById(R.id.stage_image_finish_elevation).performClick();
        host.run(500);
        assertTrue(host.top() instanceof ImageDetailActivity);
        // The image viewer gets its pictures as a serialized GalleryItems extra, keyed by the
        // viewer's class name.
        GalleryItems items = (GalleryItems) host.top().getIntent().getSerializableExtra(ImageDetailActivity.class.getName() + ".EXTRA_ITEMS");
        assertEquals("https://images.race-media.example/stages/2/last3km.jpg", items.getItems()[0].getPhoto());
    }

    @Test
    public void nearAStationOnTheRouteItsAdvertShowsOnceAndLeadsThere() throws Exception {
        // Permission is granted, and an enabled GPS provider with a simulated location is set, all
        // before the map opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckPoint station = Drasatia.model.stages.data.get(3).stagePoints.get(2);
        Location near = new Location(LocationManager.GPS_PROVIDER);
        // The simulated location lies 0.002 degrees of latitude north of the station. At about 111
        // km per degree, that is 222 m, the distance the advert text names.
        near.setLatitude(station.lat + 0.002);
        near.setLongitude(station.lng);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(near);
        MapActivity map = openMap();
        frames(map, 6000); // the location is checked every six seconds
        assertEquals("Visit station LOTOS\n222 m away: a special offer for race fans!",
                ((TextView) map.findViewById(R.id.advert_text)).getText().toString());
        // Navigation is expected to aim at the station's own coordinates.
        map.navigateTo(null);
        assertEquals("google.navigation:q=" + station.lat + "," + station.lng, shadowOf(map).getNextStartedActivity().getDataString());
        // After the advert is closed, seven more seconds pass another location check, but the same
        // station must not bring its advert back this soon.
        map.findViewById(R.id.advert_button_close).performClick();
        frames(map, 7000); // the same station waits five minutes
        assertEquals(View.INVISIBLE, map.findViewById(R.id.advert_view).getVisibility());
    }

    @Test
    public void theRouteIsReadFromTheKmlAndAMissingOneGivesNoRoute() throws Exception {
        // The first stage's KML gives 48 points, with an elevation of 120 m at the first point and
        // 892 m at the last.
        Stage stage = Drasatia.model.stages.data.get(0);
        Route route = load(stage);
        assertEquals(48, route.getPoints().size());
        assertEquals(51.1079, route.getPoints().get(0).latLng.latitude, 1e-4);
        assertEquals(17.0385, route.getPoints().get(0).latLng.longitude, 1e-4);
        assertEquals(120, route.getPoints().get(0).elevation);
        assertEquals(892, route.getPoints().get(47).elevation);
        // A route URL the server does not serve must give a null route, not an exception.
        stage.kmlUrl = "https://race-data.example/rest/stages/9/route.kml";
        assertNull(load(stage));
    }

    /**
     * loadInBackground runs on a thread of its own while await keeps turning the main looper until
     * that thread ends; the array carries the result out of the lambda.
     */
    private static Route load(Stage stage) throws Exception {
        Route[] route = new Route[1];
        Thread loader = new Thread(() -> route[0] = new RouteLoader(RuntimeEnvironment.getApplication(), stage).loadInBackground());
        loader.start();
        TestBackend.await(() -> !loader.isAlive());
        return route[0];
    }

    @Test
    public void thePelotonShowsOnTheMapOfTheRunningStageOnlyAndFollowsItsReports() throws Exception {
        // Makes the first stage the running one and binds the service that reports the peloton.
        raceOn(0);
        MapActivity map = openMap();
        // Three groups are reported, and their markers come after the five route markers. The
        // sixth marker's snippet shows the distance to two decimals and the speed to one.
        TestBackend.await(() -> fragment(map).getPeletonLocation().size() == 3);
        List<Marker> markers = onMap(map, "mMarkers");
        assertEquals("Ucieczka", markers.get(5).getTitle());
        assertEquals("Distance: 121.40 km\nSpeed: 43.2 km/h", markers.get(5).getSnippet());
        // A new report of the main group alone replaces all three: the titles now end with that
        // one group.
        map.onLocationChanged(Arrays.asList(new Gson().fromJson(
                "{name: 'Peleton', type: 'PELETON', distance: 130.5, speed: 40, latitude: 50.8, longitude: 15.8}", PeletonLocation.class)));
        assertEquals(Arrays.asList("Start", "Intermediate sprint", "Lotos", "Climb cat. III", "Finish", "Peleton"), titles(map));
        assertEquals(50.8, markers.get(7).getPosition().latitude, 1e-9);
        // On a stage that is not running, no peloton marker is drawn.
        select(map, 1);
        assertFalse(titles(map).contains("Peleton"));
    }

    @Test
    public void theProfileOfTheRunningStageDrawsItsCheckpointsAndRiders() throws Exception {
        raceOn(0);
        openMap().findViewById(R.id.fab_mountains).performClick();
        host.run(500);
        assertTrue(host.top() instanceof ElevationProfileActivity);
        ElevationProfileChart chart = host.top().findViewById(R.id.cubiclinechart);
        // The chart fills asynchronously, so the looper runs until it holds over 20 points, then
        // half a second more so it gets laid out.
        TestBackend.await(() -> chart.getData().size() > 20);
        host.run(500);
        // The chart and the checkpoints view must both match the elevation_profile_width
        // dimension.
        int width = host.top().getResources().getDimensionPixelSize(R.dimen.elevation_profile_width);
        assertEquals(width, chart.getWidth());
        assertEquals(width, host.top().findViewById(R.id.checkpoints).getWidth());
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 800, Bitmap.Config.ARGB_8888));
        host.top().findViewById(R.id.elevation_profile).draw(canvas);
        // The legacy canvas shadow records each text drawn, so the checkpoint labels, the texts
        // holding " km - ", can be read back in order.
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            if (drawn.getDrawnTextEvent(i).text.contains(" km - ")) {
                texts.add(drawn.getDrawnTextEvent(i).text);
            }
        }
        // Long labels are cut short and end in three dots.
        assertEquals(Arrays.asList("0 km - Start - Wrocław", "53 km - Lotna premia -...", "110 km - Premia górska...",
                "178 km - Meta - Karpacz"), texts);

        // Peleton, chase and escape at 118.9, 120.6 and 121.4 km of 178, a tenth of the stage shown before and after it.
        RelativeLayout riders = host.top().findViewById(R.id.overlay);
        // For the first rider, (118.9 + 17) / (178 + 34) = 135.9 / 212 ≈ 0.641, so its centre, the
        // left margin plus half its width, sits at about 64% of the graph width; the other two
        // riders come to about 0.649 and 0.653.
        double[] distances = {118.9, 120.6, 121.4};
        for (int i = 0; i < 3; i++) {
            BikerView rider = (BikerView) riders.getChildAt(i);
            assertEquals(View.VISIBLE, rider.getVisibility());
            assertEquals((int) (chart.getGraphWidth() * ((distances[i] + 17) / (178 + 34))),
                    ((RelativeLayout.LayoutParams) rider.getLayoutParams()).leftMargin + rider.getViewWidth() / 2);
        }
    }
}
