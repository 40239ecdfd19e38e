/*
 * Fetches a page of float ads from the server and passes the outcome to the manager's callback.
 * requestFloatAds builds an AdListRequest from the core app key, the device MCC, the offset and
 * the page size, formats it through DataParse and enqueues the call. FloatAdCallback stores a good
 * response, and its end method decides whether ads are enabled and which list and total to hand
 * on. The request and the response are each recorded on the optional tracker.
 */
package com.transsion.gamead.impl.floatad;

import android.util.Log;

import com.transsion.gamead.apiservice.FloatAdApiService;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.bean.AdListRequest;
import com.transsion.gamead.bean.FloatAdInfoResponse;
import com.transsion.gamead.statistics.AdSwitchResult;
import com.transsion.gamead.statistics.TrackResult;
import com.transsion.gamead.statistics.track.FloatAdRequestTracker;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.DeviceParams;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Collections;
import java.util.List;

public class FloatAdRequester implements FloatAdManager.Requester {

    private final FloatAdRequestTracker tracker;
    private final String appKey;

    public FloatAdRequester(String appKey, FloatAdRequestTracker tracker) {
        this.appKey = appKey;
        this.tracker = tracker;
    }

    @Override
    public void requestFloatAds(FloatAdManager.Callback<AdInfo> callback, int total, int size) {
        GameSDKUtils.LOG.d("Float: start request float ad info.  appKey = " + appKey
                + " , offset = " + total +
                " , size = "+size);
        String mcc = DeviceParams.mcc(null,null,null);
        String appKey = GameCoreInitializer.get().appKey;
        GcmEncryptResult encryptResult = DataParse.requestFormat(new AdListRequest(appKey, mcc, total, size));
        RetrofitHelper.create(FloatAdApiService.class)
                .getFloatAdList(encryptResult.requestFormat)
                .enqueue(new FloatAdCallback(callback, size, tracker));
        if (tracker != null) {
            tracker.trackRequest(total, size);
        }
    }

    private static class FloatAdCallback extends EncryptCB {

        private final FloatAdManager.Callback<AdInfo> listener;
        private final FloatAdRequestTracker tracker;
        private final int size;
        /**
         * Set only when successful got ok with a non-null body; end reads it to choose between the
         * response path and the failure path.
         */
        private boolean hasResponse;
        private FloatAdInfoResponse response;

        private FloatAdCallback(FloatAdManager.Callback<AdInfo> callback, int size, FloatAdRequestTracker tracker) {
            this.listener = callback;
            this.tracker = tracker;
            this.size = size;
        }

        @Override
        public void successful(boolean ok, int code, Object result) {
            FloatAdInfoResponse response = (FloatAdInfoResponse) result;
            if (ok && response != null) {
                hasResponse = true;
                this.response = response;
                if (FloatAdController.DEBUG) {
                    Log.v("GameFloatAd", "successful()-> ad switch enable = " + (response.status == 1));
                }
            }

        }

        @Override
        public void unsuccessful(int code, String message, String detail) {
            if (tracker != null) {
                tracker.trackResponse(new TrackResult<>(false, message, null));
            }
        }

        @Override
        public void end(int code, boolean isSuccessful) {
            if (FloatAdController.DEBUG) {
                Log.v("GameFloatAd", "end()-> status = " + code);
            }
            if (hasResponse && response != null && response.list != null) {
                GameSDKUtils.LOG.d("Float:  get float ad list.  status  = " + response.status +
                        " , total = " +response.total+" , size = " + response.list.size());
                // without a reported total, fall back to the list size
                if (response.total == 0 && response.list.size() <= 100) {
                    // Example: a total of 0 with 3 ads becomes 3, while a total of 0 with 150 ads
                    // stays 0.
                    response.total = response.list.size();
                }
                // Ads count as enabled only when the server status is 1.
                boolean status = response.status == 1;
                if (response.total > 0 && response.list.size()==0){//数据错误
                    status = false;
                }
                // The tracker gets the raw list size even when an empty list is passed on.
                int size = response.list != null ? response.list.size() : 0;
                if (status) {
                    ((FloatAdManager.AdListCallback) listener).onResult(response.status, response.list, response.total);
                } else {
                    GameSDKUtils.LOG.e("Float: AD is disable");
                    List<AdInfo> adList = Collections.emptyList();
                    ((FloatAdManager.AdListCallback) listener).onResult(response.status, adList, -1);
                }
                if (tracker != null) {
                    tracker.trackResponse(new TrackResult<>(true, null, new AdSwitchResult(status, size)));
                }
            } else {
                ((FloatAdManager.AdListCallback) listener).onResult(null, null, -1);
            }
        }
    }
}
