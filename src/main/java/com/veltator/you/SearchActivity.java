/*
 * Drives the main screen's single ListView between two adapters: Playlist_Adapter over the saved
 * playlists and Server2_Adapter over search results. The search button trims the text and calls
 * ara. ara either falls back to the playlists or sends an asynchronous search through the Retrofit
 * client and swaps the adapter when the reply arrives. The add button saves a new playlist and
 * redraws. onResume redraws the playlists only while the search field is empty, so results stay on
 * screen after returning from another screen.
 */
package com.veltator.you;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.veltator.you.adapter.Playlist_Adapter;
import com.veltator.you.adapter.Server2_Adapter;
import com.veltator.you.api.Music;
import com.veltator.you.api.SCEndpointInterface;
import com.veltator.you.api.Search;
import com.veltator.you.database.Playlist_database;
import com.veltator.you.global.MusicaApp;
import com.veltator.you.global.Playlist_Global;
import com.veltator.you.global.S2_Music_Global;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen. One list shows the playlists, or the results of the last search; an empty search
 * shows the playlists again.
 */
public class SearchActivity extends AppCompatActivity {
    private ListView liste;
    private EditText search_text, playlist_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Records in the shared app state that the main screen has been created.
        MusicaApp.main_start = true;

        liste = findViewById(R.id.liste);
        search_text = findViewById(R.id.search_text);
        playlist_name = findViewById(R.id.playlist_name);

        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ara(search_text.getText().toString().trim());
            }
        });

        findViewById(R.id.add_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = playlist_name.getText().toString().trim();
                // A blank or whitespace-only name is ignored, so no unnamed playlist is saved.
                if (!name.isEmpty()) {
                    Playlist_database playlist = new Playlist_database();
                    playlist.setName(name);
                    playlist.save();
                    // The field is cleared before the redraw, so it is ready for the next name.
                    playlist_name.setText("");
                    playlists();
                }
            }
        });

        findViewById(R.id.timer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SearchActivity.this, TimerActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A query left in the field keeps the current adapter, which still holds the earlier
        // results.
        if (search_text.getText().toString().trim().isEmpty()) {
            playlists();
        }
    }

    public void playlists() {
        ArrayList<Playlist_Global> satirlar = new ArrayList<>();
        // Functions.playlists creates the default playlist when none exists, so this list is never
        // empty.
        for (Playlist_database playlist : Functions.playlists(this)) {
            satirlar.add(new Playlist_Global(playlist.getId(), playlist.getName()));
        }
        liste.setAdapter(new Playlist_Adapter(this, satirlar, this));
    }

    public void ara(String q) {
        // An empty query is the way back from results to the playlists.
        if (q.isEmpty()) {
            playlists();
            return;
        }
        // A new client per search picks up the current base_url setting.
        SCEndpointInterface api = SCapi.getClient().create(SCEndpointInterface.class);
        api.getSearch(q, MusicaApp.getToken(), 50, 0, 1).enqueue(new Callback<Search>() {
            @Override
            public void onResponse(Call<Search> call, Response<Search> response) {
                // A reply that is not successful leaves the list as it was and only shows the
                // error toast.
                if (!response.isSuccessful()) {
                    Toast.makeText(SearchActivity.this, R.string.error_search, Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<S2_Music_Global> sonuclar = new ArrayList<>();
                for (Music music : response.body().getCollection()) {
                    // The same stream URL serves as both the listen and the download URL of a
                    // result.
                    String url = SCapi.stream_url(music.getId());
                    sonuclar.add(new S2_Music_Global(music.getId(), music.getTitle(),
                            music.getUser().getUsername(), url, url));
                }
                liste.setAdapter(new Server2_Adapter(SearchActivity.this, sonuclar, SearchActivity.this));
            }

            @Override
            public void onFailure(Call<Search> call, Throwable t) {
                // Network and parsing failures are logged to Crashlytics before the same toast is
                // shown.
                Crashlytics.logException(t);
                Toast.makeText(SearchActivity.this, R.string.error_search, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
