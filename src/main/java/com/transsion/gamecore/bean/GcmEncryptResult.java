package com.transsion.gamecore.bean;

/**
 * The outcome of DataParse.requestFormat: the envelope that is sent.
 */
public class GcmEncryptResult {
    public RequestFormat requestFormat;
}
