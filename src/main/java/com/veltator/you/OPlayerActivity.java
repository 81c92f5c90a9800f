/*
 * Plays one track at a time from a stored playlist through a single MediaPlayer kept in
 * MusicaApp.Muzik, so playback can outlive this screen. After the storage permission check,
 * start_run() copies the intent extras into fields and MusicaApp globals, wires the controls and
 * calls info(). info() chooses a local mp3 or a stream URI and hands it to baslat(), which
 * prepares the player asynchronously; onPrepared() then starts playback, announces it by local
 * broadcast, starts the seek timer on the first prepare, loads the playlist list and posts a media
 * notification. ileri(), geri(), list clicks and track completion pick a new track from
 * MusicModel, update id, title and sc_id plus their MusicaApp copies, and run info() again. A
 * local "music_method" receiver lets other components request play/pause, ileri and geri.
 */
package com.veltator.you;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.crashlytics.android.Crashlytics;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.veltator.you.adapter.OPlayer_Music;
import com.veltator.you.api.SCEndpointInterface;
import com.veltator.you.api.Streams;
import com.veltator.you.database.Music_database;
import com.veltator.you.database.Playlist_database;
import com.veltator.you.global.Music_Global;
import com.veltator.you.global.MusicaApp;
import com.veltator.you.player.PlayerService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class OPlayerActivity extends BaseActivity implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Rebuilt by every related() call; being static, it is shared by all instances of this screen.
     */
    private static OPlayer_Music MusicAdapter;
    /**
     * ileri and geri are hidden when tapped and shown again in onPrepared(), so a second tap
     * cannot start another change before the chosen track is prepared.
     */
    public ImageButton play_pause, ileri, geri, back_button, ses_ac_button, random, repeat, share, secenekler;
    private SeekBar bar;
    private TextView current_duration_text, total_duration_text;
    private int duration;
    private String src, title;
    private String server;
    /**
     * Local database id of the current track; related() matches it against each row's getId() to
     * mark and locate the playing row, and kaydet() sends it, narrowed to int, to getStreams().
     */
    private long id;
    // Api endpoint
    private SCEndpointInterface api;
    // Loading
    private LinearLayout download_bar;
    private LinearLayout icerik_loading;
    private View loading_view;
    private AlertDialog dialog;
    private SeekBar volume;
    /**
     * Set on the first onPrepared() so that event() and related() run from there only once per
     * screen instance.
     */
    private boolean eventok;
    /**
     * At most one timer is live: bar() cancels the previous timer before storing the new one, and
     * onDestroy() cancels the last.
     */
    private Timer bar_timer;
    /**
     * The two click handlers keep repeat_ and random_ from both being true; turning either one on
     * turns the other off.
     */
    private boolean repeat_ = false;
    private boolean random_ = false;
    /**
     * Cleared by a list click and set again in onPrepared(), so list taps are ignored while a
     * chosen track is still preparing.
     */
    private boolean click_new = true;
    // Networks
    private LinearLayout network_error;
    private Button Reconnect;
    // Player control
    private int playlist_id = 1;
    private int sc_id;
    private String zaman;
    private long now_playing;
    private int runner, secili_id;
    /**
     * Index in MusicModel of the row whose id equals id; set by related() and used by ileri() and
     * geri() as the starting point for stepping.
     */
    private int secili_position;
    private String gerigit;
    /**
     * Filled from the "playlist_id" extra, which may arrive as an Integer or a Long; used to query
     * the playlist's tracks and to find the playlist in geri_git().
     */
    private Long secili_playlist;
    /**
     * Rows of the current playlist in descending sira order, as returned by the last related()
     * query.
     */
    private List<Music_database> tum_sarkilar;
    /**
     * One entry per row of tum_sarkilar, in the same order, so list positions, secili_position and
     * ileri()/geri() indexes all refer to the same track.
     */
    ArrayList<Music_Global> MusicModel;
    ListView listView;
    ArrayList<Long> playlist_listem;
    /**
     * "ok" means the screen was reopened for a player that is already running, and baslat() then
     * reuses MusicaApp.Muzik; any other value, or null, makes baslat() release and rebuild the
     * player.
     */
    private String mini_go;
    /**
     * 0 while the volume bar is hidden and 1 while it is shown; the focus listener resets it to 0
     * when it hides the bar.
     */
    private int ses_acma_hide = 0;
    private Button play;
    private Button save;
    private Button save_select_playlist;
    private Button set_ringtone;
    /**
     * Static so that whichever screen instance registered last can be found and unregistered by
     * the next instance in start_run().
     */
    private static BroadcastReceiver shown_receiver;
    /**
     * Handles "music_method" local broadcasts, reading the "method" extra; nothing is done unless
     * MusicaApp.l_player is true, which start_run() sets when it registers this receiver.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String method = intent.getStringExtra("method");

            if (MusicaApp.l_player) {
                // The notification is reposted before the toggle, so bildirim() chooses its action
                // icon from the state before pausing or resuming; play_pause() refreshes the
                // button icon and click listener first.
                if (method.equals("play")) {
                    Intent i = new Intent(getApplicationContext(), OPlayerActivity.class);

                    i.putExtra("id", MusicaApp.local_id);
                    i.putExtra("title", MusicaApp.playing_title);
                    i.putExtra("playlist_id", playlist_id);

                    i.putExtra("sc_id", MusicaApp.playing_id);

                    i.putExtra("mini_go", "ok");
                    i.putExtra("back", "main");

                    bildirim(getApplicationContext(), i, false);

                    play_pause();

                    try {
                        if (MusicaApp.Muzik != null) {
                            if (MusicaApp.Muzik.isPlaying()) {
                                play_pause.setImageResource(R.drawable.ic_play);
                                MusicaApp.Muzik.pause();
                            } else {
                                play_pause.setImageResource(R.drawable.ic_pause);
                                MusicaApp.Muzik.start();
                            }
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        // If the toggle throws, the exception is logged and the button falls back
                        // to the pause icon.
                        play_pause.setImageResource(R.drawable.ic_pause);
                    }

                }
                // Clearing mini_go makes baslat() release the current player and prepare the next
                // track instead of reusing the old one.
                if (method.equals("ileri")) {
                    mini_go = null;
                    ileri();
                }
                if (method.equals("geri")) {
                    mini_go = null;
                    geri();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oplayer);

        // start_run() runs only from onGranted(); on denial just a toast is shown and no view is
        // wired or track loaded.
        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Required")
                .setSettingsDialogTitle("Warning");

        Permissions.check(getApplicationContext(), perms, R.string.error_file_permission, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                start_run();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(getApplicationContext(), R.string.error_file_permission, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent() must come first, because start_run() reads the new extras through
        // getIntent().
        setIntent(intent);

        String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Required")
                .setSettingsDialogTitle("Warning");

        Permissions.check(getApplicationContext(), perms, R.string.error_file_permission, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                start_run();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                Toast.makeText(getApplicationContext(), R.string.error_file_permission, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void start_run() {
        // The static flag keeps one receiver registered across onNewIntent and repeated start_run
        // calls; a new player screen's receiver takes over from the earlier screen's.
        if (MusicaApp.l_player && shown_receiver != mMessageReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shown_receiver);
            MusicaApp.l_player = false;
        }
        if (!MusicaApp.l_player) {
            MusicaApp.l_player = true;
            shown_receiver = mMessageReceiver;
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("music_method"));
        }


        MusicaApp.b_player = false;

        Bundle extras = getIntent().getExtras();

        // With no extras, the fields and MusicaApp globals keep whatever values they already had.
        if (extras != null) {
            title = (String) extras.get("title");
            id = (Long) extras.get("id");
            src = (String) extras.get("src");

            // Intents built in this class put playlist_id as an int, so the Integer cast succeeds;
            // a Long extra such as 7L makes that cast throw ClassCastException, which is logged
            // before the Long path reads 7.
            try {
                secili_playlist = ((Integer) extras.get("playlist_id")).longValue();
            } catch (Exception e) {
                Crashlytics.logException(e);
                secili_playlist = ((Long) extras.get("playlist_id")).longValue();

            }

            // "id" must be present as a Long and "sc_id" as an Integer; a missing value or another
            // type makes these casts throw.
            sc_id = (Integer) extras.get("sc_id");
            mini_go = (String) extras.get("mini_go");

            // The MusicaApp copies are what the notification intents, stream() and the receiver
            // read, so they must match the fields before info() runs.
            MusicaApp.local_id = id;
            MusicaApp.b_player = false;
            MusicaApp.playing_title = title;
            MusicaApp.playlist_id = secili_playlist;
            playlist_id = secili_playlist.intValue();

            MusicaApp.playing_id = sc_id;
        }

        play_pause = findViewById(R.id.play_button);
        ileri = findViewById(R.id.ileri_sar);
        geri = findViewById(R.id.geri_sar);
        back_button = findViewById(R.id.back_button);
        ses_ac_button = findViewById(R.id.ses_ac);
        secenekler = findViewById(R.id.player_secenekler);

        volume = findViewById(R.id.ses_ac_seek);

        final TextView title_tw = findViewById(R.id.player_title);
        current_duration_text = findViewById(R.id.player_current_duration);
        total_duration_text = findViewById(R.id.player_duration);
        share = findViewById(R.id.share);

        title_tw.setText(title);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }

        });

        ileri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The button is hidden before ileri() runs and only onPrepared() makes it visible
                // again.
                ileri.setVisibility(View.INVISIBLE);
                ileri();
            }
        });

        geri.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                geri.setVisibility(View.INVISIBLE);
                geri();
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                geri_git();
            }
        });

        secenekler.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                select_option();
            }
        });

        // Starts loading the track named by the extras; playback itself begins later, in
        // onPrepared().
        synchronized (this) {
            info();
        }

        now_playing = id;

        final AudioManager audioManager;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The bar's range is the system's music stream range, and it starts at the current volume.
        volume.setMax(audioManager.getStreamMaxVolume(audioManager.STREAM_MUSIC));
        volume.setProgress(audioManager.getStreamVolume(audioManager.STREAM_MUSIC));


        // Losing focus hides the bar and resets ses_acma_hide, so the next tap on the volume
        // button shows it again.
        volume.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    ses_acma_hide = 0;
                    volume.setVisibility(View.GONE);
                }
            }
        });
        // Every progress change, including ones not made by the user, is written to the music
        // stream volume; flags 0 show no system volume UI.
        volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(audioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        random = findViewById(R.id.random);
        repeat = findViewById(R.id.repeat);

        // Toggles random_ and, if repeat_ was on, turns repeat_ off as well, which also shows the
        // repeat toast.
        random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (random_) {
                    random_button(false);
                    random_ = false;
                } else {
                    random_button(true);
                    random_ = true;
                }

                if (repeat_) {
                    repeat_ = false;
                    repeat_button(false);
                }
            }
        });

        // Toggles repeat_; when it ends up true, random_ is forced off and its button reset.
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (repeat_) {
                    repeat_button(false);
                    repeat_ = false;
                } else {
                    repeat_button(true);
                    repeat_ = true;
                }

                if (repeat_) {
                    random_ = false;
                    random_button(false);
                }

            }
        });

    }

    /**
     * Tints the button red when status is true and grey otherwise, and shows the matching toast;
     * repeat_button() does the same for the repeat button.
     */
    public void random_button(boolean status) {
        if (status) {
            random.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            Toast.makeText(getApplicationContext(), R.string.random_active, Toast.LENGTH_SHORT).show();
        } else {
            random.setColorFilter(getResources().getColor(R.color.colorButtonGrey), PorterDuff.Mode.SRC_ATOP);
            Toast.makeText(getApplicationContext(), R.string.random_disable, Toast.LENGTH_SHORT).show();
        }

    }

    public void repeat_button(boolean status) {
        if (status) {
            repeat.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            Toast.makeText(getApplicationContext(), R.string.repeat_active, Toast.LENGTH_SHORT).show();
        } else {
            repeat.setColorFilter(getResources().getColor(R.color.colorButtonGrey), PorterDuff.Mode.SRC_ATOP);
            Toast.makeText(getApplicationContext(), R.string.repeat_disable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the URI from MusicaApp.playing_id, not from sc_id, so callers must update the global
     * first; if building or starting fails, the exception is logged and nothing is prepared.
     */
    public void stream() {
        try {
            Uri uri = Uri.parse(SCapi.stream_url(MusicaApp.playing_id));
            baslat(uri);
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("mp3_get", "onResponse: ", e);
        }
    }

    /**
     * Chooses the source for the current title: when gizli() is true the track is always streamed,
     * otherwise a local file is played if it exists and the track is streamed if not.
     */
    public void info() {
        try {
            if (MusicaApp.gizli()) {
                synchronized (this) {
                    stream();
                }
            } else {
                // The path is the music directory followed directly by the converted title and
                // ".mp3", with no separator added here; kaydet() builds its download path the same
                // way, so a track it saves is found here later.
                File download_kontrol = new File(BaseActivity.get_music_directory()
                        + BaseActivity.file_name_convert(title) + ".mp3");
                if (download_kontrol.exists()) {
                    synchronized (this) {
                        baslat(Uri.parse(download_kontrol.toURI().toString()));
                    }
                } else {
                    synchronized (this) {
                        stream();
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.e("mp3_get", "onResponse: ", e);
        }
    }

    public void related() {
        // The playlist id is concatenated into the where clause; rows come back with the highest
        // sira first.
        tum_sarkilar = new Select().from(Music_database.class).where("playlist_id=" + secili_playlist).orderBy("sira DESC").execute();

        // For an empty playlist only a toast is shown, and MusicModel, listView and
        // secili_position keep their previous values.
        if (tum_sarkilar.size() > 0) {
            listView = findViewById(R.id.itemler);
            MusicModel = new ArrayList<>();

            // Example: rows with ids 9, 4 and 6 and id 4 give MusicModel entries flagged false,
            // true, false and set secili_position to 1; if no row matches, secili_position keeps
            // its previous value.
            for (int i = 0; i < tum_sarkilar.size(); i++) {

                if (tum_sarkilar.get(i).getId() == id) {
                    MusicModel.add(new Music_Global(tum_sarkilar.get(i).getId(),
                            tum_sarkilar.get(i).getTitle(), tum_sarkilar.get(i).getSc_id(),
                            tum_sarkilar.get(i).getFile(), tum_sarkilar.get(i).getPlaylist_id(),
                            true, tum_sarkilar.get(i).getSira(), "soundcloud"));
                    secili_position = i;
                } else {
                    MusicModel.add(new Music_Global(tum_sarkilar.get(i).getId(),
                            tum_sarkilar.get(i).getTitle(), tum_sarkilar.get(i).getSc_id(),
                            tum_sarkilar.get(i).getFile(), tum_sarkilar.get(i).getPlaylist_id(),
                            false, tum_sarkilar.get(i).getSira(), "soundcloud"));
                }
            }

            MusicAdapter = new OPlayer_Music(getApplicationContext(), MusicModel, OPlayerActivity.this);
            listView.setAdapter(MusicAdapter);

            listView.smoothScrollToPositionFromTop(secili_position, 0, 500);
            listView.setSelection(secili_position);
            // The click listener is replaced on every related() call and reads MusicModel when
            // clicked, so it always uses the latest list.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    if (click_new) {
                        click_new = false;
                        id = MusicModel.get(position).getId();
                        title = MusicModel.get(position).getTitle();
                        sc_id = MusicModel.get(position).getSc_id();
                        MusicaApp.playing_id = sc_id;
                        MusicaApp.local_id = id;
                        MusicaApp.playing_title = title;
                        mini_go = null;

                        // stop() releases the player and sets MusicaApp.Muzik to null, so the
                        // following baslat() takes its first branch and builds a new player.
                        stop();

                        synchronized (this) {
                            info();
                        }
                        Toast.makeText(getApplicationContext(), MusicModel.get(position).getTitle(), Toast.LENGTH_SHORT).show();

                    }
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "empty", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // The shared player is prepared, so playback starts here and list clicks are accepted
        // again.
        play_pause.setImageResource(R.drawable.ic_pause);

        mediaPlayer.start();
        click_new = true;

        // "change_music" tells other components which track is now playing, with an empty image
        // and "local" in "nerede".
        Intent i = new Intent("change_music");

        i.putExtra("id", id);
        i.putExtra("image", "");
        i.putExtra("title", title);
        i.putExtra("nerede", "local");

        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        // "islemler" carries the "play" method to any local receivers of that action.
        Intent a = new Intent("islemler");
        a.putExtra("method", "play");
        LocalBroadcastManager.getInstance(this).sendBroadcast(a);


        bar = findViewById(R.id.player_bar);
        // The seek bar's range is the track length in milliseconds, which the timer ticks and user
        // seeks use as positions.
        bar.setMax(MusicaApp.Muzik.getDuration());
        bar.setProgress(MusicaApp.Muzik.getCurrentPosition());

        // bar() replaces the screen's Timer on every call, so event() runs only on the first
        // prepare. Later tracks reuse that timer, which reads MusicaApp.Muzik on every tick.
        if (!eventok) {
            eventok = true;
            event();
            related();
        }

        // Shows the ileri and geri buttons that their click handlers hid while the change was
        // pending.
        geri.setVisibility(View.VISIBLE);
        ileri.setVisibility(View.VISIBLE);

        Intent in = new Intent(getApplicationContext(), OPlayerActivity.class);

        in.putExtra("id", MusicaApp.local_id);
        in.putExtra("title", MusicaApp.playing_title);
        in.putExtra("playlist_id", playlist_id);

        in.putExtra("sc_id", MusicaApp.playing_id);

        in.putExtra("mini_go", "ok");
        in.putExtra("back", "main");

        // download true makes bildirim() use the pause icon, since playback has just started.
        bildirim(getApplicationContext(), in, true);

    }

    /**
     * mini_go is cleared so the next track gets a fresh player; ileri() then repeats, picks at
     * random or steps on according to the toggles.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mini_go = null;
        play_pause.setImageResource(R.drawable.ic_play);
        ileri();
    }


    /**
     * Returning false means the error is not handled here, so MediaPlayer then calls
     * onCompletion(), which moves on through ileri().
     */
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    /**
     * Has three paths: no player yet, where one is built and prepared; mini_go "ok" with a player,
     * where the running player is reused; otherwise the old player is released and a new one
     * prepared.
     */
    public void baslat(Uri uri) {
        final TextView title_tw = findViewById(R.id.player_title);
        title_tw.setText(title);

        // In this branch only, the player's volume is also set before preparing.
        if (MusicaApp.Muzik == null) {
            MusicaApp.Muzik = new MediaPlayer();
            MusicaApp.Muzik.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                MusicaApp.Muzik.setDataSource(getApplicationContext(), uri);
                // If setDataSource or prepareAsync throws, the stack trace is printed and nothing
                // is prepared, so onPrepared() does not run for this track.
                MusicaApp.Muzik.setVolume(50, 50);
                MusicaApp.Muzik.setOnErrorListener(this);
                MusicaApp.Muzik.setOnPreparedListener(this);
                MusicaApp.Muzik.setOnCompletionListener(this);
                MusicaApp.Muzik.prepareAsync();
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        } else {

            try {
                // Reuse path: no new prepare happens and onPrepared() is not called, so the seek
                // bar, the event() wiring and the list are set up here directly against the
                // running player.
                if (mini_go != null) {
                    if (mini_go.equals("ok")) {
                        bar = findViewById(R.id.player_bar);
                        bar.setMax(MusicaApp.Muzik.getDuration());
                        bar.setProgress(MusicaApp.Muzik.getCurrentPosition());

                        event();
                        related();

                    } else {
                        // stop() nulls MusicaApp.Muzik before the new player replaces it, so the
                        // old one is released first.
                        stop();
                        MusicaApp.Muzik = new MediaPlayer();
                        MusicaApp.Muzik.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try {
                            MusicaApp.Muzik.setDataSource(getApplicationContext(), uri);
                            MusicaApp.Muzik.setOnErrorListener(this);
                            MusicaApp.Muzik.setOnPreparedListener(this);
                            MusicaApp.Muzik.setOnCompletionListener(this);
                            MusicaApp.Muzik.prepareAsync();
                        } catch (IllegalArgumentException iae) {
                            iae.printStackTrace();
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }

                    }
                } else {
                    stop();
                    MusicaApp.Muzik = new MediaPlayer();
                    MusicaApp.Muzik.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    try {
                        MusicaApp.Muzik.setDataSource(getApplicationContext(), uri);
                        MusicaApp.Muzik.setOnErrorListener(this);
                        MusicaApp.Muzik.setOnPreparedListener(this);
                        MusicaApp.Muzik.setOnCompletionListener(this);
                        MusicaApp.Muzik.prepareAsync();
                    } catch (IllegalArgumentException iae) {
                        iae.printStackTrace();
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        // Runs after every path, so the list and secili_position are refreshed for the new id.
        synchronized (this) {
            related();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the seek timer is cancelled; MusicaApp.Muzik is left alone, so playback continues after
     * this screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (bar_timer != null) {
            bar_timer.cancel();
        }
        super.onDestroy();
    }

    // Player events
    public void event() {
        // bar() needs the bar field already found; both callers, onPrepared() and the reuse path
        // in baslat(), assign it before calling event().
        bar();
        play_pause();
        finished();
        ses_acma();
    }

    /**
     * Each tap flips the volume bar between visible and gone, with ses_acma_hide recording which
     * one is current.
     */
    public void ses_acma() {
        ses_ac_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (ses_acma_hide == 0) {
                    ses_acma_hide = 1;
                    volume.setVisibility(View.VISIBLE);
                } else {
                    ses_acma_hide = 0;
                    volume.setVisibility(View.GONE);
                }
            }

        });
    }

    public void finished() {

    }

    /**
     * Repeat wins over random: with repeat_ on, id and title stay unchanged and info() prepares
     * the same track again in a new player.
     */
    public void ileri() {
        try {
            mini_go = null;
            if (repeat_) {
                synchronized (this) {
                    info();
                }
            } else {
                if (random_) {
                    // nextInt may return the current index, replaying the same track; an empty
                    // MusicModel makes nextInt throw, and the exception is logged.
                    int rand = new Random().nextInt(MusicModel.size());

                    Toast.makeText(getApplicationContext(), MusicModel.get(rand).getTitle() + "", Toast.LENGTH_SHORT).show();

                    id = MusicModel.get(rand).getId();
                    title = MusicModel.get(rand).getTitle();
                    sc_id = MusicModel.get(rand).getSc_id();

                    MusicaApp.playing_id = sc_id;
                    MusicaApp.local_id = id;
                    MusicaApp.playing_title = title;

                    synchronized (this) {
                        info();
                    }

                } else {
                    int uzunluk = MusicModel.size();

                    // Wraps to the start: with 3 tracks and secili_position 2, s_yeni is 3, which
                    // is not below 3, so index 0 is played; secili_position itself is updated
                    // later, by related() inside baslat().
                    int s_yeni = secili_position + 1;
                    if (s_yeni >= uzunluk) {
                        s_yeni = 0;
                    }

                    Toast.makeText(getApplicationContext(), MusicModel.get(s_yeni).getTitle() + "", Toast.LENGTH_SHORT).show();
                    id = MusicModel.get(s_yeni).getId();
                    title = MusicModel.get(s_yeni).getTitle();
                    sc_id = MusicModel.get(s_yeni).getSc_id();

                    MusicaApp.playing_id = sc_id;

                    MusicaApp.local_id = id;
                    MusicaApp.playing_title = title;

                    synchronized (this) {
                        info();
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    /**
     * Steps back one track whatever repeat_ or random_ are set to.
     */
    public void geri() {
        try {
            mini_go = null;
            int uzunluk = MusicModel.size();

            // Wraps to the end: from position 0 in a list of 3, s_yeni is -1 and becomes 2.
            int s_yeni = secili_position - 1;
            if (s_yeni < 0) {
                s_yeni = uzunluk - 1;
            }

            Toast.makeText(getApplicationContext(), MusicModel.get(s_yeni).getTitle() + "", Toast.LENGTH_SHORT).show();
            id = MusicModel.get(s_yeni).getId();
            title = MusicModel.get(s_yeni).getTitle();
            sc_id = MusicModel.get(s_yeni).getSc_id();

            MusicaApp.playing_id = sc_id;

            MusicaApp.local_id = id;
            MusicaApp.playing_title = title;

            synchronized (this) {
                info();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    /**
     * Polls the shared player once a second, starting at once, and lets the user seek with the
     * bar.
     */
    public void bar() {
        try {
            Timer t = new Timer();
            // The screen keeps one seek bar timer: a new one replaces the last, and onDestroy
            // cancels it.
            if (bar_timer != null) {
                bar_timer.cancel();
            }
            bar_timer = t;
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Reads MusicaApp.Muzik on every tick rather than keeping a reference, so
                        // the timer follows any player that replaces it; while nothing is playing
                        // the bar and texts are left unchanged.
                        if (MusicaApp.Muzik != null && MusicaApp.Muzik.isPlaying()) {
                            final int sure = MusicaApp.Muzik.getCurrentPosition();
                            final long total = MusicaApp.Muzik.getDuration();
                            final long current = MusicaApp.Muzik.getCurrentPosition();
                            bar.setProgress(sure);

                            // The duration texts are set on the UI thread, while the bar progress
                            // is set directly from the timer thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    current_duration_text.setText(
                                            String.valueOf(milliSecondsToTimer(current))
                                    );
                                    total_duration_text.setText(
                                            String.valueOf(milliSecondsToTimer(total))
                                    );
                                }
                            });
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            }, 0, 1000);
            // Only user drags seek the player, so the timer's own setProgress calls do not cause
            // seeks.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        if (fromUser) {
                            MusicaApp.Muzik.seekTo(progress);
                            bar.setProgress(progress);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    /**
     * The button shows the pause icon while playing and the play icon otherwise, including when
     * there is no player.
     */
    public void play_pause() {
        if (MusicaApp.Muzik != null) {
            if (MusicaApp.Muzik.isPlaying()) {
                play_pause.setImageResource(R.drawable.ic_pause);
            } else {
                play_pause.setImageResource(R.drawable.ic_play);
            }
        } else {
            play_pause.setImageResource(R.drawable.ic_play);
        }


        try {
            play_pause.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), OPlayerActivity.class);

                    i.putExtra("id", MusicaApp.local_id);
                    i.putExtra("title", MusicaApp.playing_title);
                    i.putExtra("playlist_id", playlist_id);

                    i.putExtra("sc_id", MusicaApp.playing_id);

                    i.putExtra("mini_go", "ok");
                    i.putExtra("back", "main");

                    // The notification is reposted with download false before the toggle, so its
                    // action icon reflects the state before pausing or resuming.
                    bildirim(getApplicationContext(), i, false);

                    if (MusicaApp.Muzik != null) {
                        if (MusicaApp.Muzik.isPlaying()) {
                            play_pause.setImageResource(R.drawable.ic_play);
                            MusicaApp.Muzik.pause();
                        } else {
                            play_pause.setImageResource(R.drawable.ic_pause);
                            MusicaApp.Muzik.start();
                        }
                    } else {
                        play_pause.setImageResource(R.drawable.ic_play);
                    }
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onBackPressed() {
        geri_git();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            geri_git();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the download list for the current playlist, passing the playlist's id and name, then
     * finishes this screen; if loading or starting fails, the exception is logged and the screen
     * stays open.
     */
    public void geri_git() {
        try {
            Playlist_database temp = Playlist_database.load(Playlist_database.class, secili_playlist);
            Intent p = new Intent(OPlayerActivity.this, Download_List_Activity.class);
            p.putExtra("id", temp.getId());
            p.putExtra("title", temp.getName());

            startActivity(p);
            finish();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

    }

    /**
     * Both branches do the same work; the field is set to null only if stop, reset and release all
     * succeed, otherwise the exception is logged and the field stays set.
     */
    public void stop() {
        try {
            if (MusicaApp.Muzik != null) {
                if (MusicaApp.Muzik.isPlaying() == true) {
                    MusicaApp.Muzik.stop();
                    MusicaApp.Muzik.reset();
                    MusicaApp.Muzik.release();
                    MusicaApp.Muzik = null;
                } else {
                    MusicaApp.Muzik.stop();
                    MusicaApp.Muzik.reset();
                    MusicaApp.Muzik.release();
                    MusicaApp.Muzik = null;
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Example: 3,725,000 ms gives 1 hour, 125,000 ms left for 2 minutes and 5,000 ms for 5
     * seconds, so "1:2:05"; 65,000 ms gives "1:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";
        long secondsMillis;

        // Only seconds are zero-padded; hours are shown only when at least one, and minutes are
        // never padded.
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        secondsMillis = (milliseconds % (1000 * 60 * 60)) % (1000 * 60);

        int seconds = (int) secondsMillis / 1000;

        if (hours > 0) {
            finalTimerString = hours + ":";
        }
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;
        return finalTimerString;
    }

    /**
     * The subject is the title followed by a fixed suffix; the text is the title, a fixed web
     * address and sc_id.
     */
    public void share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String shareSubject = title + " Song Mode";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);

        sharingIntent.putExtra(Intent.EXTRA_TEXT, title + " http://www.tunesite.example/music/" +
                sc_id);

        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));

    }

    /**
     * Shows the options dialog with only the ringtone button and Cancel left visible.
     */
    public void select_option() {
        AlertDialog.Builder builder = new AlertDialog.Builder(OPlayerActivity.this);
        builder.setTitle(R.string.select_options);
        builder.setView(R.layout.select_options);
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        dialog = builder.create();
        dialog.show();

        // The views are looked up after show(), because the dialog creates its content view from
        // the layout only then.
        play = dialog.findViewById(R.id.play_button);
        save = dialog.findViewById(R.id.download_button);
        save_select_playlist = dialog.findViewById(R.id.download_select_playlist);
        set_ringtone = dialog.findViewById(R.id.save_ringtone_button);

        play.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        save_select_playlist.setVisibility(View.GONE);

        set_ringtone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                set_ringtone();
                dialog.hide();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                kaydet_izin();
            }
        });
    }

    /**
     * With gizli() the dialog is only hidden. Otherwise, once write permission is granted, it is
     * hidden and the track is saved through kaydet().
     */
    public void kaydet_izin() {
        if (MusicaApp.gizli()) {
            dialog.hide();
        } else {
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};

            Permissions.Options options = new Permissions.Options()
                    .setRationaleDialogTitle("Required")
                    .setSettingsDialogTitle("Warning");

            Permissions.check(getApplicationContext(), perms, R.string.error_file_permission, options, new PermissionHandler() {
                @Override
                public void onGranted() {
                    dialog.hide();
                    kaydet();
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    Toast.makeText(getApplicationContext(), R.string.error_file_permission, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Changes the margins only when the view's layout params support margins; otherwise the call
     * does nothing. requestLayout() makes the new margins take effect.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * Saves the current track to the same path that info() checks before streaming.
     */
    public void kaydet() {
        api = SCapi.getClient().create(SCEndpointInterface.class);

        // title and MusicaApp.playing_id are read when the response arrives, not when kaydet() is
        // called.
        api.getStreams((int) id, MusicaApp.getToken()).enqueue(new retrofit2.Callback<Streams>() {
            @Override
            public void onResponse(Call<Streams> call, Response<Streams> response) {
                // A new download manager with a pool of two threads is built for each response.
                DownloadManager downloadManager = new DownloadManager.Builder().context(getApplicationContext())
                        .downloader(OkHttpDownloader.create())
                        .threadPoolSize(2)
                        .build();

                String filename = file_name_convert(title);

                String path = get_music_directory() + filename + ".mp3";

                // The file is fetched from the same stream URL that stream() plays, with up to
                // five retries two seconds apart and progress reported each second.
                DownloadRequest downloadRequest = new DownloadRequest.Builder()
                        .url(SCapi.stream_url(MusicaApp.playing_id))
                        .retryTime(5)
                        .retryInterval(2, TimeUnit.SECONDS)
                        .progressInterval(1, TimeUnit.SECONDS)
                        .priority(Priority.HIGH)
                        .allowedNetworkTypes(2)
                        .allowedNetworkTypes(1)
                        .destinationFilePath(path)
                        .downloadCallback(new DownloadCallback() {
                            @Override
                            public void onStart(int downloadId, long totalBytes) {
                                Toast.makeText(getApplicationContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRetry(int downloadId) {
                            }

                            @Override
                            public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                            }


                            @Override
                            public void onSuccess(int downloadId, String filePath) {
                                Toast.makeText(getApplicationContext(), R.string.success_download_complate, Toast.LENGTH_SHORT).show();

                            }


                            @Override
                            public void onFailure(int downloadId, int statusCode, String errMsg) {
                                Toast.makeText(getApplicationContext(), R.string.error_download_file, Toast.LENGTH_SHORT).show();
                            }
                        }).build();

                downloadManager.add(downloadRequest);
            }

            // On a failed call, kaydet() is simply called again, repeating the whole request.
            @Override
            public void onFailure(Call<Streams> call, Throwable t) {
                kaydet();
            }
        });
    }

    /**
     * Uses the public Music directory rather than get_music_directory() to build the file path,
     * and marks that file as a ringtone.
     */
    public void set_ringtone_action() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                file_name_convert(title) + ".mp3");

        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        content.put(MediaStore.MediaColumns.TITLE, title);
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        content.put(MediaStore.Audio.Media.ARTIST, "MusicA");
        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        content.put(MediaStore.Audio.Media.IS_ALARM, false);
        content.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

        // An existing MediaStore row for the path is deleted and inserted again; otherwise a new
        // row is inserted; either way the inserted row becomes the default ringtone.
        int updatedRows = getContentResolver().update(uri, content, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getAbsolutePath()});

        Uri newUri;

        if (updatedRows > 0) {
            getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            newUri = getContentResolver().insert(uri, content);
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        } else {
            newUri = getContentResolver().insert(uri, content);
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        }

        Toast.makeText(getApplicationContext(), R.string.success_save_ringtone, Toast.LENGTH_SHORT).show();
    }

    /**
     * On Android M and later, the system write-settings screen is opened with request code 200
     * when the app may not write settings; otherwise the save and the ringtone steps run.
     */
    public void set_ringtone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 200);

            } else {
                // set_ringtone_action() runs as soon as kaydet_izin() returns and does not wait
                // for its permission check or the asynchronous download.
                kaydet_izin();
                set_ringtone_action();
            }
        } else {
            // Before M, these three permissions are requested through the permissions library, and
            // the same two steps run once they are granted.
            String[] perms = {"android.permission.WRITE_SETTINGS", "android.permission.CHANGE_CONFIGURATION",
                    "android.permission.MODIFY_AUDIO_SETTINGS"};

            Permissions.Options options = new Permissions.Options()
                    .setRationaleDialogTitle("Required")
                    .setSettingsDialogTitle("Warning");

            Permissions.check(getApplicationContext(), perms, R.string.need_settings_permission, options, new PermissionHandler() {
                @Override
                public void onGranted() {
                    dialog.hide();
                    kaydet_izin();
                    set_ringtone_action();
                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    Toast.makeText(getApplicationContext(), R.string.need_settings_permission, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Posts the media notification with back, play/pause and next actions; intent is opened when
     * the notification is tapped. Any exception is logged and no notification is posted.
     */
    public void bildirim(Context context, Intent intent, Boolean download) {
        try {
            // If MusicaApp.main_start is false, SearchActivity is started first.
            if (!MusicaApp.main_start) {
                startActivity(new Intent(this, SearchActivity.class));
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("channel-02", "tunesite",
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
            }

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);

            // All three service intents use request code 0, but their actions differ, so each gets
            // its own PendingIntent.
            PendingIntent next = PendingIntent.getService(context, 0,
                    new Intent(context, PlayerService.class)
                            .setAction("NEXT"),
                    PendingIntent.FLAG_ONE_SHOT);

            PendingIntent play = PendingIntent.getService(context, 0,
                    new Intent(context, PlayerService.class)
                            .setAction("PLAY_AND_PAUSE"),
                    PendingIntent.FLAG_ONE_SHOT);

            PendingIntent back = PendingIntent.getService(context, 0,
                    new Intent(context, PlayerService.class)
                            .setAction("BACK"),
                    PendingIntent.FLAG_ONE_SHOT);

            // download true always shows the pause icon; otherwise a playing player shows
            // ic_play_button and a paused or missing player shows ic_pause_vec.
            int play_icon = R.drawable.ic_pause_vec;

            if (download) {
                play_icon = R.drawable.ic_pause_vec;
            } else {
                if (MusicaApp.Muzik != null && MusicaApp.Muzik.isPlaying()) {
                    play_icon = R.drawable.ic_play_button;
                } else {
                    play_icon = R.drawable.ic_pause_vec;
                }
            }

            // Back, play/pause and next are actions 0, 1 and 2, and all three are shown in the
            // compact view.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context,
                    "channel-02")
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_action_play)
                    .setLargeIcon(largeIcon)
                    .setContentText("")
                    .addAction(R.drawable.ic_backward, "Back", back)
                    .addAction(play_icon, "Pause", play)
                    .addAction(R.drawable.ic_forward, "Next", next)
                    .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                            .setShowActionsInCompactView(0, 1, 2)
                            .setMediaSession(mediaSession.getSessionToken()))
                    .setSubText(title)
                    .setPriority(NotificationCompat.PRIORITY_LOW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent, so a tap
                // reopens the screen for the latest track.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(intent);
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setContentIntent(pendingIntent);
            }

            // Using id 1 every time replaces the earlier notification instead of adding another
            // one.
            notificationManager.notify(1, notification.build());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }


    }
}
