package com.veltator.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.veltator.you.adapter.Drag_Adapter;
import com.veltator.you.database.Music_database;
import com.veltator.you.database.Playlist_database;
import com.veltator.you.global.Music_Global;
import com.veltator.you.global.MusicaApp;
import com.veltator.you.global.Playlist_Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlaylistsTest extends Harness {

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Music_Global) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private Download_List_Activity tracksOf(long id, String title) {
        return start(Download_List_Activity.class,
                new Intent(app, Download_List_Activity.class).putExtra("id", id).putExtra("title", title));
    }

    @Test
    public void launcherCreatesAndListsTheDefaultPlaylist() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SearchActivity.class.getName(), launcher.getComponent().getClassName());
        SearchActivity main = start(SearchActivity.class, launcher);

        assertTrue(MusicaApp.main_start);
        ListView liste = list(main, R.id.liste);
        assertEquals(1, liste.getAdapter().getCount());
        Playlist_Global first = (Playlist_Global) liste.getAdapter().getItem(0);
        assertEquals(1, first.getId());
        assertEquals(app.getString(R.string.default_playlist), first.getName());
    }

    @Test
    public void createsAPlaylistByName() {
        SearchActivity main = start(SearchActivity.class, null);
        ((EditText) main.findViewById(R.id.playlist_name)).setText("Road");
        main.findViewById(R.id.add_playlist).performClick();

        ListView liste = list(main, R.id.liste);
        assertEquals(2, liste.getAdapter().getCount());
        assertEquals("Road", ((Playlist_Global) liste.getAdapter().getItem(1)).getName());
        assertEquals("Road", Playlist_database.load(Playlist_database.class, 2).getName());
    }

    @Test
    public void openingAPlaylistListsItsTracksNewestFirst() {
        SearchActivity main = start(SearchActivity.class, null);
        long road = playlist("Road");
        track("Alpha", 1, road);
        track("Bravo", 2, road);
        track("Other", 3, 1);
        track("Charlie", 4, road);
        main.playlists();

        row(list(main, R.id.liste), 1).findViewById(R.id.track_title).performClick();
        Intent open = nextActivity(main);
        assertEquals(Download_List_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(road, open.getLongExtra("id", 0));
        Download_List_Activity tracks = start(Download_List_Activity.class, open);

        assertEquals("Road", tracks.getTitle().toString());
        assertEquals(List.of("Charlie", "Bravo", "Alpha"), titles(list(tracks, R.id.liste)));
    }

    @Test
    public void deletesAPlaylistWithItsTracksButNeverTheDefault() {
        SearchActivity main = start(SearchActivity.class, null);
        long road = playlist("Road");
        track("Alpha", 1, road);
        track("Kept", 2, 1);
        main.playlists();
        ListView liste = list(main, R.id.liste);

        row(liste, 0).findViewById(R.id.delete_playlist).performClick();
        assertEquals(app.getString(R.string.no_delete_playlist_default), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        row(liste, 1).findViewById(R.id.delete_playlist).performClick();
        confirm();
        assertEquals(1, liste.getAdapter().getCount());
        assertNull(Playlist_database.load(Playlist_database.class, road));
        List<Music_database> left = new Select().from(Music_database.class).execute();
        assertEquals(1, left.size());
        assertEquals("Kept", left.get(0).getTitle());
    }

    @Test
    public void deletingATrackRemovesItsFileOnlyWhenNoOtherRowSharesIt() throws Exception {
        long road = playlist("Road");
        track("Song", 7, 1);
        track("Song", 7, road);
        File file = new File(BaseActivity.get_music_directory() + "song.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());

        Download_List_Activity tracks = tracksOf(road, "Road");
        row(list(tracks, R.id.liste), 0).findViewById(R.id.delete_playlist).performClick();
        confirm();
        assertEquals(0, list(tracks, R.id.liste).getAdapter().getCount());
        assertTrue(file.exists());

        tracks = tracksOf(1, "My Music");
        row(list(tracks, R.id.liste), 0).findViewById(R.id.delete_playlist).performClick();
        confirm();
        assertFalse(file.exists());
        assertTrue(new Select().from(Music_database.class).execute().isEmpty());
    }

    @Test
    public void copiesATrackIntoAnotherPlaylistOnce() {
        long road = playlist("Road");
        track("Alpha", 11, 1);
        Download_List_Activity tracks = tracksOf(1, "My Music");

        for (int i = 0; i < 2; i++) {
            row(list(tracks, R.id.liste), 0).findViewById(R.id.copy_music).performClick();
            Spinner spinner = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.select_playlist_droplist);
            assertEquals(2, spinner.getAdapter().getCount());
            spinner.setSelection(1);
            idle();
            confirm();
        }

        assertEquals(app.getString(R.string.exits_playlist_music), ShadowToast.getTextOfLatestToast());
        List<Music_database> copies = new Select().from(Music_database.class).where("playlist_id = ?", road).execute();
        assertEquals(1, copies.size());
        assertEquals(11, copies.get(0).getSc_id());
    }

    @Test
    public void reordersByDraggingTheHandleOntoAnotherRow() {
        track("Alpha", 1, 1);
        track("Bravo", 2, 1);
        track("Charlie", 3, 1);
        Download_List_Activity tracks = tracksOf(1, "My Music");
        tracks.findViewById(R.id.sirala).performClick();
        idle();
        ListView liste = list(tracks, R.id.liste);
        assertTrue(liste.getAdapter() instanceof Drag_Adapter);

        View first = liste.getChildAt(0);
        View grab = first.findViewById(R.id.imageViewGrab);
        float x = first.getLeft() + grab.getLeft() + grab.getWidth() / 2f;
        float y = first.getTop() + grab.getTop() + grab.getHeight() / 2f;
        View last = liste.getChildAt(2);
        liste.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        liste.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, last.getTop() + 5, 0));
        liste.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, last.getTop() + 5, 0));

        assertEquals(List.of("Bravo", "Alpha", "Charlie"), titles(liste));
        tracks.findViewById(R.id.sirala).performClick();
        assertEquals(List.of("Bravo", "Alpha", "Charlie"), titles(list(tracks, R.id.liste)));
    }
}
