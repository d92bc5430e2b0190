package com.brabevel.yychosesdk.models.album.entity;

/**
 * One picked or shot image: the path of its file on this device.
 */
public class Photo {

    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
