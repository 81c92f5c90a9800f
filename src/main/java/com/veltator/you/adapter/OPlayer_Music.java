/*
 * Adapter that shows Music_Global items as rows with a title and a fixed placeholder image,
 * tinting rows of downloaded tracks cyan. go_musics opens OPlayerActivity for a track, passing its
 * id, title, file path and playlist id as extras.
 */
package com.veltator.you.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltator.you.OPlayerActivity;
import com.veltator.you.R;
import com.veltator.you.global.Music_Global;

import java.util.ArrayList;

public class OPlayer_Music extends ArrayAdapter<Music_Global> {
    private Context context;
    private Activity parentActivity;

    public OPlayer_Music(Context context, ArrayList<Music_Global> musics, Activity parentActivity) {
        super(context, 0, musics);
        this.context =context;
        this.parentActivity = parentActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Music_Global music = getItem(position);
        if (convertView == null) {
            // Inflating with the parent and false gives the row the list's layout params without
            // attaching it twice.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item, parent,false);
        }

        // Both branches set the colour, so a recycled row never keeps the cyan of an earlier
        // downloaded item.
        if (music.isDownload()) {
            convertView.setBackgroundColor(Color.CYAN);
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }
        TextView musicTitle = convertView.findViewById(R.id.track_title);
        ImageView musicImage = convertView.findViewById(R.id.track_image);
        musicTitle.setText(music.getTitle());
        musicImage.setImageResource(R.drawable.noimage);
        return convertView;
    }


    /**
     * Starts the player from the parent activity rather than the adapter's context; the "src"
     * extra carries the file field.
     */
    public void go_musics(Music_Global music){
        Intent player_open = new Intent(parentActivity, OPlayerActivity.class);
        player_open.putExtra("id",music.getId());
        player_open.putExtra("title",music.getTitle());
        player_open.putExtra("src", music.getFile());
        player_open.putExtra("playlist_id", music.getPlaylist_id());
        parentActivity.startActivity(player_open);
    }



}
