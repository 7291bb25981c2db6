package com.soldelin.pokemap.util;

/**
 * One entry of App's lists: the name shown and sent to the server, and its drawable's name.
 */
public class Pokemon {

    private String name;
    /**
     * A drawable name, not a resource id: "p1" for the first pokemon, "gym" for gyms.
     */
    private String image;

    public Pokemon(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
