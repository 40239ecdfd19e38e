package com.transsion.gamecore.bean;

/**
 * The encrypted response envelope. code 0 is success; iv and data seal the payload as in
 * RequestFormat. T names the payload's type, which EncryptCB reads from the service method; a
 * plain EncryptResponseFormat carries a String.
 */
public class EncryptResponseFormat<T> {
    public int code;
    public String message;
    public String iv;
    public String data;
}
