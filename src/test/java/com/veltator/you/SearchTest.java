package com.veltator.you;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.veltator.you.adapter.Playlist_Adapter;
import com.veltator.you.adapter.Server2_Adapter;
import com.veltator.you.database.Music_database;
import com.veltator.you.global.MusicaApp;
import com.veltator.you.global.S2_Music_Global;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SearchTest extends Harness {

    private SearchActivity main;

    private ListView search(String q) throws Exception {
        main = start(SearchActivity.class, null);
        final ListView liste = list(main, R.id.liste);
        ((EditText) main.findViewById(R.id.search_text)).setText(q);
        main.findViewById(R.id.search_button).performClick();
        until(() -> liste.getAdapter() instanceof Server2_Adapter);
        return liste;
    }

    private static S2_Music_Global result(ListView liste, int position) {
        return (S2_Music_Global) liste.getAdapter().getItem(position);
    }

    @Test
    public void searchListsMatchingTracksAndAnEmptyQueryShowsThePlaylists() throws Exception {
        ListView liste = search("night");

        assertEquals(2, liste.getAdapter().getCount());
        View first = row(liste, 0);
        assertEquals("Summer Night", ((TextView) first.findViewById(R.id.track_title)).getText().toString());
        assertEquals("Ada Lind", ((TextView) first.findViewById(R.id.track_artist)).getText().toString());
        assertEquals(104, result(liste, 1).getId());
        assertEquals(api.baseUrl() + "tracks/103/stream?client_id=local", result(liste, 0).getDownload_url());

        ((EditText) main.findViewById(R.id.search_text)).setText("");
        main.findViewById(R.id.search_button).performClick();
        assertTrue(liste.getAdapter() instanceof Playlist_Adapter);
    }

    @Test
    public void anUnreachableApiLeavesThePlaylistsAndSaysSo() throws Exception {
        api.stop();
        main = start(SearchActivity.class, null);
        ((EditText) main.findViewById(R.id.search_text)).setText("rain");
        main.findViewById(R.id.search_button).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.error_search), ShadowToast.getTextOfLatestToast());
        assertTrue(list(main, R.id.liste).getAdapter() instanceof Playlist_Adapter);
    }

    @Test
    public void previewPlaysStopsAndResetsAtTheEnd() throws Exception {
        ListView liste = search("rain");
        for (int i = 0; i < 2; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(result(liste, i).getListen_url())),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        View play = row(liste, 0).findViewById(R.id.play);

        play.performClick();
        idle();
        assertTrue(MusicaApp.Muzik.isPlaying());
        shadowOf(MusicaApp.Muzik).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        play.performClick();
        assertNull(MusicaApp.Muzik);

        View other = row(liste, 1).findViewById(R.id.play);
        other.performClick();
        idle();
        assertTrue(MusicaApp.Muzik.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(MusicaApp.Muzik);
        other.performClick();
        idle();
        assertTrue("after the end the same button starts again", MusicaApp.Muzik.isPlaying());
    }

    @Test
    public void downloadSavesTheFileIntoTheDefaultPlaylistOnce() throws Exception {
        ListView liste = search("summer");
        final File file = new File(BaseActivity.get_music_directory() + "summer-night.mp3");

        row(liste, 0).findViewById(R.id.download_button).performClick();
        until(() -> app.getString(R.string.success_download_complate).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(api.audio(103), Files.readAllBytes(file.toPath()));
        assertEquals(app.getString(R.string.success_download_complate), ShadowToast.getTextOfLatestToast());
        List<Music_database> rows = new Select().from(Music_database.class).execute();
        assertEquals(1, rows.size());
        assertEquals(103, rows.get(0).getSc_id());
        assertEquals(1, rows.get(0).getPlaylist_id());
        assertEquals("summer-night.mp3", rows.get(0).getFile());

        row(liste, 0).findViewById(R.id.download_button).performClick();
        assertEquals(app.getString(R.string.exits_music), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new Select().from(Music_database.class).execute().size());
    }

    @Test
    public void aRecycledRowShowsItsOwnButtons() throws Exception {
        ListView liste = search("rain");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(result(liste, 0).getListen_url())),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        View first = row(liste, 0);
        first.findViewById(R.id.play).performClick();
        first.findViewById(R.id.download_button).performClick();
        until(() -> app.getString(R.string.success_download_complate).equals(ShadowToast.getTextOfLatestToast()));

        View recycled = liste.getAdapter().getView(1, first, liste);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.download_button).getVisibility());
        assertEquals(app.getResources().getIdentifier("android:drawable/ic_media_play", null, null),
                shadowOf(recycled.findViewById(R.id.play).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        main = start(SearchActivity.class, null);
        String url = api.baseUrl() + "tracks/999/stream?client_id=local";
        Server2_Adapter adapter = new Server2_Adapter(main, new ArrayList<S2_Music_Global>(), main);
        adapter.kaydet_izin(new S2_Music_Global(999, "Missing", "Nobody", url, url));
        until(() -> app.getString(R.string.error_download_file).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.error_download_file), ShadowToast.getTextOfLatestToast());
        assertEquals("a failed download can be tried again", 0, new Select().from(Music_database.class).execute().size());
    }
}
