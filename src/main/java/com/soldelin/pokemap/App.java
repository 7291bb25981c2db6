package com.soldelin.pokemap;

import android.app.Application;

import com.soldelin.pokemap.util.Pokemon;

import java.util.ArrayList;

/**
 * Holds the pokemon lists and the flags shared by the screens.
 */
public class App extends Application {

    /**
     * Set in onCreate; null until the Application has been created.
     */
    private static App instance;

    private ArrayList<Pokemon> pokemons = new ArrayList<>();
    private ArrayList<Pokemon> pokemonsAllTypes = new ArrayList<>();
    /**
     * Set after a sighting is posted, so MapsActivity fetches again when it comes back.
     */
    private boolean update = false;
    private boolean disclaimer = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything onCreate triggers can already reach getInstance.
        instance = this;

        // Pokemon number i + 1 has the drawable "p" + (i + 1).
        String[] names = getResources().getStringArray(R.array.pokemons);
        for (int i = 0; i < names.length; i++) {
            pokemons.add(new Pokemon(names[i], "p" + (i + 1)));
        }
        // Copied before gym and pokestop are added, so pokemon keep indexes 0..n-1 and these two
        // come last. With 151 names, gym is entry 151.
        pokemonsAllTypes.addAll(pokemons);
        // Lower case: these names are also the filters MapsActivity sends.
        pokemonsAllTypes.add(new Pokemon("gym", "gym"));
        pokemonsAllTypes.add(new Pokemon("pokestop", "pokestop"));
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * The list itself is returned, not a copy; a change to it shows in every screen.
     */
    public ArrayList<Pokemon> getPokemons() {
        return pokemons;
    }

    public ArrayList<Pokemon> getPokemonsAllTypes() {
        return pokemonsAllTypes;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setDisclaimer(boolean disclaimer) {
        this.disclaimer = disclaimer;
    }
}
