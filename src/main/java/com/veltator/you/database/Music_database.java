/*
 * ActiveAndroid model of the Music table: one row per saved track, tied to a playlist by
 * playlist_id and ordered by sira. save() assigns sira only the first time a row is saved, so
 * later setSira calls persist.
 */
package com.veltator.you.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A track row of one playlist. Lists are ordered by sira DESC, so a new row takes the highest
 * sira and comes first.
 */
@Table(name = "Music")
public class Music_database extends Model {
    @Column(name = "title")
    private String title;
    @Column(name = "sc_id")
    private int sc_id;
    @Column(name = "file")
    private String file;
    @Column(name = "playlist_id")
    private int playlist_id;
    @Column(name = "sira")
    private int sira;

    @Override
    public Long save() {
        // A null id means the row has never been stored; updates keep their sira.
        if (getId() == null) {
            // The highest sira is taken over the whole table, not one playlist. With rows at sira
            // 3 and 7 anywhere, a new row gets 8; an empty table gives 1.
            Music_database son = new Select().from(Music_database.class).orderBy("sira DESC").executeSingle();
            sira = son == null ? 1 : son.getSira() + 1;
        }
        return super.save();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSc_id() {
        return sc_id;
    }

    public void setSc_id(int sc_id) {
        this.sc_id = sc_id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(int playlist_id) {
        this.playlist_id = playlist_id;
    }

    public int getSira() {
        return sira;
    }

    public void setSira(int sira) {
        this.sira = sira;
    }
}
