/*
 * Gson model for a stream-URL response: each @SerializedName maps a JSON key to the field of the
 * same name, one URL per stream format. Gson fills the fields directly through these names rather
 * than through the constructor, and any key missing from the JSON leaves its field null, so
 * callers must check a URL before using it.
 */
package com.veltator.you.api;

import com.google.gson.annotations.SerializedName;

public class Streams {
    @SerializedName("hls_mp3_128_url")
    String hls_mp3_128_url;
    @SerializedName("hls_opus_64_url")
    String hls_opus_64_url;
    @SerializedName("http_mp3_128_url")
    String http_mp3_128_url;
    @SerializedName("preview_mp3_128_url")
    String preview_mp3_128_url;

    /**
     * Sets all four URLs at once; useful for building an instance by hand, for example in tests.
     */
    public Streams(String hls_mp3_128_url, String hls_opus_64_url, String http_mp3_128_url, String preview_mp3_128_url) {
        this.hls_mp3_128_url = hls_mp3_128_url;
        this.hls_opus_64_url = hls_opus_64_url;
        this.http_mp3_128_url = http_mp3_128_url;
        this.preview_mp3_128_url = preview_mp3_128_url;
    }

    public String getHls_mp3_128_url() {
        return hls_mp3_128_url;
    }

    public void setHls_mp3_128_url(String hls_mp3_128_url) {
        this.hls_mp3_128_url = hls_mp3_128_url;
    }

    public String getHls_opus_64_url() {
        return hls_opus_64_url;
    }

    public void setHls_opus_64_url(String hls_opus_64_url) {
        this.hls_opus_64_url = hls_opus_64_url;
    }

    public String getHttp_mp3_128_url() {
        return http_mp3_128_url;
    }

    public void setHttp_mp3_128_url(String http_mp3_128_url) {
        this.http_mp3_128_url = http_mp3_128_url;
    }

    public String getPreview_mp3_128_url() {
        return preview_mp3_128_url;
    }

    public void setPreview_mp3_128_url(String preview_mp3_128_url) {
        this.preview_mp3_128_url = preview_mp3_128_url;
    }
}
