package com.transsion.gamead.bean;

/**
 * The float ad list request: one page of size ads from offset.
 */
public class AdListRequest {
    public String appKey;
    public String mcc;
    public int offset;
    public int size;

    public AdListRequest(String appKey, String mcc, int offset, int size) {
        this.appKey = appKey;
        this.mcc = mcc;
        this.offset = offset;
        this.size = size;
    }
}
