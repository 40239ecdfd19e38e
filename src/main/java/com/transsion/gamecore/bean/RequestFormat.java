package com.transsion.gamecore.bean;

/**
 * The encrypted request envelope: the AES-GCM nonce and the sealed JSON, both Base64.
 */
public class RequestFormat {
    public String iv;
    public String data;
}
