package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * One archive, as listed by the server (an entry of "files") or built from the local save.
 */
public class ArchiveInfo {

    private String id;
    private String archiveDesc;
    private long archiveTime;
    private long archiveSize;

    public String getId() {
        return id;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(long archiveTime) {
        this.archiveTime = archiveTime;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }
}
