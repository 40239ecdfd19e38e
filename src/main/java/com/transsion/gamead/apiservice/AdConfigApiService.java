/*
 * Retrofit call that posts a request body to /game/ad-config and returns an encrypted response
 * wrapper.
 */
package com.transsion.gamead.apiservice;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdConfigApiService {
    @POST("/game/ad-config")
    Call<EncryptResponseFormat> syncAdConfig(@Body RequestFormat requestFormat);
}
