/*
 * Holds a picture file's name, path, modification time and size in kilobytes; every field except
 * sizeKb has a getter.
 */
package com.cytalor.insights.forfb;

/**
 * A picture file found in the WhatsApp profile photo folder.
 */
public class PhotoFile {
    private String name;
    private String path;
    /**
     * A boxed Long, so it is null until set, and unboxing a null value throws a
     * NullPointerException.
     */
    private Long lastModified;
    private long sizeKb;

    public PhotoFile() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setSizeKb(long sizeKb) {
        this.sizeKb = sizeKb;
    }
}
