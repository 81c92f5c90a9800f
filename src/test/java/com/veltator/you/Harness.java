/*
 * Base class of the Robolectric tests. Each test starts with reset(): it clears singletons and the
 * shared player state, grants the storage permissions, starts a local track server and points the
 * settings at it. Each test ends with stopApi. The static helpers create database rows, start
 * activities and work lists and dialogs, so the tests read as user steps.
 */
package com.veltator.you;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.veltator.you.database.Music_database;
import com.veltator.you.database.Playlist_database;
import com.veltator.you.global.MusicaApp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import trackapi.TrackApiServer;

/**
 * Shared set-up: a fresh app state with the default playlist, storage permission held, and the
 * track API stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected Application app;
    protected TrackApiServer api;

    @Before
    public void reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager keeps its instance in a static field; setting it to null drops the
        // receivers that an earlier test's activities registered.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MusicaApp.Muzik = null;
        // These statics live outside the database, so they are reset by hand to the idle values
        // each test expects.
        MusicaApp.l_player = MusicaApp.timer = MusicaApp.main_start = false;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        api = new TrackApiServer(new File(System.getProperty("stubs.dir"), "api"));
        // Creates the default playlist when none exists, before any test adds its own.
        Functions.playlists(app);
        // Written after the server starts, so base_url holds its address; client_id local matches
        // the stream URLs the tests expect.
        MusicaApp.ayarlar().edit().putString("base_url", api.baseUrl()).putString("client_id", "local").commit();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void until(Callable<Boolean> condition) throws Exception {
        Start.until(condition);
    }

    protected static long playlist(String name) {
        Playlist_database playlist = new Playlist_database();
        playlist.setName(name);
        // save returns the id of the new row.
        return playlist.save();
    }

    protected static Music_database track(String title, int sc_id, long playlist_id) {
        Music_database music = new Music_database();
        music.setTitle(title);
        music.setSc_id(sc_id);
        // The column is an int, so the long id is narrowed.
        music.setPlaylist_id((int) playlist_id);
        music.setFile(BaseActivity.file_name_convert(title) + ".mp3");
        // Saving gives the track the highest sira so far, so tracks added later are listed first.
        music.save();
        return music;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextActivity(Activity from) {
        // Takes the oldest activity start the activity requested that no earlier call has taken
        // yet.
        return shadowOf(from).getNextStartedActivity();
    }

    protected static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row view.
        return list.getAdapter().getView(position, null, list);
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is either a framework AlertDialog or a support one, and each has its
        // own getButton.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Idling runs whatever the button's click posted.
        idle();
    }
}
