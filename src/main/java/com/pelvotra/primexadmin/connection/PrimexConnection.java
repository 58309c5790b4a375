package com.pelvotra.primexadmin.connection;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the admin backend.
 */
public class PrimexConnection {

    /**
     * The backend's base URL: the one setting that says where the app's server is.
     */
    public static final String BASE_URL = "http://127.0.0.1:8787/api/";

    public static PrimexInterface GolekConn() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(PrimexInterface.class);
    }
}
