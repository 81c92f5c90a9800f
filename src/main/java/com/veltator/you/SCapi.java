/*
 * Builds the stream URLs and the Retrofit client from the stored settings. They are read on every
 * call, so a changed base_url or client_id takes effect at once.
 */
package com.veltator.you;

import com.veltator.you.global.MusicaApp;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The track API client. Its address is the "base_url" setting, ending with "/".
 */
public class SCapi {

    public static String base_url() {
        return MusicaApp.ayarlar().getString("base_url", "https://api.soundcloud.com/");
    }

    /** The audio stream of a track, on the API's address, with the client id. */
    public static String stream_url(int sc_id) {
        // For a base_url X/, id 102 and client_id local this gives
        // X/tracks/102/stream?client_id=local.
        return base_url() + "tracks/" + sc_id + "/stream?client_id=" + MusicaApp.getToken();
    }

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(base_url())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
