/*
 * Shows each track of a list as a row with title, artist, a play toggle and a download button, and
 * lets only one track play at a time through the shared MusicaApp.Muzik player. calan_id and now_v
 * record which track is playing and which button shows the pause icon, so getView, the click
 * handler and onCompletion agree on the active row. play_music stops any earlier player, then
 * prepares asynchronously, and onPrepared starts playback. Downloads first ask for storage
 * permission in kaydet_izin, skip tracks Functions.music_exits reports, then kaydet queues a file
 * into the public music folder and saves a Music_database record once it finishes.
 */
package com.veltator.you.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.crashlytics.android.Crashlytics;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.veltator.you.Functions;
import com.veltator.you.R;
import com.veltator.you.database.Music_database;
import com.veltator.you.global.MusicaApp;
import com.veltator.you.global.S2_Music_Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own MediaPlayer listener, so every player that play_music builds reports back to
 * this one adapter and its shared row state.
 */
public class Server2_Adapter extends ArrayAdapter<S2_Music_Global> implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private Context context;
    /**
     * Play button of the row that started playback, kept so another row's click or the end of the
     * track can turn its icon back; null until the first play.
     */
    private View now_v;
    private Activity parentActivity;
    /**
     * Drawable ids looked up again on every getView call and used for the idle and playing icons.
     */
    private int play_id;
    private int pause_id;
    /**
     * Id of the track now playing, compared with each row's track id; set to 0 whenever playback
     * stops.
     */
    private int calan_id;
    /**
     * Overwritten by every getView call, so it holds only the last bound row's button; the click
     * handler uses its own v instead.
     */
    private ImageButton play;
    /**
     * Built lazily on the first download and then reused for all later ones.
     */
    private DownloadManager downloadManager;

    public Server2_Adapter(Context context, ArrayList<S2_Music_Global> musics,Activity act) {
        super(context, 0, musics);
        this.context =context;
        this.parentActivity=act;

    }



    /**
     * Rows are recycled, so every call rebinds text, icon, visibility and both click listeners
     * from the current item rather than trusting the old view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // oynatma durumu ikonlarını sistemden çekiyor
        play_id = parentActivity.getResources().getIdentifier("android:drawable/ic_media_play",null,null);
        pause_id = parentActivity.getResources().getIdentifier("android:drawable/alert_dark_frame",null,null);
        // The final local lets both click listeners below act on this row's track even after the
        // view is reused.
        final S2_Music_Global muzik = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view


        if (convertView == null) {
            // Inflated with attachToRoot false because the ListView attaches the returned row
            // itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.server2_item, parent, false);
        }


        // Lookup view for data population
        TextView trackTitle = convertView.findViewById(R.id.track_title);
        TextView trackArtist = convertView.findViewById(R.id.track_artist);

        ImageView track_image = convertView.findViewById(R.id.track_image);
         play = convertView.findViewById(R.id.play);

        ImageButton download_button = convertView.findViewById(R.id.download_button);

        // Populate the data into the template view using the data object

        trackTitle.setText(muzik.getTitle());
        trackArtist.setText(muzik.getArtist());
        // A recycled view shows this row's own state, not the state of the row it showed before.
        play.setBackgroundResource(calan_id == muzik.getId() ? pause_id : play_id);
        // Reset on each bind, so a row whose button was hidden by a download click shows it again
        // after scrolling back.
        download_button.setVisibility(View.VISIBLE);

        // Toggle: clicking the playing row stops it, while clicking any other row switches
        // playback to that row's track.
        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: with calan_id 42, a click on track 42 stops it, and a click on track 7
                // sets calan_id to 7 and starts track 7.
                if(calan_id == muzik.getId())
                {
                    v.setBackgroundResource(play_id);
                    calan_id = 0;
                    stop();
                }else {
                    // The row that played before goes back to the play icon.
                    if(now_v != null)
                    {
                        now_v.setBackgroundResource(play_id);
                    }
                    // Set before play_music runs, so the row shows the pause icon while the stream
                    // is still being prepared.
                    calan_id = muzik.getId();
                    v.setBackgroundResource(pause_id);
                    now_v = v;
                    play_music(muzik);
                }
                Log.e("xx","onClick: "+ "play");
            }
        });
        // Hides the button at once so the same row cannot queue the track twice while it stays on
        // screen.
        download_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                kaydet_izin(muzik);
                v.setVisibility(View.GONE);
            }
        });

        // return the completed view to render on screen
        track_image.setImageResource(R.drawable.noimage);
        return convertView;
    }
    /**
     * Calling stop first releases any earlier player, so only one MediaPlayer exists at a time.
     */
    public  void play_music(S2_Music_Global muzik)
    {
        stop();
        MusicaApp.Muzik = new MediaPlayer();
        MusicaApp.Muzik.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {

            // If setDataSource or a later setup call throws, the error is only printed, the player
            // is never prepared, and calan_id and the pause icon stay as the click left them.
            MusicaApp.Muzik.setDataSource(parentActivity.getBaseContext() , Uri.parse(muzik.getListen_url()));
            MusicaApp.Muzik.setVolume(50.0f,50.0f);
            MusicaApp.Muzik.setOnErrorListener(this);
            MusicaApp.Muzik.setOnPreparedListener(this);
            MusicaApp.Muzik.setOnCompletionListener(this);
            // Returns at once; loading goes on in the background and onPrepared begins playback
            // when it is ready.
            MusicaApp.Muzik.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Turns the active row back to the play icon, clears calan_id and frees the player, so the
     * next click starts from a clean state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        now_v.setBackgroundResource(play_id);
        calan_id = 0;
        stop();
    }

    /**
     * Only logs the error kind. Returning false tells MediaPlayer the error was not handled, so it
     * then calls onCompletion, which resets the row and releases the player.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;

        }
        return false;
    }
    /**
     * Stops, resets and releases the shared player, then nulls it so play_music builds a fresh
     * one; any exception along the way is sent to Crashlytics.
     */
    public void stop()
    {
        try
        {
            if(MusicaApp.Muzik != null)
            {
                if(MusicaApp.Muzik.isPlaying()) {
                    MusicaApp.Muzik.stop();
                    MusicaApp.Muzik.reset();
                    MusicaApp.Muzik.release();
                    MusicaApp.Muzik = null;
                }else {
                    MusicaApp.Muzik.stop();
                    MusicaApp.Muzik.reset();
                    MusicaApp.Muzik.release();
                    MusicaApp.Muzik = null;
                }
            }

        }catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }
    }

    /**
     * Entry point of the download flow: it needs write access to external storage before kaydet
     * can place the file.
     */
    public void kaydet_izin(final S2_Music_Global muzik)
    {
        try
        {
            String[] permissions = {

                    Manifest.permission.WRITE_EXTERNAL_STORAGE

            };
            Permissions.Options options = new Permissions.Options()
                    .setRationaleDialogTitle("Required")
                    .setSettingsDialogTitle("Warning");
            // The handler runs after the user answers the prompt, or right away if the permission
            // was already granted.
            Permissions.check(parentActivity,permissions , R.string.error_file_permission, options, new PermissionHandler()
            {
                @Override
                public void onGranted ()
                {
                    // Tracks already recorded under the same id are not downloaded again; the user
                    // only sees a short notice.
                    if(Functions.music_exits(muzik.getId()) == false)
                    {
                        // kaydet saves the record once the download succeeds.
                        kaydet(muzik);

                    }else
                    {
                        Toast.makeText(parentActivity,R.string.exits_music,Toast.LENGTH_SHORT).show();

                    }


                }

                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions)
                {
                    Toast.makeText(parentActivity,R.string.error_file_permission,Toast.LENGTH_SHORT).show();

                }
            });
        }catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }

    }
    public void kaydet(final S2_Music_Global muzik)
    {
        try {


        // One DownloadManager serves every download from this list.
        if (downloadManager == null) {
            downloadManager = new DownloadManager.Builder()
                    .context(parentActivity)
                    .downloader(OkHttpDownloader.create())
                    .threadPoolSize(2) // 2 thread tasks at the same time
                    .build();
        }

        // Karakterleri uygun dosya adına uyarlıyacaz
        String path = get_music_directory()+file_name_convert(muzik.getTitle())+".mp3";

        // A failing download is tried up to 5 more times, 2 seconds apart, before onFailure runs.
        downloadManager.add(new DownloadRequest.Builder()
                .url(muzik.getDownload_url())
                .retryTime(5)
                .retryInterval(2, TimeUnit.SECONDS) // 2 seconds interval between retry
                .progressInterval(1, TimeUnit.SECONDS) // progress callback invoked each second
                .priority(Priority.HIGH)
                .allowedNetworkTypes(2)
                .allowedNetworkTypes(1)
                .destinationFilePath(path)
                .downloadCallback(new DownloadCallback() {
                        @Override
                    public void onStart(int downloadId, long totalBytes) {
                        // Callbacks show Toasts through parentActivity, so they need that activity
                        // still alive.
                        Toast.makeText(parentActivity,R.string.downloading,Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {


                    }

                    @Override
                    public void onRetry(int downloadId) {

                    }

                    @Override
                    public void onSuccess(int downloadId, String filePath) {
                        // The record is saved only for a finished file, so a failed download can be
                        // tried again. Its file name matches the path built above:
                        // file_name_convert(title) + ".mp3".
                        Music_database music = new Music_database();
                        music.setTitle(muzik.getTitle());
                        music.setSc_id(muzik.getId());
                        music.setPlaylist_id(1);
                        music.setFile(file_name_convert(muzik.getTitle())+".mp3");
                        music.save();
                        Toast.makeText(parentActivity,R.string.success_download_complate,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int downloadId, int statusCode, String errMsg) {
                        // No record is saved on failure, so once the row is rebound and its button
                        // shows again, the track can be downloaded again.
                        Toast.makeText(parentActivity,R.string.error_download_file,Toast.LENGTH_SHORT).show();

                    }
                })
                .build());
        }catch (Exception ex)
        {
            Crashlytics.logException(ex);
        }

    }

    /**
     * Lowercases the text, maps the characters listed in clearTurkishChars, then turns every
     * character that is not a letter, digit, dot or hyphen into "-". Example: "Hey Jude (Live)"
     * gives "hey-jude--live-". A null title throws inside the try and yields "".
     */
    public static String file_name_convert(String kr)
    {
        try
        {
            return clearTurkishChars(kr.toLowerCase()).replaceAll("[^a-zA-Z0-9\\.\\-]", "-");
        }catch (Exception ex)
        {
            return "";
        }

    }

    /**
     * Replaces each character in the first array with the character at the same index in the
     * second; the two arrays must stay the same length and in matching order.
     */
    public static String clearTurkishChars(String inText) {

        final char[] turkishChars = new char[] {0x131, 0x130, 0xFC, 0xDC, 0xF6, 0xD6, 0x15F, 0x15E, 0xE7, 0xC7, 0x11F, 0x11E};
        final char[] englishChars = new char[] {'i', 'i', 'u', 'u', 'o', 'o', 's', 's', 'c', 'c', 'g', 'g'};

        String newText = inText;

        for(int i = 0; i < turkishChars.length; i++)
        {
            // Each pattern is a single literal character with no regex meaning, so replaceAll
            // swaps every occurrence of it.
            newText = newText.replaceAll(new String(new char[]{turkishChars[i]}) , new String(new char[]{englishChars[i]}));
        }

        return newText;
    }

    /**
     * The trailing "/" lets callers append a file name directly.
     */
    public  static  String get_music_directory()
    {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString()+"/";
    }
}
