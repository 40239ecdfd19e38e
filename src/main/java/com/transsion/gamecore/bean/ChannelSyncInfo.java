/*
 * Holds a game id and a platform as plain public fields.
 */
package com.transsion.gamecore.bean;

public class ChannelSyncInfo {
    public String gameId;
    public String platform;
}
