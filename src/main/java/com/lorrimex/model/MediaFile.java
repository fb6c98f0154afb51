/*
 * Describes one media file by path, name, size, width, height and an integer id. Every field
 * starts at null or zero until its setter runs.
 */
package com.lorrimex.model;

public class MediaFile {

    private String filePath;

    private String fileName;

    /**
     * Stored as a long, so sizes above the int range fit.
     */
    private long fileSize;

    private int width;

    private int height;

    private int mediaId;

    public void setId(int id) {
        this.mediaId = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
