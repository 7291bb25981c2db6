package com.soldelin.pokemap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soldelin.pokemap.MapsActivityTest;
import com.soldelin.pokemap.MarkModel;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APIAsyncTest {

    final List<String> calls = new ArrayList<>();

    /** Runs one fetch and returns what the listener was told, in order. */
    List<String> fetch() throws Exception {
        calls.clear();
        final GetPokemonsTask task = new GetPokemonsTask("4", new APIAsync.ASyncListener<ArrayList<MarkModel>>() {
            public void onSuccess(ArrayList<MarkModel> result) {
                calls.add("success " + result.get(0).getPokemonName() + " " + result.get(0).getLng());
            }

            public void onAlways() {
                calls.add("always");
            }

            public void onUnAuthorized(int code) {
                calls.add("unauthorized " + code);
            }

            public void onError(int code) {
                calls.add("error " + code);
            }
        });
        task.execute();
        assertTrue(task.isFetching());
        MapsActivityTest.waitUntil(() -> !task.isFetching());
        return new ArrayList<>(calls);
    }

    @Test
    public void successUnauthorizedErrorAndFailureEachReachTheirCallback() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[" + MapsActivityTest.mark("Eevee") + "]"));
        server.enqueue(new MockResponse().setResponseCode(403));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("not json"));
        MapsActivityTest.startServer(server);
        try {
            assertEquals(List.of("success Eevee 2.5", "always"), fetch());
            assertEquals("/pokemap/pokemap/sort/4", server.takeRequest().getPath());
            assertEquals(List.of("unauthorized 403", "always"), fetch());
            assertEquals(List.of("error 500", "always"), fetch());
            assertEquals(List.of("error -1", "always"), fetch());
        } finally {
            server.shutdown();
        }
    }
}
