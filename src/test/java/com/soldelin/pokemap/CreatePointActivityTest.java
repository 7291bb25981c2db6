/*
 * End-to-end check of posting a sighting: the map screen opens CreatePointActivity, a gym tap with
 * no place is refused without a request, and a map tap followed by a gym tap posts the place. The
 * test then resumes the map screen and checks that it fetches exactly once more, shows the new
 * mark and clears App's update flag.
 */
package com.soldelin.pokemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreatePointActivityTest {

    MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // The mock server is started on the host and port the app calls; see
        // MapsActivityTest.startServer.
        MapsActivityTest.startServer(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A down and an up at the same point and time, which the map handles as a single tap at (x,
     * y).
     */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void sightingIsPostedWithItsPlaceAndTheMapFetchesAgainOnce() throws Exception {
        // Answers the map screen's first fetch with an empty list.
        server.enqueue(new MockResponse().setBody("[]"));
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class).setup();
        maps.get().createPointIv.performClick();
        Intent intent = shadowOf(maps.get()).getNextStartedActivity();
        assertEquals(CreatePointActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/pokemap/pokemap/sort/1", server.takeRequest().getPath());
        // Waits for that fetch to end before the map screen is paused, so no request is still
        // running when the create screen starts.
        MapsActivityTest.waitUntil(() -> !maps.get().getPokemonsTask.isFetching());
        maps.pause();

        CreatePointActivity create = Robolectric.buildActivity(CreatePointActivity.class, intent).setup().get();
        ViewGroup entries = create.findViewById(R.id.activity_create_point_ll);
        // The gym entry follows the pokemon names in App's list, and this test takes it at child
        // 151.
        View gym = entries.getChildAt(151);
        gym.performClick();
        assertEquals(create.getString(R.string.create_point_no_place), ShadowToast.getTextOfLatestToast());
        // Still one request, the first fetch: the refused tap sent nothing.
        assertEquals(1, server.getRequestCount());

        View map = MapsActivityTest.map(create);
        // A quarter of the way down and three quarters across; the map under test turns that point
        // into 45.0, 90.0, which shows up as the marker's title line.
        tap(map, map.getWidth() * 0.75f, map.getHeight() * 0.25f);
        assertEquals("45.0, 90.0", MapsActivityTest.lines(create).get(0));
        server.enqueue(new MockResponse().setBody("ok"));
        gym.performClick();
        RecordedRequest post = server.takeRequest();
        assertEquals("/pokemap/pokemap/create", post.getPath());
        // The form body carries the entry's name and the stored coordinates as they were when gym
        // was tapped.
        assertEquals("pokemon=gym&lat=45.0&lng=90.0", post.getBody().readUtf8());
        MapsActivityTest.waitUntil(create::isFinishing);
        assertTrue(App.getInstance().isUpdate());

        server.enqueue(new MockResponse().setBody("[" + MapsActivityTest.mark("gym") + "]"));
        // Resuming the map screen is what triggers the fetch, because the update flag is set.
        maps.resume();
        MapsActivityTest.waitUntil(() -> !maps.get().getPokemonsTask.isFetching());
        assertEquals("/pokemap/pokemap/sort/1", server.takeRequest().getPath());
        assertEquals("[gym (Just now)]", MapsActivityTest.lines(maps.get()).toString());
        assertFalse(App.getInstance().isUpdate());
        // A second pause and resume with the flag already cleared must not start another fetch.
        maps.pause().resume();
        assertFalse(maps.get().getPokemonsTask.isFetching());
    }
}
