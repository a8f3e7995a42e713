package com.elritix.business.filedownloader;

/** Download callbacks, called on the main thread. Sizes are in bytes. */
public interface DownloadProgressListener {
    void onDownloadSize(int downloadedSize, int fileSize);

    void onDownLoadFail();

    void onDownloadFinish(String path);
}
