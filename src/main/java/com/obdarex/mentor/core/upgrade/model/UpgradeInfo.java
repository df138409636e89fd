/*
 * Mutable bean that describes one upgrade package: its type, state, name, size, timestamp,
 * download url, checksum text, local path, description, release note and package name. Each field
 * is private and has a plain getter and setter with no validation. New instances start with zeros
 * and nulls. Nothing is synchronized, so code that shares one instance across threads must
 * coordinate access itself.
 */
package com.obdarex.mentor.core.upgrade.model;

public class UpgradeInfo {

    private int type;

    private int state;

    private String name;

    /**
     * Stored as an int, so it cannot hold values above Integer.MAX_VALUE, even though the
     * timestamp next to it is a long.
     */
    private int size;

    private long timestamp;

    private String url;

    /**
     * Kept only as text; nothing in this class computes or compares the checksum.
     */
    private String md5;

    private String path;

    private String description;

    private String releaseNote;

    private String packageName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
