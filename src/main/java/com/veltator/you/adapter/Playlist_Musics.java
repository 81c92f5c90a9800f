/*
 * Adapter for the tracks of one playlist, where each row opens OPlayerActivity on tap, can be
 * copied to another playlist, or can be deleted after confirmation. select_list shows a dialog
 * whose spinner lists all playlists and writes the chosen id into playlist_id. Its Copy button
 * calls save, which inserts a Music_database row unless the track is already in that playlist.
 * Deleting removes the database row and, when no other row shares the track's sc_id, the MP3 in
 * the public Music folder. select_list and save share the dialog, playlist_id and playlist_listem
 * fields.
 */
package com.veltator.you.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.veltator.you.BaseActivity;
import com.veltator.you.Functions;
import com.veltator.you.OPlayerActivity;
import com.veltator.you.R;
import com.veltator.you.database.Music_database;
import com.veltator.you.database.Playlist_database;
import com.veltator.you.global.Music_Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Playlist_Musics extends ArrayAdapter<Music_Global> {
    private Context context;
    private Activity parentActivity;
    /**
     * secili and secili_id are overwritten on every getView, so they hold the last row bound, not
     * the row a user tapped.
     */
    private Music_Global secili;
    private AlertDialog dialog;
    private int secili_id;
    /**
     * Target playlist for save. It starts at 1 and keeps the last spinner choice across copy
     * dialogs, since only the spinner listener changes it.
     */
    private long playlist_id  =1;
    /**
     * Playlist ids in spinner order: index i is the id of spinner entry i.
     */
    ArrayList<Long> playlist_listem;

    public Playlist_Musics(Context context, ArrayList<Music_Global> musics,Activity parentActivity) {
        super(context, 0, musics);
        this.context =context;
        this.parentActivity = parentActivity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        secili_id = position;
        // The listeners below capture this row's music and position, so taps act on the item the
        // row now shows.
        final Music_Global music = getItem(position);
        secili = music;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.playlist_liste_music, parent,false);
        }
        TextView playlist_name = convertView.findViewById(R.id.track_title);
        ImageView playlist_image = convertView.findViewById(R.id.track_image);
        playlist_name.setText(music.getTitle());
        ImageButton copy_music = convertView.findViewById(R.id.copy_music);
        ImageButton delete_playlist = convertView.findViewById(R.id.delete_playlist);


        playlist_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go_musics(music);
            }
        });

        playlist_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go_musics(music);
            }
        });

        copy_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_list(music);
            }
        });

        delete_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(parentActivity);
                    alertDialogBuilder.setMessage(R.string.delete_music)
                            .setCancelable(true)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Counts every Music_database row with this track's sc_id
                                    // across all playlists, including the row being deleted.
                                    List<Music_database> music_sc_id = new Select()
                                            .from(Music_database.class).where("sc_id = ?", music.getSc_id())
                                            .execute();
                                    // Only delete the file when no other playlist still uses this track
                                    if (music_sc_id.size() < 2){
                                        // The path is the public Music folder plus the title
                                        // converted by BaseActivity.file_name_convert and ".mp3".
                                        File fdelete = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),BaseActivity.file_name_convert(music.getTitle())+".mp3");
                                        fdelete.delete();
                                    }

                                    // The database row is deleted whether or not the file was.
                                    Functions.delete_music(music.getId());
                                    remove(getItem(position));
                                    Playlist_Musics.this.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    return;
                                }
                            });
                    android.app.AlertDialog delete_dialog = alertDialogBuilder.create();
                    delete_dialog.show();

            }
        });
        playlist_image.setImageResource(R.drawable.noimage);
        return convertView;
    }

    public void go_musics(Music_Global music){
        Intent player_open = new Intent(parentActivity, OPlayerActivity.class);
        player_open.putExtra("id",music.getId());
        player_open.putExtra("title",music.getTitle());
        player_open.putExtra("src", music.getFile());
        player_open.putExtra("playlist_id", music.getPlaylist_id());
        // Unlike the player intent in OPlayer_Music, this one also passes sc_id.
        player_open.putExtra("sc_id", music.getSc_id());
        parentActivity.startActivity(player_open);
    }

    public void select_list(final Music_Global music){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);
        alertDialogBuilder.setTitle(R.string.copy_music);
        // The dialog inflates this layout itself, so its spinner can only be found after show, as
        // done below.
        alertDialogBuilder.setView(R.layout.select_playlist_download);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the field, which the code below sets to this dialog; save then
                // uses whatever playlist_id the spinner last set.
                Playlist_Musics.this.dialog.dismiss();
                save(music);
            }
        });

        dialog = alertDialogBuilder.create();
        dialog.show();


        Spinner spinner = dialog.findViewById(R.id.select_playlist_droplist);

        List<String> list = new ArrayList<String>();
        // When no playlist exists, a default one is created, so the spinner always has at least one
        // entry.
        List<Playlist_database> playlists = Functions.playlists(parentActivity);

        playlist_listem = new ArrayList<Long>();

        // Adding at index i keeps playlist_listem aligned with the spinner entries.
        for (int i = 0; i < playlists.size(); i++) {
            playlist_listem.add(i,playlists.get(i).getId());
            list.add(playlists.get(i).getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(parentActivity,
                android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position maps straight to a stored playlist id, e.g. position 2
                // gives playlist_listem.get(2).
                playlist_id = playlist_listem.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the target falls back to playlist 1.
                playlist_id =1;
            }
        });
    }

    public void save(Music_Global music){
        // Looks for this track's sc_id already in the chosen playlist, with both conditions
        // applied to the same query.
        List<Music_database> song = new Select()
                .from(Music_database.class)
                .where("sc_id = ?", music.getSc_id())
                .where("playlist_id = ?", playlist_id )
                .execute();
        // A new row is written only when there is no match, copying title, sc_id and file, with
        // the long playlist_id narrowed to int for setPlaylist_id. A second copy to the same
        // playlist only shows the exists toast.
        if (song.size() < 1) {
            Music_database download = new Music_database();
            download.setTitle(music.getTitle());
            download.setSc_id(music.getSc_id());
            download.setPlaylist_id((int) playlist_id);
            download.setFile(music.getFile());
            download.save();
            Toast.makeText(parentActivity,R.string.success_copy,Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(parentActivity, R.string.exits_playlist_music,Toast.LENGTH_SHORT).show();
        }
    }
}
