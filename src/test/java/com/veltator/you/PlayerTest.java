/*
 * Drives the player screen through a three-track playlist and checks the shared MusicaApp state,
 * the MediaPlayer shadow's data source, the notification and the system services the player
 * touches. Before each test, Alpha, Bravo and Charlie are saved into playlist Road and each stream
 * URI is registered with 10 s of media info. The player is then opened from Download_List_Activity
 * by tapping a row. A change of track is checked through playing_id, playing_title and the current
 * data source together. Notification actions are replayed through PlayerService, so they travel as
 * local broadcasts.
 */
package com.veltator.you;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltator.you.global.Music_Global;
import com.veltator.you.global.MusicaApp;
import com.veltator.you.player.PlayerService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends Harness {
    private long road;

    @Before
    public void tracks() {
        // Saved in this order, the tracks get rising sira values, so the list shows Charlie, Bravo
        // and Alpha at rows 0, 1 and 2.
        road = playlist("Road");
        track("Alpha", 101, road);
        track("Bravo", 102, road);
        track("Charlie", 103, road);
        for (int sc = 101; sc <= 103; sc++) {
            // MediaInfo(10000, 0) gives a 10 s duration and no preparation delay, registered so
            // that ShadowMediaPlayer can prepare and play this data source.
            ShadowMediaPlayer.addMediaInfo(stream(sc), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    private DataSource stream(int sc_id) {
        // The same URI that SCapi.stream_url builds with client_id local, so it equals what the
        // player is given for a track without a saved file.
        return DataSource.toDataSource(app, Uri.parse(api.baseUrl() + "tracks/" + sc_id + "/stream?client_id=local"));
    }

    private static DataSource playing() {
        return shadowOf(MusicaApp.Muzik).getDataSource();
    }

    /** Opens the playlist "Road" (Charlie, Bravo, Alpha) and plays the row at the position. */
    private OPlayerActivity open(int position) {
        return open(road, position);
    }

    private OPlayerActivity open(long playlist, int position) {
        Download_List_Activity tracks = start(Download_List_Activity.class,
                new Intent(app, Download_List_Activity.class).putExtra("id", playlist).putExtra("title", "Road"));
        // Tapping the title makes the list start the player; Robolectric only records that start,
        // so the recorded intent is run here.
        row(list(tracks, R.id.liste), position).findViewById(R.id.track_title).performClick();
        OPlayerActivity player = start(OPlayerActivity.class, nextActivity(tracks));
        // Idling lets the player finish the work it posted on opening.
        idle();
        return player;
    }

    private static int marked(OPlayerActivity player) {
        ListView itemler = list(player, R.id.itemler);
        // The last row with the download flag wins; -1 means that no row is marked.
        int marked = -1;
        for (int i = 0; i < itemler.getAdapter().getCount(); i++) {
            if (((Music_Global) itemler.getAdapter().getItem(i)).isDownload()) {
                marked = i;
            }
        }
        return marked;
    }

    private void assertPlaying(int sc_id, String title) {
        assertEquals(sc_id, MusicaApp.playing_id);
        assertEquals(title, MusicaApp.playing_title);
        // All three must agree: the two statics and the source actually handed to the MediaPlayer.
        assertEquals(stream(sc_id), playing());
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private void action(int index) {
        // The action's PendingIntent keeps the intent it wraps, and that intent is handed straight
        // to PlayerService with startId 1.
        Intent intent = shadowOf(notification().actions[index].actionIntent).getSavedIntent();
        Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        // Local broadcasts are delivered on the main looper, so the idle lets the player act on
        // the command.
        idle();
    }

    @Test
    public void playsADownloadedFileFromDiskElseTheStream() throws Exception {
        // The test expects alpha.mp3 in the music directory to be the file Harness.track stored
        // for Alpha.
        File file = new File(BaseActivity.get_music_directory() + "alpha.mp3");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        DataSource disk = DataSource.toDataSource(app, Uri.parse(file.toURI().toString()));
        // The empty file needs its own media info to be playable, and the player must prefer it
        // over the stream.
        ShadowMediaPlayer.addMediaInfo(disk, new ShadowMediaPlayer.MediaInfo(10000, 0));

        final OPlayerActivity player = open(2);
        assertEquals(disk, playing());
        assertTrue(MusicaApp.Muzik.isPlaying());
        assertEquals("Alpha", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        assertEquals(2, marked(player));
        assertEquals(10000, ((SeekBar) player.findViewById(R.id.player_bar)).getMax());
        // The duration label is set by work that runs later, so the test polls for it.
        until(() -> "0:10".equals(((TextView) player.findViewById(R.id.player_duration)).getText().toString()));
        assertEquals("0:10", ((TextView) player.findViewById(R.id.player_duration)).getText().toString());

        // Bravo has no file on disk, so opening row 1 must fall back to its stream.
        open(1);
        assertPlaying(102, "Bravo");
    }

    @Test
    public void aTapOnTheListPlaysThatTrack() {
        OPlayerActivity player = open(0);
        ListView itemler = list(player, R.id.itemler);
        itemler.performItemClick(row(itemler, 2), 2, 2);
        assertPlaying(101, "Alpha");
        // Preparation completes through posted work, so isPlaying is checked only after idling.
        idle();
        assertTrue(MusicaApp.Muzik.isPlaying());
        assertEquals(2, marked(player));
    }

    @Test
    public void nextAndPreviousWrapAround() {
        OPlayerActivity player = open(2);
        // ASSERT makes any call the MediaPlayer state machine forbids fail the test, so switching
        // tracks must use the player only in states it allows.
        shadowOf(MusicaApp.Muzik).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // From Alpha, the last row, next wraps to row 0, Charlie; previous from Charlie wraps back
        // to Alpha.
        player.findViewById(R.id.ileri_sar).performClick();
        assertPlaying(103, "Charlie");
        idle();
        assertEquals(0, marked(player));
        player.findViewById(R.id.geri_sar).performClick();
        assertPlaying(101, "Alpha");
    }

    @Test
    public void repeatReplaysTheTrackAndRandomPicksFromTheList() {
        OPlayerActivity player = open(1);
        player.findViewById(R.id.repeat).performClick();
        MediaPlayer before = MusicaApp.Muzik;
        // With repeat on, next replays Bravo on a new MediaPlayer instead of moving on.
        player.ileri();
        assertPlaying(102, "Bravo");
        assertNotSame(before, MusicaApp.Muzik);

        player.findViewById(R.id.random).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.random_active)));
        for (int i = 0; i < 5; i++) {
            player.ileri();
            idle();
            // Indexing by playing_id minus 101 maps 101, 102 and 103 to Alpha, Bravo and Charlie;
            // any other id throws, so each random pick must come from the list.
            String title = new String[]{"Alpha", "Bravo", "Charlie"}[MusicaApp.playing_id - 101];
            assertPlaying(MusicaApp.playing_id, title);
            assertEquals(title, ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        }
    }

    @Test
    public void theEndOfATrackMovesToTheNext() {
        open(0);
        // Eleven seconds passes the 10 s duration, so completion moves from Charlie at row 0 to
        // Bravo at row 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertPlaying(102, "Bravo");
        idle();
        assertTrue(MusicaApp.Muzik.isPlaying());
    }

    @Test
    public void notificationActionsGoThroughPlayerService() {
        open(1);
        // Starting from Bravo, action 2 moves to Alpha (the next row), action 0 moves back to
        // Bravo, and action 1 toggles pause and play.
        assertEquals(3, notification().actions.length);
        action(2);
        assertPlaying(101, "Alpha");
        action(0);
        assertPlaying(102, "Bravo");
        action(1);
        assertFalse(MusicaApp.Muzik.isPlaying());
        action(1);
        assertTrue(MusicaApp.Muzik.isPlaying());
    }

    @Test
    public void notificationActionsGoToThePlayerScreenOpenedLast() {
        // Delta goes into playlist 1, which the test takes to be the default playlist made in
        // reset, so a second playlist can be opened first.
        track("Delta", 104, 1);
        ShadowMediaPlayer.addMediaInfo(stream(104), new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The first player screen opens on Delta and leaves by its back button; the command must
        // then reach only the screen opened on Road.
        open(1, 0).findViewById(R.id.back_button).performClick();
        OPlayerActivity player = open(1);
        action(0);
        // Previous from Bravo gives Charlie, and the second screen's title and marked row follow.
        assertPlaying(103, "Charlie");
        assertEquals("Charlie", ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        assertEquals(0, marked(player));
    }

    @Test
    public void theNotificationReopensThePlayerWithoutRestartingAndBackGoesToThePlaylist() {
        open(1);
        MediaPlayer now = MusicaApp.Muzik;
        Intent[] saved = shadowOf(notification().contentIntent).getSavedIntents();
        // The last intent saved in the notification's content intent is the one that opens the
        // player.
        Intent reopen = saved[saved.length - 1];
        assertEquals("ok", reopen.getStringExtra("mini_go"));

        OPlayerActivity player = start(OPlayerActivity.class, reopen);
        idle();
        // Reopening with mini_go keeps the same MediaPlayer playing and rebuilds the list with
        // Bravo marked.
        assertSame(now, MusicaApp.Muzik);
        assertTrue(now.isPlaying());
        assertEquals(1, marked(player));
        assertEquals(3, list(player, R.id.itemler).getAdapter().getCount());

        player.findViewById(R.id.back_button).performClick();
        Intent back = nextActivity(player);
        // Back opens the track list for Road with its id and title, and finishes the player.
        assertEquals(Download_List_Activity.class.getName(), back.getComponent().getClassName());
        assertEquals(road, back.getLongExtra("id", 0));
        assertEquals("Road", back.getStringExtra("title"));
        assertTrue(player.isFinishing());
    }

    private static int newTimers(Set<Thread> before) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N, and only threads started after the
            // snapshot are counted.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aReopenedOrDestroyedPlayerScreenStopsItsEarlierSeekBarTimer() throws Exception {
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        open(1);
        Intent[] saved = shadowOf(notification().contentIntent).getSavedIntents();
        Intent reopen = saved[saved.length - 1];
        // A second screen is created from the notification intent, given the same intent again and
        // then destroyed; only the first screen's timer may remain.
        ActivityController<OPlayerActivity> player = Robolectric.buildActivity(OPlayerActivity.class, reopen).setup();
        idle();
        player.newIntent(reopen);
        idle();
        player.destroy();
        // The thread of a cancelled Timer ends in its own time, so the count is polled.
        until(() -> newTimers(before) == 1);
        assertEquals(1, newTimers(before));
    }

    @Test
    public void volumeBarShowsHidesAndSetsTheMusicVolume() {
        OPlayerActivity player = open(1);
        SeekBar volume = (SeekBar) player.findViewById(R.id.ses_ac_seek);
        player.findViewById(R.id.ses_ac).performClick();
        assertEquals(View.VISIBLE, volume.getVisibility());
        volume.setProgress(3);
        // Progress 3 on the bar must set the music stream volume to 3.
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.ses_ac).performClick();
        assertEquals(View.GONE, volume.getVisibility());
    }

    @Test
    public void sharesTheTitleAndLink() {
        OPlayerActivity player = open(1);
        player.findViewById(R.id.share).performClick();
        Intent chooser = nextActivity(player);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title and ends with the track's API id.
        assertTrue(text, text.startsWith("Bravo ") && text.endsWith("/102"));
    }

    /**
     * The media store of a device for an app that targets SDK 28, which may still write _data:
     * Robolectric's own fake refuses that, as for apps that target SDK 30 and later.
     */
    public static class LegacyMediaProvider extends ContentProvider {
        /**
         * Keeps every inserted row, so the test can read what the player wrote.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids count up from 1 with each insert, so the URI of the first row ends in /1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void ringtoneAsksForTheSettingsPermissionThenSavesAndRegistersTheTrack() throws Exception {
        // Registered under the media store's authority, this provider receives the player's
        // inserts in place of Robolectric's.
        LegacyMediaProvider media = Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // With WRITE_SETTINGS errored the app lacks the settings permission, so the first press
        // must open the system screen that grants it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        OPlayerActivity player = open(1);
        player.findViewById(R.id.player_secenekler).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_ringtone_button).performClick();
        Intent settings = nextActivity(player);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        player.findViewById(R.id.player_secenekler).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_ringtone_button).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.success_save_ringtone)));
        ContentValues row = media.rows.get(0);
        assertEquals("Bravo", row.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The ringtone setting points at the row the provider returned, id 1.
        assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE).endsWith("/1"));

        final File file = new File(BaseActivity.get_music_directory() + "bravo.mp3");
        // The file is downloaded off the main thread, so the test waits for it to appear before
        // comparing its bytes with the server's audio for track 102.
        until(file::exists);
        assertArrayEquals(api.audio(102), Files.readAllBytes(file.toPath()));
        assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void milliSecondsToTimerShowsHoursOnlyWhenThereAreAny() {
        OPlayerActivity player = open(1);
        // 3725000 ms is 1 h 2 min 5 s, which gives 1:2:05 with only the seconds padded; 65000 ms
        // gives 1:05, and 0 gives 0:00.
        assertEquals("1:2:05", player.milliSecondsToTimer(3725000));
        assertEquals("1:05", player.milliSecondsToTimer(65000));
        assertEquals("0:00", player.milliSecondsToTimer(0));
    }
}
