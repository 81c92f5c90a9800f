/*
 * Immutable copy of a Music_database row for the list adapters; every field is set once in the
 * constructor.
 */
package com.veltator.you.global;

/**
 * One track row of a playlist as the lists show it. download marks the track now playing.
 */
public class Music_Global {
    /**
     * Database row id; tasi uses it to load the row back and store its new sira.
     */
    private long id;
    private String title;
    private int sc_id;
    private String file;
    private int playlist_id;
    /**
     * Download_List_Activity always builds rows with false here.
     */
    private boolean download;
    private int sira;
    private String source;

    /**
     * Arguments follow the Music_database columns, then download, sira and a source tag.
     */
    public Music_Global(long id, String title, int sc_id, String file, int playlist_id, boolean download, int sira, String source) {
        this.id = id;
        this.title = title;
        this.sc_id = sc_id;
        this.file = file;
        this.playlist_id = playlist_id;
        this.download = download;
        this.sira = sira;
        this.source = source;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSc_id() {
        return sc_id;
    }

    public String getFile() {
        return file;
    }

    public int getPlaylist_id() {
        return playlist_id;
    }

    public boolean isDownload() {
        return download;
    }
}
