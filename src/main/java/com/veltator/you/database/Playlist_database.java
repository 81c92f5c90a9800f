/*
 * ActiveAndroid model of the Playlist table, holding only a name; track rows point to its id
 * through Music_database.playlist_id.
 */
package com.veltator.you.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlist")
public class Playlist_database extends Model {
    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
