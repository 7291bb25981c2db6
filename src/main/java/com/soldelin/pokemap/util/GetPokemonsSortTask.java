/*
 * Fetches sightings of one pokemon within a time window and turns the JSON array reply into
 * MarkModel objects. The base class receives the listener; this class supplies the request and the
 * parsing.
 */
package com.soldelin.pokemap.util;

import com.soldelin.pokemap.MarkModel;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetPokemonsSortTask extends APIAsync<ArrayList<MarkModel>>{

    /**
     * The constructor always replaces these defaults. The SORT constants are the window values
     * that go into the URL path.
     */
    public String sort = SORT_4HOURS;
    public String pokemon = "pikachu";

    public static final String SORT_24HOURS = "24";
    public static final String SORT_7DAYS = "7";
    public static final String SORT_1HOUR = "1";
    public static final String SORT_4HOURS = "4";


    public GetPokemonsSortTask(String sort,  String pokemon, APIAsync.ASyncListener<ArrayList<MarkModel>> l)
    {
        super(l);
        this.sort = sort;
        this.pokemon = pokemon;

    }

    @Override
    protected Response doWebserviceCall() throws Exception {
        // The path ends with the window and then the name. For example, sort "24" and pokemon
        // "pikachu" request .../sort/24/pikachu, with no URL encoding of the name.
        return Api.okHttpClient.newCall(Api.request().get().url("http://pokemap-server.example/pokemap/pokemap/sort/"+sort+"/"+this.pokemon).build()).execute();
    }

    @Override
    protected ArrayList<MarkModel> doParsing(Response response) throws Exception {

        // Reads the whole body as one JSON array, and any other shape throws JSONException.
        // optJSONObject gives null for elements that are not objects, and that null goes to
        // parseFrom unchanged.
        JSONArray json = new JSONArray(response.body().string());

        ArrayList<MarkModel> marks = new ArrayList<>();
        for(int i = 0; i < json.length(); i++){
            MarkModel n = MarkModel.parseFrom(json.optJSONObject(i));
            marks.add(n);
        }
        return marks;

    }
}
