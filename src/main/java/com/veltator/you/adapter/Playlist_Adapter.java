/*
 * Adapter listing playlists. Tapping a row's name or image opens Download_List_Activity for that
 * playlist, and its delete button asks for confirmation, deletes the playlist through Functions
 * and removes it from the list. The playlist with id 1 gets a toast instead of a dialog. Each
 * getView binds new listeners that capture that row's playlist and position, so a recycled view
 * acts on the item it now shows.
 */
package com.veltator.you.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltator.you.Download_List_Activity;
import com.veltator.you.Functions;
import com.veltator.you.R;
import com.veltator.you.global.Playlist_Global;

import java.util.ArrayList;

public class Playlist_Adapter extends ArrayAdapter<Playlist_Global> {
    private Context context;
    private Activity parentActivity;

    public Playlist_Adapter(Context context, ArrayList<Playlist_Global> playlisteler,Activity parentActivity) {
        super(context, 0, playlisteler);
        this.context =context;
        this.parentActivity = parentActivity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Playlist_Global playlist = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.playlist_liste, parent,false);
        }
        TextView playlist_name = convertView.findViewById(R.id.track_title);
        ImageView playlist_image = convertView.findViewById(R.id.track_image);
        playlist_name.setText(playlist.getName());
        ImageButton delete_playlist = convertView.findViewById(R.id.delete_playlist);


        // Name and image open the same playlist, giving the row two tap targets.
        playlist_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go_musics(playlist.getId(),playlist.getName());
            }
        });

        playlist_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go_musics(playlist.getId(),playlist.getName());
            }
        });


        delete_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 1 cannot be deleted; for it the button only shows the
                // no_delete_playlist_default toast.
                if (playlist.getId() != 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(parentActivity);
                    alertDialogBuilder.setMessage(R.string.delete_playlist)
                            .setCancelable(true)
                            .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Deletes from storage first, then takes the row out of this
                                    // adapter, with getItem using the position captured when the
                                    // row was bound.
                                    Functions.delete_playlist(playlist.getId());
                                    remove(getItem(position));
                                    Playlist_Adapter.this.notifyDataSetChanged();
                                }
                            })

                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel does nothing further; the dialog closes by itself
                                    // when a button is pressed.
                                    return;
                                }
                            });
                    AlertDialog delete_dialog = alertDialogBuilder.create();
                    delete_dialog.show();
                }else{
                    Toast.makeText(getContext(),R.string.no_delete_playlist_default,Toast.LENGTH_SHORT).show();
                }

            }
        });
        playlist_image.setImageResource(R.drawable.noimage);
        return convertView;
    }

    /**
     * The playlist id goes as a long extra under "id" and the name under "title", so the receiving
     * screen has to read "id" as a long.
     */
    public void go_musics(long id,String name){
        Intent musics = new Intent(parentActivity, Download_List_Activity.class);
        musics.putExtra("id", id);
        musics.putExtra("title", name);
        parentActivity.startActivity(musics);
    }


}
