/*
 * Gives each screen built on it a media session that lives from onCreate to onDestroy, named after
 * the concrete class, and passes Server2_Adapter's music directory and file-name conversion
 * through, so callers reach that rule through one static entry.
 */
package com.veltator.you;

import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.app.AppCompatActivity;

import com.veltator.you.adapter.Server2_Adapter;

/**
 * Base of the player screen: its media session, and the one rule for where a saved track lives.
 */
public class BaseActivity extends AppCompatActivity {
    public MediaSessionCompat mediaSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaSession = new MediaSessionCompat(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        mediaSession.release();
        super.onDestroy();
    }

    public static String get_music_directory() {
        return Server2_Adapter.get_music_directory();
    }

    public static String file_name_convert(String kr) {
        return Server2_Adapter.file_name_convert(kr);
    }
}
