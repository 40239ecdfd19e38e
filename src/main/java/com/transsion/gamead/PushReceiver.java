package com.transsion.gamead;

/**
 * The receiver AdInitializer registers with PushManager when push is on; it handles no message.
 */
public class PushReceiver {
}
