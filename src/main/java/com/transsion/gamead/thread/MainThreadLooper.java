package com.transsion.gamead.thread;

/**
 * Marks the main-thread handler's set-up in MainThreadRunner; it holds nothing.
 */
public class MainThreadLooper {
}
