/*
 * The three states a file row can be in: download offered, download in progress, and file present.
 */
package com.dalretra.mcpe.model;

public enum DownloadStatus {
    DEFAULT, DOWNLOADING, DOWNLOADED
}
