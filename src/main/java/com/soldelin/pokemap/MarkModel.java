package com.soldelin.pokemap;

import com.soldelin.pokemap.util.DateUtils;

import org.json.JSONObject;

import java.util.Date;

/**
 * One sighting on the map: what was seen, where, and when the server got it.
 */
public class MarkModel {

    private String pokemonName;
    private double lat;
    private double lng;
    /**
     * Null for marks built with the constructor; only parseFrom sets it.
     */
    private Date created;

    public MarkModel(String pokemonName, double lat, double lng) {
        this.pokemonName = pokemonName;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Reads a mark as the server sends it; created is "yyyy-MM-dd HH:mm:ss".
     */
    public static MarkModel parseFrom(JSONObject json) {
        // Missing fields don't throw: optString gives an empty name and optDouble gives NaN.
        MarkModel mm = new MarkModel(json.optString("pokemon"), json.optDouble("lat"),
                json.optDouble("lng"));
        // The null fallback hands a missing date to the parser as null, not as an empty string.
        mm.created = DateUtils.parseStringToDate(json.optString("created", null));
        return mm;
    }

    public String getPokemonName() {
        return pokemonName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public Date getCreated() {
        return created;
    }
}
