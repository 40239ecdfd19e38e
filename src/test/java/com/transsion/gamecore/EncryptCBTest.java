/*
 * Feeds an EncryptCB hand-made Retrofit responses and failures and records each callback as one
 * string, to check which of successful, unsuccessful and end runs and with what arguments. Answers
 * are sealed with DataParse.encrypt so the callback can open them. A tampered answer pairs the iv
 * of one encryption with the data of another.
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertEquals;

import com.transsion.gamecore.api.ChannelSyncApi;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.DataParse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * How the server's answers reach successful, unsuccessful and end.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptCBTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * A real call object, passed only as the first argument; the tests never execute it.
     */
    private final Call<EncryptResponseFormat> call = RetrofitHelper.create(ChannelSyncApi.class).channelSync(new RequestFormat());
    private final EncryptCB callback = new EncryptCB() {
        @Override
        public void successful(boolean ok, int code, Object payload) {
            calls.add("successful " + ok + " " + code + " " + payload);
        }

        @Override
        public void unsuccessful(int code, String message, String detail) {
            calls.add("unsuccessful " + code);
        }

        @Override
        public void end(int code, boolean ok) {
            calls.add("end " + code + " " + ok);
        }
    };

    @SuppressWarnings("unchecked")
    private void answer(int code, String plain, boolean tamper) throws Exception {
        EncryptResponseFormat body = new EncryptResponseFormat();
        RequestFormat sealed = DataParse.encrypt(plain);
        body.code = code;
        body.iv = sealed.iv;
        body.data = tamper ? DataParse.encrypt("\"other\"").data : sealed.data;
        // Response.success wraps the body as HTTP 200, which is why end reports 200.
        callback.onResponse(call, Response.success(body));
    }

    @Test
    public void anOpenedAnswerWithCodeZeroIsOk() throws Exception {
        answer(0, "\"gp\"", false);
        // Code 0 with an opened payload gives ok true, and end follows with status 200.
        assertEquals("[successful true 0 \"gp\", end 200 true]", calls.toString());
    }

    @Test
    public void anErrorCodeOrAnAnswerThatDoesNotOpenIsNotOk() throws Exception {
        answer(3, "\"gp\"", false);
        answer(0, "\"gp\"", true);
        // Code 3 still passes the payload, but with ok false; the tampered answer gives a null
        // payload and ok false.
        assertEquals("[successful false 3 \"gp\", end 200 false, successful false 0 null, end 200 false]",
                calls.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void httpAndNetworkFailuresAreUnsuccessful() {
        // An HTTP 500 reaches unsuccessful and end with that status; the IOException reaches them
        // with -1.
        callback.onResponse(call, Response.error(500, ResponseBody.create(MediaType.get("text/plain"), "down")));
        callback.onFailure(call, new IOException("refused"));
        assertEquals("[unsuccessful 500, end 500 false, unsuccessful -1, end -1 false]", calls.toString());
    }
}
