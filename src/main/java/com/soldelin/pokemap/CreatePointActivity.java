/*
 * Lets the user pick a spot on the map and then a pokemon, gym or pokestop, and posts that
 * sighting. onMapReady installs a tap handler that stores the tapped point in latLngSelected and
 * shows it as the only marker. Each entry built in onCreate calls postPoint with its name, and
 * postPoint reads that stored point. A successful post sets App's update flag and closes the
 * screen, so the map screen can fetch again when it returns.
 */
package com.soldelin.pokemap;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.soldelin.pokemap.util.APIAsync;
import com.soldelin.pokemap.util.PostGymTask;
import com.soldelin.pokemap.util.PostPokemonTask;
import com.soldelin.pokemap.util.Pokemon;

/**
 * Add a sighting: tap the place on the map, then what was seen there. Once it is posted the map
 * screen fetches again.
 */
public class CreatePointActivity extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Set only once the map is ready, so the tap handler below is the only code that uses it.
     */
    private GoogleMap mMap;
    /**
     * Stays null until the first map tap, and postPoint refuses to post while it is null.
     */
    private LatLng latLngSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_point);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, when the map is ready; until then taps cannot set a place.
        mapFragment.getMapAsync(this);

        // One entry per pokemon, gym and pokestop, with its name shown.
        LinearLayout pokemonsLl = findViewById(R.id.activity_create_point_ll);
        // The entries follow the order of App's list: every pokemon first, then gym and pokestop.
        for (final Pokemon pokemon : App.getInstance().getPokemonsAllTypes()) {
            View v = getLayoutInflater().inflate(R.layout.module_pokemon_image, null);
            PokemonViewHolder pokemonVH = new PokemonViewHolder(v, pokemon);
            pokemonVH.pokemonFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's name is sent as it stands, and postPoint relies on the
                    // lower-case "gym" and "pokestop" to choose the task.
                    postPoint(pokemon.getName());
                }
            });
            pokemonsLl.addView(v);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // The tap handler can run many times; each tap replaces the stored place.
                latLngSelected = point;
                // Clearing first keeps only one marker, the latest place, on the map.
                mMap.clear();
                mMap.addMarker(new MarkerOptions().position(point)
                        .title(point.latitude + ", " + point.longitude));
            }
        });
    }

    /**
     * Gyms and pokestops go through PostGymTask, pokemon through PostPokemonTask.
     */
    public void postPoint(String name) {
        // Nothing is sent when no place has been tapped; the toast asks for one instead.
        if (latLngSelected == null) {
            Toast.makeText(this, R.string.create_point_no_place, Toast.LENGTH_SHORT).show();
            return;
        }
        // Takes the coordinates at the moment of the entry tap, so a later map tap cannot change a
        // post that is already sent.
        MarkModel mm = new MarkModel(name, latLngSelected.latitude, latLngSelected.longitude);
        APIAsync.ASyncListener<String> listener = new APIAsync.ASyncListener<String>() {

            @Override
            public void onSuccess(String result) {
                // Set before finish so the map screen sees the flag when it resumes.
                App.getInstance().setUpdate(true);
                Toast.makeText(CreatePointActivity.this, R.string.create_point_done, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onAlways() {
            }

            @Override
            public void onUnAuthorized(int code) {
                // A 401 or 403 gets the same toast as any other failure.
                onError(code);
            }

            @Override
            public void onError(int code) {
                // APIAsync calls onError from its background thread, so the toast has to be posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CreatePointActivity.this, "Oh no, something happened. Try again pls.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        // Both gym and pokestop go through the gym task; any other name is posted as a pokemon.
        if (name.equals("gym") || name.equals("pokestop")) {
            new PostGymTask(mm, listener).execute();
        } else {
            new PostPokemonTask(mm, listener).execute();
        }
    }
}
