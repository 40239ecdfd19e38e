package com.transsion.gamead.bean;

import java.util.List;

/**
 * The float ad list answer. status 1 means float ads are enabled; total counts every page.
 */
public class FloatAdInfoResponse {
    public int status;
    public int total;
    public List<AdInfo> list;
}
