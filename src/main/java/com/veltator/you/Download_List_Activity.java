/*
 * Lists one playlist's tracks from the database and switches, on the sirala button, between the
 * normal adapter and a drag adapter. goster rebuilds the whole list from a fresh query every time,
 * so a resume, a mode switch and a move all show stored data. In reorder mode the drag adapter's
 * onGrab sets grab, the list's touch listener then owns the gesture until the finger lifts, and
 * tasi writes the new sira values before redrawing.
 */
package com.veltator.you;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.activeandroid.query.Select;
import com.veltator.you.adapter.Drag_Adapter;
import com.veltator.you.adapter.Playlist_Musics;
import com.veltator.you.database.Music_database;
import com.veltator.you.global.Music_Global;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one playlist (extras "id" and "title"), in the player's order, sira DESC. In
 * reorder mode a row grabbed by its handle and dropped on another row moves there.
 */
public class Download_List_Activity extends AppCompatActivity {
    private long id;
    private ListView liste;
    private ArrayList<Music_Global> musics;
    private boolean sirala;
    private int grab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        // A missing id extra falls back to playlist 1.
        id = getIntent().getLongExtra("id", 1);
        setTitle(getIntent().getStringExtra("title"));
        liste = findViewById(R.id.liste);

        findViewById(R.id.sirala).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sirala = !sirala;
                // Clearing grab keeps a half-finished drag from carrying over into the other mode.
                grab = -1;
                goster();
            }
        });

        // A grab on a row's handle comes first; the list then follows the finger and drops the row
        // where it is lifted.
        liste.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // With no row grabbed the event goes on to the list, so scrolling and row taps
                // work as usual.
                if (grab < 0) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // pointToPosition gives the row under the lift point, or INVALID_POSITION
                    // outside every row; in that case, or when the row is dropped on itself,
                    // nothing moves.
                    int hedef = liste.pointToPosition((int) event.getX(), (int) event.getY());
                    if (hedef != AdapterView.INVALID_POSITION && hedef != grab) {
                        tasi(grab, hedef);
                    }
                    grab = -1;
                } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    grab = -1;
                }
                // Every event of a grab is consumed, so the list neither scrolls nor clicks while
                // a row is held.
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows tracks that other screens changed.
        goster();
    }

    public void goster() {
        List<Music_database> rows = new Select().from(Music_database.class)
                .where("playlist_id = ?", id).orderBy("sira DESC").execute();
        musics = new ArrayList<>();
        for (Music_database row : rows) {
            musics.add(new Music_Global(row.getId(), row.getTitle(), row.getSc_id(), row.getFile(),
                    row.getPlaylist_id(), false, row.getSira(), "soundcloud"));
        }
        // The adapter follows sirala, and tasi calls goster, so reorder mode stays on after a
        // move.
        if (sirala) {
            liste.setAdapter(new Drag_Adapter(this, musics, new Drag_Adapter.Listener() {
                @Override
                public void onGrab(int position, RelativeLayout v) {
                    grab = position;
                }
            }));
        } else {
            liste.setAdapter(new Playlist_Musics(this, musics, this));
        }
    }

    /** Moves a row and stores the new order: the first row gets the highest sira. */
    public void tasi(int from, int to) {
        // For [A, B, C] and tasi(0, 2): removing A gives [B, C], and inserting at 2 gives [B, C,
        // A].
        musics.add(to, musics.remove(from));
        for (int i = 0; i < musics.size(); i++) {
            Music_database row = Music_database.load(Music_database.class, musics.get(i).getId());
            // B, C and A then get sira 3, 2 and 1; Music_database.save keeps these values because
            // it only assigns sira to a row without an id.
            row.setSira(musics.size() - i);
            row.save();
        }
        goster();
    }
}
