package com.transsion.gamead.apiservice;

import com.transsion.gamead.bean.FloatAdInfoResponse;
import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FloatAdApiService {
    /**
     * The type argument tells EncryptCB to parse the opened payload into a FloatAdInfoResponse.
     */
    @POST("/game/float-ad-list")
    Call<EncryptResponseFormat<FloatAdInfoResponse>> getFloatAdList(@Body RequestFormat requestFormat);
}
