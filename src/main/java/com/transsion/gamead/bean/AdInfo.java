package com.transsion.gamead.bean;

import java.io.File;

/**
 * One float ad from the server's list. imageFile is set once the image has been fetched.
 */
public class AdInfo {
    public int id;
    public String pkg;
    public String imageUrl;
    public transient File imageFile;
    /**
     * 0 the game's TransparentActivity (then the URLs), 1 an in-app page, 3 downUrl.
     */
    public int adType;
    public String downUrl;
    public String downUrlBackup;
    /**
     * For adType 1: 1 GmaActivity, 2 TwaActivity.
     */
    public int screen;

    @Override
    public String toString() {
        return "AdInfo{id=" + id + ", pkg=" + pkg + ", imageUrl=" + imageUrl + ", imageFile=" + imageFile
                + ", adType=" + adType + ", downUrl=" + downUrl + ", downUrlBackup=" + downUrlBackup
                + ", screen=" + screen + "}";
    }
}
