/* Part of the stand-in for the download library (see DownloadManager): a request's priority. */
package com.coolerfall.download;

public enum Priority {
    /**
     * Only HIGH here; the real enum also has LOW and NORMAL.
     */
    HIGH
}
