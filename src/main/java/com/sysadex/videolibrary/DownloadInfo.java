/*
 * Empty class with only a public no-argument constructor and no fields.
 */
package com.sysadex.videolibrary;

public class DownloadInfo {

    public DownloadInfo() {
    }
}
