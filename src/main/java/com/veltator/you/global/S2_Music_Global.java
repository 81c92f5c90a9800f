/*
 * Immutable holder of one search result, built by SearchActivity from the API reply; id is the
 * track's API id.
 */
package com.veltator.you.global;

/**
 * One search result: listen_url is played for a preview, download_url is saved.
 */
public class S2_Music_Global {
    private int id;
    private String title;
    private String artist;
    /**
     * SearchActivity sets listen_url and download_url to the same stream URL from
     * SCapi.stream_url.
     */
    private String listen_url;
    private String download_url;

    public S2_Music_Global(int id, String title, String artist, String listen_url, String download_url) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.listen_url = listen_url;
        this.download_url = download_url;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getListen_url() {
        return listen_url;
    }

    public String getDownload_url() {
        return download_url;
    }
}
