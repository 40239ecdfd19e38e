/*
 * Adapts a Retrofit callback into hooks called in a fixed order: unsuccessful or successful first,
 * then end once per call. onResponse decrypts with DataParse and finds the target type through the
 * Invocation tag on the request. onFailure covers transport errors with code -1.
 */
package com.transsion.gamecore.bean;

import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Invocation;
import retrofit2.Response;

/**
 * Opens the server's encrypted answer. successful gets whether the payload opened and the
 * server's code was 0, that code, and the payload (a String, or the type the service method
 * names in EncryptResponseFormat); unsuccessful gets HTTP and network failures; end comes last.
 */
public abstract class EncryptCB<T> implements Callback<EncryptResponseFormat<T>> {

    public abstract void successful(boolean ok, int code, Object payload);

    public abstract void end(int code, boolean ok);

    public void unsuccessful(int code, String message, String detail) {
        GameSDKUtils.LOG.w("request failed " + code + " " + message + " " + detail);
    }

    @Override
    public void onResponse(Call<EncryptResponseFormat<T>> call, Response<EncryptResponseFormat<T>> response) {
        EncryptResponseFormat<T> body = response.body();
        // An HTTP error or an empty body skips decryption; end then gets the HTTP code and false.
        if (!response.isSuccessful() || body == null) {
            unsuccessful(response.code(), response.message(), null);
            end(response.code(), false);
            return;
        }
        boolean ok = false;
        Object payload = null;
        try {
            String plain = DataParse.decrypt(body.iv, body.data);
            Type type = payloadType(call);
            payload = type == String.class ? plain : DataParse.GSON.fromJson(plain, type);
            // ok is set last, so a decrypt or parse failure leaves ok false and payload null,
            // while body.code still reaches successful.
            ok = body.code == 0;
        } catch (Exception e) {
            GameSDKUtils.LOG.e("response can't be opened: " + e);
        }
        successful(ok, body.code, payload);
        // end gets the HTTP code, not the server's: HTTP 200 with body code 5 gives
        // successful(false, 5, payload), then end(200, false).
        end(response.code(), ok);
    }

    @Override
    public void onFailure(Call<EncryptResponseFormat<T>> call, Throwable t) {
        unsuccessful(-1, t.getMessage(), t.getClass().getName());
        end(-1, false);
    }

    private static Type payloadType(Call<?> call) {
        Invocation invocation = call.request().tag(Invocation.class);
        if (invocation != null) {
            // For Call<EncryptResponseFormat<X>> the first argument is EncryptResponseFormat<X>,
            // and X is the payload type; a raw envelope, as in ChannelSyncApi, falls through to
            // String.
            Type answer = ((ParameterizedType) invocation.method().getGenericReturnType()).getActualTypeArguments()[0];
            if (answer instanceof ParameterizedType) {
                return ((ParameterizedType) answer).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }
}
