/*
 * Retrofit declaration of a POST to /game/sign-upload that sends an encrypted request body and
 * returns an encrypted response wrapper.
 */
package com.transsion.gamecore.api;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SignUploadApi {
    @POST("/game/sign-upload")
    Call<EncryptResponseFormat> signUpload(@Body RequestFormat requestFormat);
}
