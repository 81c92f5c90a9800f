/*
 * Static database helpers over the ActiveAndroid Playlist and Music tables, queried by column
 * name. Deleting a playlist removes its track rows one by one before the playlist row, and
 * playlists() creates a default playlist on first use, so it never returns an empty list.
 */
package com.veltator.you;

import android.content.Context;

import com.activeandroid.query.Select;
import com.veltator.you.database.Music_database;
import com.veltator.you.database.Playlist_database;

import java.util.List;

public class Functions {

    /** Deletes the playlist with its track rows. */
    public static void delete_playlist(long id) {
        // Track rows refer to a playlist only through playlist_id, so they are found by that
        // column and removed before the playlist itself.
        List<Music_database> musics = new Select().from(Music_database.class).where("playlist_id = ?", id).execute();
        for (Music_database music : musics) {
            music.delete();
        }
        Playlist_database.load(Playlist_database.class, id).delete();
    }

    public static void delete_music(long id) {
        Music_database.load(Music_database.class, id).delete();
    }

    /** Whether a track with this sc_id is already saved in any playlist. */
    public static boolean music_exits(int sc_id) {
        // The query loads every matching row only to count them; any count above zero means true.
        return new Select().from(Music_database.class).where("sc_id = ?", sc_id).execute().size() > 0;
    }

    /**
     * Every playlist. When no playlist exists, a default one is created under the localized name
     * and the query is repeated, so the list always has at least one entry.
     */
    public static List<Playlist_database> playlists(Context context) {
        List<Playlist_database> playlists = new Select()
                .from(Playlist_database.class)
                .execute();

        if (playlists.size() < 1){
            Playlist_database entryall = new Playlist_database();
            entryall.setName(context.getResources().getString(R.string.default_playlist));
            entryall.save();

            // Querying again returns the saved row with the id the database gave it.
            playlists = new Select()
                    .from(Playlist_database.class)
                    .execute();
        }
        return playlists;
    }
}
