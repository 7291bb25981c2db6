/*
 * Reports a gym by posting the model's pokemon name and its coordinates as a URL-encoded form to
 * the create endpoint.
 */
package com.soldelin.pokemap.util;

import com.soldelin.pokemap.MarkModel;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

public class PostGymTask extends APIAsync<String>
{
	public MarkModel mm;


	public PostGymTask(MarkModel mm, APIAsync.ASyncListener<String> al)
	{
		super(al);
        this.mm = mm;

	}


	@Override
	protected Response doWebserviceCall() throws Exception
	{

        // Concatenating with an empty string turns each coordinate into its Java string form for
        // the form field.
        String lat = mm.getLat()+"";
        String lng = mm.getLng()+"";

            RequestBody formBody = new FormEncodingBuilder()
                .add("pokemon", mm.getPokemonName())
                .add("lat",  lat)
                .add("lng",  lng)
                .build();
        return Api.okHttpClient.newCall(Api.request().post(formBody).url("http://pokemap-server.example/pokemap/pokemap/create").build()).execute();


	}
	
	@Override
	protected String doParsing(Response response) throws Exception 
	{
		// The body is never read, so any response that reaches parsing counts as "success".
		return "success";
	}

}
