/*
 * Id and name of one playlist, as SearchActivity hands it to the playlist adapter.
 */
package com.veltator.you.global;

public class Playlist_Global {
    private long id;
    private String name;

    public Playlist_Global(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
