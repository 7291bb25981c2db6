/*
 * Exercises the map screen against a mock server whose dispatcher builds each answer from the
 * request path. The tests tap the screen's time labels, filter buttons and reset label, and check
 * both the path fetched and the lines the map shows. fetched() blocks until a request has arrived
 * and the screen's tasks have ended, so each assert sees the result of that fetch.
 */
package com.soldelin.pokemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The map screen against a server on this machine (stubs/hosts points pokemap-server.example at
 * 127.0.0.1). Unfiltered fetches answer Pikachu, Mew, gym and Missingno; filtered ones the name
 * asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * Written in the "yyyy-MM-dd HH:mm:ss" form that MarkModel.parseFrom reads, so every served
     * mark is shown as "(Just now)".
     */
    static final String NOW = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    static final List<String> ALL = Arrays.asList("Pikachu (Just now)", "Mew (Just now)",
            "gym (Just now)", "Missingno (Just now)");

    MockWebServer server = new MockWebServer();
    /**
     * Read by the dispatcher on every request, so a test can make later answers fail by changing
     * it; failedFetchSaysSo sets it to 500.
     */
    int status = 200;
    ActivityController<MapsActivity> controller;
    MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Splitting "/pokemap/pokemap/sort/1/gym" gives six parts, the first one empty,
                // and parts[5] is "gym"; the unfiltered "/pokemap/pokemap/sort/1" gives five, so
                // it gets the four marks.
                String[] parts = request.getPath().split("/");
                String body = parts.length > 5 ? mark(parts[5])
                        : mark("Pikachu") + "," + mark("Mew") + "," + mark("gym") + "," + mark("Missingno");
                return new MockResponse().setResponseCode(status).setBody("[" + body + "]");
            }
        });
        startServer(server);
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    public static void startServer(MockWebServer server) throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 80);
    }

    /**
     * One mark in the JSON shape MarkModel.parseFrom reads, always at 1.5, 2.5 and created NOW.
     */
    public static String mark(String name) {
        return "{\"pokemon\":\"" + name + "\",\"lat\":1.5,\"lng\":2.5,\"created\":\"" + NOW + "\"}";
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds, and idles the main looper on
     * each turn so onPostExecute can run; the final assert fails the test if the condition never
     * became true.
     */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Waits for the next request and for the map screen's task to end; returns the path. */
    String fetched() throws Exception {
        // Times out after five seconds and then returns null, so a fetch that never happens makes
        // getPath throw.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // A task that was never created counts as finished.
        waitUntil(() -> (activity.getPokemonsTask == null || !activity.getPokemonsTask.isFetching())
                && (activity.getPokemonsSortTask == null || !activity.getPokemonsSortTask.isFetching()));
        return request.getPath();
    }

    static ViewGroup map(Activity activity) {
        return (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** The texts the map shows, its own "My location" line included when it is on. */
    static List<String> lines(Activity activity) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < map(activity).getChildCount(); i++) {
            // Child 0 is the map's own location line, which is not visible until location is on,
            // so marks start at child 1.
            View line = map(activity).getChildAt(i);
            if (line.getVisibility() == View.VISIBLE) {
                lines.add(((TextView) line).getText().toString());
            }
        }
        return lines;
    }

    static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void showsLastHourMarksWithTheirIcons() throws Exception {
        assertEquals("/pokemap/pokemap/sort/1", fetched());
        assertEquals(ALL, lines(activity));
        // Mew is also part of Mewtwo: the last name that contains it wins. Unknown names get p0.
        int[] icons = {R.drawable.p25, R.drawable.p151, R.drawable.gym, R.drawable.p0};
        for (int i = 0; i < icons.length; i++) {
            // i + 1 skips the location line at child 0; the icon is the left compound drawable.
            assertEquals(icons[i], resId(((TextView) map(activity).getChildAt(i + 1)).getCompoundDrawables()[0]));
        }
    }

    @Test
    public void timeWindowLabelsHighlightAndFetchAgain() throws Exception {
        fetched();
        activity.sort24hTv.performClick();
        // Tapping a window label fetches again with that window's number in the path.
        assertEquals("/pokemap/pokemap/sort/24", fetched());
        int accent = activity.getResources().getColor(R.color.colorAccent);
        int grey = activity.getResources().getColor(R.color.grey);
        assertEquals(accent, activity.sort24hTv.getCurrentTextColor());
        assertEquals(grey, activity.sort1hTv.getCurrentTextColor());
        assertEquals(ALL, lines(activity));

        activity.sortGymIb.performClick();
        fetched();
        activity.sort7dTv.performClick();
        // The gym filter stays when the window changes: the path carries the new window and the
        // filter.
        assertEquals("/pokemap/pokemap/sort/7/gym", fetched());
        assertEquals(accent, activity.sort7dTv.getCurrentTextColor());
        assertEquals(grey, activity.sort24hTv.getCurrentTextColor());
    }

    @Test
    public void pokemonFilterShowsOnlyThatPokemon() throws Exception {
        fetched();
        // The filter icon toggles the list: one tap shows it, the next hides it.
        activity.sortIb.performClick();
        assertEquals(View.VISIBLE, activity.pokemonsSv.getVisibility());
        activity.sortIb.performClick();
        assertEquals(View.GONE, activity.pokemonsSv.getVisibility());
        activity.sortIb.performClick();

        // Child 0 is Bulbasaur, App's first pokemon, with drawable p1; picking it hides the list
        // and shows its icon on the filter button.
        activity.pokemonsLl.getChildAt(0).performClick();
        assertEquals(View.GONE, activity.pokemonsSv.getVisibility());
        assertEquals(R.drawable.p1, resId(activity.sortIb.getDrawable()));
        assertEquals("/pokemap/pokemap/sort/1/Bulbasaur", fetched());
        assertEquals(Arrays.asList("Bulbasaur (Just now)"), lines(activity));
    }

    @Test
    public void gymAndPokestopButtonsThenResetShowAllAgain() throws Exception {
        fetched();
        activity.sortGymIb.performClick();
        assertEquals("/pokemap/pokemap/sort/1/gym", fetched());
        assertEquals(Arrays.asList("gym (Just now)"), lines(activity));
        activity.sortPokestopIb.performClick();
        assertEquals("/pokemap/pokemap/sort/1/pokestop", fetched());
        assertEquals(Arrays.asList("pokestop (Just now)"), lines(activity));

        // Reset drops the filter, keeps the window, and puts the unknown icon back on the filter
        // button.
        activity.resetTv.performClick();
        assertEquals("/pokemap/pokemap/sort/1", fetched());
        assertEquals(ALL, lines(activity));
        assertEquals(R.drawable.ic_unknown, resId(activity.sortIb.getDrawable()));
    }

    @Test
    public void filterTappedBeforeTheMapIsShownLeavesItToTheMap() throws Exception {
        fetched();
        // This activity is created but not yet visible, so a filter tapped now comes before the
        // map is shown.
        controller = Robolectric.buildActivity(MapsActivity.class).create().start().resume();
        activity = controller.get();
        activity.sortGymIb.performClick();
        assertEquals("/pokemap/pokemap/sort/1/gym", fetched());
        controller.visible();
        // Making it visible brings the unfiltered fetch, whose four marks replace the gym-only
        // answer.
        assertEquals("/pokemap/pokemap/sort/1", fetched());
        assertEquals(ALL, lines(activity));
    }

    @Test
    public void failedFetchSaysSo() throws Exception {
        fetched();
        // Every later answer is a 500, so the next fetch goes through the task's error path.
        status = 500;
        activity.sort4hTv.performClick();
        fetched();
        assertEquals("Oh no, something happened. Try again pls.", ShadowToast.getTextOfLatestToast());
        // After the failed fetch the map shows no lines at all, not even the marks from the
        // earlier fetch.
        assertEquals(new ArrayList<String>(), lines(activity));
    }

    @Test
    public void locationIsAskedForAndShownOnceGranted() throws Exception {
        fetched();
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // setup() already asked for fine location, as the first fetch above shows the screen is
        // up.
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The result is passed in by hand; a denial gives a toast and leaves the marks as they
        // were.
        activity.onRequestPermissionsResult(MapsActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertEquals(ALL, lines(activity));

        // The shadow has to hold the permission too before the granted result turns the location
        // line on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(MapsActivity.MY_PERMISSIONS_REQUEST_LOCATION,
                new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("My location", lines(activity).get(0));
    }
}
