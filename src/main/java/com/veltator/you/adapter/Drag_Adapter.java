/*
 * List adapter for draggable Music_Global rows. Each row shows a title, and touching its grab
 * handle reports the row's position and layout to the Listener given at construction. Item ids are
 * each item's index in the list passed in, and ids are declared stable only below Lollipop.
 */
package com.veltator.you.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltator.you.R;
import com.veltator.you.global.Music_Global;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Drag_Adapter  extends ArrayAdapter<Music_Global> {
    public interface Listener {
        void onGrab(int position,RelativeLayout v);
    }

    final int INVALID_ID = -1;
    final Listener listener;
    /**
     * Keyed by Music_Global's equals and hashCode, so items that are equal share one entry and the
     * later index wins.
     */
    final Map<Music_Global, Integer> mIdMap = new HashMap<>();

    public Drag_Adapter(Context context, List<Music_Global> objects, Listener _listener) {
        super(context, 0, objects);
        listener = _listener;

        for (int i = 0; i < objects.size(); ++i) {
            mIdMap.put(objects.get(i), i);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        Music_Global music = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.drag_music_list, null);
        }

        final RelativeLayout row = convertView.findViewById(R.id.lytPattern);
        TextView textTitle = convertView.findViewById(R.id.textViewTitle);
        textTitle.setText(music.getTitle());



        convertView
                .findViewById(R.id.imageViewGrab)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Fires on every touch event on the handle, including move and up;
                        // returning false leaves the event unconsumed.
                        listener.onGrab(position, row);
                        return false;
                    }
                });

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the map's size get INVALID_ID. Inside it, the id is the item's index
        // at construction, so the id follows the item when rows are reordered.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        Music_Global item = getItem(position);
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
