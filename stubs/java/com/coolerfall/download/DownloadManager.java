/*
 * Stand-in for the download library (com.coolerfall.download), which no registry here serves: a
 * small replacement that downloads over HTTP through OkHttp on a thread pool, writes to the
 * destination path, retries network and server errors, and reports to the callback on the main
 * thread.
 */
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

public final class DownloadManager {
    private static final AtomicInteger ids = new AtomicInteger();
    private final OkHttpDownloader downloader;
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DownloadManager(Builder builder) {
        downloader = builder.downloader;
        executor = Executors.newFixedThreadPool(builder.threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        final int id = ids.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    private void download(final int id, final DownloadRequest request) {
        int statusCode = 0;
        String message = null;
        for (int attempt = 0; attempt <= request.retryTime; attempt++) {
            if (attempt > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.onRetry(id);
                    }
                });
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException e) {
                    break;
                }
            }
            try (Response response = downloader.get(request.url)) {
                statusCode = response.code();
                message = response.message();
                if (!response.isSuccessful()) {
                    if (statusCode < 500) {
                        break;
                    }
                    continue;
                }
                final long total = response.body().contentLength();
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.onStart(id, total);
                    }
                });
                write(id, request, response.body().byteStream(), total);
                post(new Runnable() {
                    @Override
                    public void run() {
                        request.callback.onSuccess(id, request.destinationFilePath);
                    }
                });
                return;
            } catch (IOException e) {
                message = e.toString();
            }
        }
        final int code = statusCode;
        final String errMsg = message;
        post(new Runnable() {
            @Override
            public void run() {
                request.callback.onFailure(id, code, errMsg);
            }
        });
    }

    /** Writes to a temporary file beside the destination and renames it once complete. */
    private void write(final int id, final DownloadRequest request, InputStream in, final long total)
            throws IOException {
        File destination = new File(request.destinationFilePath);
        File parent = destination.getAbsoluteFile().getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(parent, destination.getName() + ".tmp");
        long written = 0;
        long lastReport = System.currentTimeMillis();
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                written += n;
                if (System.currentTimeMillis() - lastReport >= request.progressIntervalMillis) {
                    lastReport = System.currentTimeMillis();
                    final long done = written;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            request.callback.onProgress(id, done, total);
                        }
                    });
                }
            }
        }
        if (!temp.renameTo(destination)) {
            throw new IOException("cannot move to " + destination);
        }
    }

    private void post(Runnable runnable) {
        main.post(runnable);
    }

    public static final class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize = 1;

        /**
         * The context is ignored, and build() needs none here; the real library uses it for its
         * network checks.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
