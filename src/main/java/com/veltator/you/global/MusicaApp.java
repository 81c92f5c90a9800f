/*
 * Keeps a static reference to itself, so the static helpers can reach the default shared
 * preferences. It initializes ActiveAndroid before any model is queried. The public static fields
 * are the process-wide player state that activities, services and tests read and reset.
 */
package com.veltator.you.global;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;

/**
 * The application: opens the database and holds the player state shared by the screens and
 * services. Settings are kept in the default shared preferences.
 */
public class MusicaApp extends Application {
    private static MusicaApp app;
    public static MediaPlayer Muzik;
    public static boolean l_player, b_player, timer, main_start;
    public static long local_id;
    public static String playing_title;
    public static Long playlist_id;
    public static int playing_id;
    public static int zamanlayici_sayac;

    @Override
    public void onCreate() {
        super.onCreate();
        // ayarlar and everything built on it depend on this assignment, so they work only after
        // onCreate.
        app = this;
        ActiveAndroid.initialize(this);
    }

    public static SharedPreferences ayarlar() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The API client id; no key ships with the app. */
    public static String getToken() {
        return ayarlar().getString("client_id", "");
    }

    /** When set, tracks are always streamed and never saved. */
    public static boolean gizli() {
        // Read on each call, so a change takes effect at once.
        return ayarlar().getBoolean("gizli", false);
    }
}
