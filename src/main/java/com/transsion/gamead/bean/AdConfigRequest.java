package com.transsion.gamead.bean;

/**
 * Body of the ad config request, filled by AdConfigManager.requestConfig.
 */
public class AdConfigRequest {
    public String app_key;
    public String model;
    public String brand;
    public String app_ver;
    public String app_pkg;
    public String android_ver;
    public String mcc;
    public String lang;
}
