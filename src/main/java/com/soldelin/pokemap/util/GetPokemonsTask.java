/*
 * Fetches sightings of all pokemon within a time window and parses the JSON array reply into
 * MarkModel objects. This class supplies only the request and the parsing to the base class.
 */
package com.soldelin.pokemap.util;

import com.soldelin.pokemap.MarkModel;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetPokemonsTask extends APIAsync<ArrayList<MarkModel>>{

    /**
     * The window becomes the last path segment and is one of the SORT values, such as "4". The
     * constructor always replaces this default.
     */
    public String sort = SORT_4HOURS;

    public static final String SORT_24HOURS = "24";
    public static final String SORT_7DAYS = "7";
    public static final String SORT_1HOUR = "1";
    public static final String SORT_4HOURS = "4";

    public GetPokemonsTask(String sort, APIAsync.ASyncListener<ArrayList<MarkModel>> l)
    {
        super(l);
        this.sort = sort;
    }

    @Override
    protected Response doWebserviceCall() throws Exception {
        // sort is appended as given, so "7" requests .../sort/7 and a null sort produces the
        // segment "null".
        return Api.okHttpClient.newCall(Api.request().get().url("http://pokemap-server.example/pokemap/pokemap/sort/"+sort).build()).execute();
    }

    @Override
    protected ArrayList<MarkModel> doParsing(Response response) throws Exception {

        // A reply that is not a JSON array throws. The list keeps the server's order, one entry
        // per element.
        JSONArray json = new JSONArray(response.body().string());

        ArrayList<MarkModel> marks = new ArrayList<>();
        for(int i = 0; i < json.length(); i++){
            MarkModel n = MarkModel.parseFrom(json.optJSONObject(i));
            marks.add(n);
        }
        return marks;

    }
}
