/*
 * Shows a map of reported marks that the user can filter by time window and by a Pokémon, gym or
 * pokestop. onCreate wires the controls and asks for the map asynchronously. onMapReady stores the
 * GoogleMap and runs the first unfiltered fetch. From then on, each control clears the map and
 * calls either getData (no filter) or getDataSort (filter in pokemonSelected). Both pass the
 * shared sort window to a background task, whose success callback hands the marks to drawMap.
 * Because the map arrives later than the views, every map use is guarded by a null check on mMap.
 */
package com.soldelin.pokemap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.soldelin.pokemap.util.APIAsync;
import com.soldelin.pokemap.util.DateUtils;
import com.soldelin.pokemap.util.GetPokemonsSortTask;
import com.soldelin.pokemap.util.GetPokemonsTask;
import com.soldelin.pokemap.util.Pokemon;

import java.util.ArrayList;

/**
 * Hosts the map, the filter bar and a banner ad, and implements OnMapReadyCallback so the map
 * fragment can hand over its GoogleMap.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    public static final String TAG = MapsActivity.class.getName();

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * recognise the location answer.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Null until onMapReady runs, so every click handler and task callback checks it before
     * clearing or drawing.
     */
    private GoogleMap mMap;
    ImageView createPointIv;
    LinearLayout pokemonsLl;
    ScrollView pokemonsSv;


    AdView mAdView;
    TextView sort1hTv;
    TextView sort4hTv;
    TextView sort24hTv;
    TextView sort7dTv;
    /**
     * Time-window code sent to both fetch tasks; setSort stores one of "1", "4", "24" or "7",
     * matching the 1h, 4h, 24h and 7d labels.
     */
    String sort = "1";
    ImageButton sortIb;
    ImageButton sortGymIb;
    ImageButton sortPokestopIb;
    /**
     * Any casing of "Pikachu" means no filter and routes setSort to getData; any other value (a
     * Pokémon name, "gym" or "pokestop") is sent to GetPokemonsSortTask. The initial lowercase
     * value therefore also counts as unfiltered.
     */
    String pokemonSelected = "pikachu";
    TextView resetTv;


    /**
     * Kept so a new request is started only when the previous one of the same kind has stopped
     * fetching.
     */
    GetPokemonsSortTask getPokemonsSortTask;
    GetPokemonsTask getPokemonsTask;


    private LatLng latLngSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Initialised here, before loadAdView further down requests the banner.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        // Set up menu items
        sort1hTv = findViewById(R.id.activity_maps_1h_tv);
        sort4hTv = findViewById(R.id.activity_maps_4h_tv);
        sort24hTv = findViewById(R.id.activity_maps_24h_tv);
        sort7dTv = findViewById(R.id.activity_maps_7d_tv);
        sortIb = findViewById(R.id.activity_maps_sort_ib);

        sortGymIb = findViewById(R.id.activity_maps_sort_gym_ib);
        sortPokestopIb = findViewById(R.id.activity_maps_sort_pokestop_ib);

        pokemonsLl = findViewById(R.id.activity_maps_pokemons_ll);
        pokemonsSv = findViewById(R.id.activity_maps_pokemons_sv);

        // Gym filter: closes the Pokémon list, resets the filter icon, clears old markers and
        // fetches only gym marks.
        sortGymIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pokemonSelected = "Pikachu";
                pokemonsSv.setVisibility(View.GONE);
                Drawable res = v.getContext().getResources().getDrawable(R.drawable.ic_unknown);
                sortIb.setImageDrawable(res);
                if (mMap!=null){
                    mMap.clear();
                }
                // Replaces the "Pikachu" value set above, so getDataSort sends "gym" as the
                // filter.
                pokemonSelected = "gym";
                getDataSort();
            }
        });
        sortPokestopIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pokemonSelected = "Pikachu";
                pokemonsSv.setVisibility(View.GONE);
                Drawable res = v.getContext().getResources().getDrawable(R.drawable.ic_unknown);
                sortIb.setImageDrawable(res);
                if (mMap!=null){
                    mMap.clear();
                }
                pokemonSelected = "pokestop";
                getDataSort();
            }
        });

        resetTv = findViewById(R.id.activity_maps_reset_tv);
        // Reset returns to the unfiltered view: it sets the no-filter value, restores the default
        // icon and reloads through getData.
        resetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pokemonSelected = "Pikachu";
                pokemonsSv.setVisibility(View.GONE);
                Drawable res = v.getContext().getResources().getDrawable(R.drawable.ic_unknown);
                sortIb.setImageDrawable(res);
                if (mMap!=null){
                    mMap.clear();
                }
                getData();
            }
        });
        // Each time label stores its window code and refetches with whatever filter is current.
        sort1hTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSort("1");
            }
        });
        sort4hTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSort("4");
            }
        });
        sort24hTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSort("24");
            }
        });
        sort7dTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSort("7");
            }
        });

        // Runtime permission prompts exist only from Android M; on older versions the permission
        // is granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        }

        createPointIv = findViewById(R.id.activity_map_ib);
        createPointIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MapsActivity.this,
                        CreatePointActivity.class);
                startActivity(myIntent);
            }
        });

        mAdView = findViewById(R.id.fragment_home_adview);

        loadAdView();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once; onMapReady is called later with the map, and that call triggers the
        // first fetch.
        mapFragment.getMapAsync(this);


        // The filter button only shows or hides the scrollable Pokémon list; choosing an entry in
        // it is what filters.
        sortIb.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pokemonsSv.getVisibility() == View.VISIBLE) {
                            pokemonsSv.setVisibility(View.GONE);
                        } else {
                            pokemonsSv.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        // Load pokemons images
        pokemonsLl.removeAllViews();
        // Builds one tappable image per entry of App's Pokémon list, in list order, with the name
        // label hidden so only the picture shows.
        for (int i = 0; i < App.getInstance().getPokemons().size(); i++) {
            View v = getLayoutInflater().inflate(
                    R.layout.module_pokemon_image, null);
            PokemonViewHolder pokemonVH = new PokemonViewHolder(v, App
                    .getInstance().getPokemons().get(i));

            // Final copy of the loop index so the click listener can read the entry it belongs to.
            final int indexAux = i;
            pokemonVH.pokemonTv.setVisibility(View.GONE);
            pokemonVH.pokemonFl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pokemonsSv.setVisibility(View.GONE);
                    if (mMap!=null){
                        mMap.clear();
                    }
                    // Resolves the entry's image name to a drawable id and shows it on the filter
                    // button, so the button displays the active filter.
                    int id = v.getContext().getResources().getIdentifier(App.getInstance().getPokemons().get(indexAux).getImage(), "drawable", v.getContext().getPackageName());
                    Drawable res = v.getContext().getResources().getDrawable(id);
                    sortIb.setImageDrawable(res);

                    // Filtering uses the entry's name, which GetPokemonsSortTask receives together
                    // with the current window.
                    pokemonSelected = App.getInstance().getPokemons().get(indexAux).getName();

                    getDataSort();
                }
            });

            pokemonsLl.addView(v);
        }
    }

    /**
     * Greys all four window labels, highlights the one matching sortP, then clears the map and
     * refetches. An unrecognised code leaves all four grey but is still stored and sent.
     */
    public void setSort(String sortP) {
        sort1hTv.setTextColor(getResources().getColor(R.color.grey));
        sort4hTv.setTextColor(getResources().getColor(R.color.grey));
        sort24hTv.setTextColor(getResources().getColor(R.color.grey));
        sort7dTv.setTextColor(getResources().getColor(R.color.grey));

        if (sortP.equalsIgnoreCase("1")) {
            sort1hTv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (sortP.equalsIgnoreCase("4")) {
            sort4hTv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (sortP.equalsIgnoreCase("24")) {
            sort24hTv.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (sortP.equalsIgnoreCase("7")) {
            sort7dTv.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        sort = sortP;
        if (mMap!=null){
            mMap.clear();
        }
        // Keeps the current filter: for example, after a gym filter was chosen, tapping 4h calls
        // getDataSort with sort "4" and filter "gym".
        if (pokemonSelected.equalsIgnoreCase("Pikachu")) {
            getData();
        } else {
            getDataSort();
        }
    }

    private void loadAdView() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // A flag on App asks for a refresh. It is reset before reloading so each request causes
        // one reload, and the reload is always unfiltered.
        if (App.getInstance().isUpdate()) {
            App.getInstance().setUpdate(false);
            if (mMap!=null){
                mMap.clear();
            }
            getData();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Fetches marks for the current window and filter and draws them on success. Failures are
     * ignored silently here, unlike in getData.
     */
    public void getDataSort() {

        // If a filtered request is still running, this call does nothing; it is neither queued nor
        // cancelled, although the caller has already cleared the map.
        if (getPokemonsSortTask == null || !getPokemonsSortTask.isFetching()) {
            getPokemonsSortTask = new GetPokemonsSortTask(sort, pokemonSelected, new APIAsync.ASyncListener<ArrayList<MarkModel>>() {

                @Override
                public void onSuccess(ArrayList<MarkModel> result) {
                    if (mMap != null) {
                        drawMap(result);
                    }
                }

                @Override
                public void onAlways() {
                }

                @Override
                public void onUnAuthorized(int code) {
                }

                @Override
                public void onError(int code) {
                }
            });

            getPokemonsSortTask.execute();
        }
    }

    /**
     * Fetches all marks for the current window and draws them on success. Unauthorised and error
     * results show a toast, posted to the UI thread through runOnUiThread.
     */
    public void getData() {

        if (mMap != null) {
            // Tapping anywhere on the map closes the Pokémon list; the listener can only be set
            // once the map exists, which is true from onMapReady onward.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                @Override
                public void onMapClick(LatLng point) {
                    pokemonsSv.setVisibility(View.GONE);
                }

            });
        }

        // Same single-request rule as getDataSort: a call made while an unfiltered fetch is
        // running is dropped.
        if (getPokemonsTask == null || !getPokemonsTask.isFetching()) {
            getPokemonsTask = new GetPokemonsTask(sort, new APIAsync.ASyncListener<ArrayList<MarkModel>>() {

                @Override
                public void onSuccess(final ArrayList<MarkModel> result) {
                    if (mMap != null) {
                        drawMap(result);
                    }
                }

                @Override
                public void onAlways() {
                }

                @Override
                public void onUnAuthorized(int code) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapsActivity.this, "Oh no, something happened. Try again pls.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onError(int code) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MapsActivity.this, "Oh no, something happened. Try again pls.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });

            getPokemonsTask.execute();
        }
    }

    /**
     * Adds one marker per mark. Its icon is looked up by name in App's full type list, and its
     * title is the name followed by the time since creation in parentheses.
     */
    public void drawMap(ArrayList<MarkModel> result) {
        for (int i = 0; i < result.size(); i++) {
            // Default icon used when no type name matches the mark's name.
            int id = R.drawable.p0;
            for (int p = 0; p < App.getInstance().getPokemonsAllTypes().size(); p++) {
                // Substring test with no break, so the last matching entry in the list wins: a
                // mark named "Mew" matches both "Mew" and "Mewtwo", and gets whichever of the two
                // appears later.
                if (App.getInstance().getPokemonsAllTypes().get(p).getName().contains(result.get(i).getPokemonName())) {
                    id = getResources().getIdentifier(App.getInstance().getPokemonsAllTypes().get(p).getImage(), "drawable", getPackageName());
                }
            }

            LatLng latLng = new LatLng(result.get(i).getLat(), result.get(i).getLng());
            // Raises an exception if getIdentifier found no drawable and returned 0; the p0
            // fallback only covers the no-match case.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(id);
            MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                    .title(result.get(i).getPokemonName() + " (" + DateUtils.toTimeSincePretty(result.get(i).getCreated()) + ")").icon(icon);
            mMap.addMarker(markerOptions);
        }
    }

    /**
     * Manipulates the map once available. This callback is triggered when the
     * map is ready to be used. This is where we can add markers or lines, add
     * listeners or move the camera. If Google Play services is not installed on
     * the device, the user will be prompted to install it inside the
     * SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before anything else so the null checks in click handlers and callbacks pass from
        // now on.
        mMap = googleMap;

        // From M on, the my-location layer is enabled only if permission is already granted. A
        // grant made later is handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
            }
        } else {
            mMap.setMyLocationEnabled(true);
        }

        // First load, unfiltered, with the default window "1".
        getData();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request in
     * both branches, and the answer arrives asynchronously in onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
                // MY_PERMISSIONS_REQUEST_LOCATION is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:

                // An empty result array means the request was interrupted; that case, like a
                // denial, falls into the toast branch.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The map may not be ready yet; onMapReady enables location then
                    if (mMap != null && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mMap.setMyLocationEnabled(true);

                        Log.d(TAG, "Set My location");
                    }

                } else {

                    Toast.makeText(this, "Permission denied", Toast.LENGTH_LONG).show();

                }
                return;
        }
    }

}
