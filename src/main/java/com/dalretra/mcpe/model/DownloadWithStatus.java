/*
 * Pairs one MapFile, fixed at construction, with a DownloadStatus that setStatus can move forward
 * as a download starts and finishes.
 */
package com.dalretra.mcpe.model;

/**
 * A file of a map together with what the preview knows of its download.
 */
public class DownloadWithStatus {

    private MapFile download;
    private DownloadStatus status;

    public DownloadWithStatus(MapFile download, DownloadStatus status) {
        this.download = download;
        this.status = status;
    }

    public MapFile getDownload() {
        return download;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }
}
