/*
 * Declares the channel-sync POST; its answer names no payload type, so EncryptCB passes the opened
 * payload on as a String.
 */
package com.transsion.gamecore.api;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChannelSyncApi {
    @POST("/game/channel-sync")
    Call<EncryptResponseFormat> channelSync(@Body RequestFormat requestFormat);
}
