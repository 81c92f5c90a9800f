/*
 * Boots the app under Robolectric against a local track server, optionally runs one search, and
 * prints the visible screen text. The settings are written before the launcher activity is built.
 * until pumps the main looper while waiting for the asynchronous search reply, and texts walks the
 * view tree to turn it into lines.
 */
package com.veltator.you;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltator.you.global.MusicaApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackapi.TrackApiServer;

/**
 * The app's start here, with Robolectric as its host: the track API stand-in (stubs/api) runs on
 * this machine and the base-URL setting points at it, the launcher activity named by the manifest
 * is created, and what the main screen shows is printed. With -Dsearch=word, that word is typed
 * into the search field and searched, and the results are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The server serves the files in the api folder under the stubs.dir system property.
        TrackApiServer api = new TrackApiServer(new File(System.getProperty("stubs.dir"), "api"));
        // commit writes synchronously, so the first request the activity sends already goes to the
        // local server.
        MusicaApp.ayarlar().edit().putString("base_url", api.baseUrl()).putString("client_id", "local").commit();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the activity class is not named here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so onResume has already put the playlists in the
        // list.
        Activity main = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        System.out.println("== " + main.getTitle() + " (" + main.getClass().getSimpleName() + ")");
        final ListView liste = (ListView) main.findViewById(R.id.liste);
        String search = System.getProperty("search");
        if (search != null) {
            // ara replaces the adapter only when it handles a reply, so a new adapter object means
            // the results are shown. On an error the adapter stays, and until gives up after its
            // rounds.
            final Object playlists = liste.getAdapter();
            ((EditText) main.findViewById(R.id.search_text)).setText(search);
            main.findViewById(R.id.search_button).performClick();
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return liste.getAdapter() != playlists;
                }
            });
            System.out.println("== search: " + search);
        }
        for (String line : texts(main.getWindow().getDecorView())) {
            System.out.println(line);
        }
        api.stop();
    }

    /** Runs the main looper until the condition holds, for work that ends on another thread. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of idle plus a 10 ms sleep, about 5 s. A condition that is still
        // false then is not an error; the caller simply goes on.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs the work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown text view and hint under the view, in screen order; list rows one per line. */
    public static List<String> texts(View view) {
        List<String> lines = new ArrayList<>();
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return lines;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            // Rows come from the adapter rather than from child views, so rows that are not laid
            // out still print, their texts joined by " | ".
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                lines.add("  - " + String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, and a view with neither adds no line.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                lines.add(shown.toString());
            }
        }
        return lines;
    }
}
