package com.valrizo.daisy.cloud;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the cloud API. The base URL is the system property
 * daisy.cloud.url, so a run can point the app at another server.
 */
public class TMateApiClient {

    public static final String BASE_URL = "https://cloud.daisy.example/api/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("daisy.cloud.url", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
