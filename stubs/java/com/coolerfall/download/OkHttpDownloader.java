/*
 * Part of the stand-in for the download library (see DownloadManager): fetches a URL through
 * OkHttp.
 */
package com.coolerfall.download;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDownloader {
    private final OkHttpClient client = new OkHttpClient();

    private OkHttpDownloader() {
    }

    public static OkHttpDownloader create() {
        return new OkHttpDownloader();
    }

    Response get(String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }
}
