/*
 * Uploads the SHA-256 of the app's signature together with the app key and package name, and
 * records success as a marker in encrypted storage. getSignUpload returns the stored marker or,
 * when there is none, starts requestSignUpload. Failed uploads are retried at once up to the
 * attempt limit, then through SignStateObserver and SignUploadTask after a network change.
 * syncState uses the same 0 idle or failed, 1 running, 2 succeeded scheme as the channel sync.
 */
package com.transsion.gamecore.apihelper;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.transsion.core.CoreUtil;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.api.SignUploadApi;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.bean.UploadSignInfo;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SignatureUtils;

public class SignUploadHelper {
    /**
     * Counts finished upload attempts for the whole process. Immediate retries stop once it
     * reaches 5.
     */
    private static int syncCount;
    /**
     * Lazy copy of the stored marker. It stays empty until a later call reads a marker that a
     * successful upload wrote.
     */
    private static String signCache;
    private static volatile int syncState;
    private static volatile Observer<Integer> observer;

    /**
     * Locks on a string literal. Taking the observer and setting the field to null inside the lock
     * means only one removal is posted, and it runs on the main thread.
     */
    static void clearObserver() {
        synchronized ("SignUploadHelper") {
            if (observer != null) {
                Observer<Integer> temp = observer;
                observer = null;
                GameCoreInitializer.get().mainThreadHandler.post(new SignRemoveObserveTask(temp));
            }
        }
    }

    /**
     * Creates at most one observer until clearObserver resets the field. Registration is posted to
     * the main thread.
     */
    static void registerObserver() {
        synchronized ("SignUploadHelper") {
            if (observer == null) {
                observer = new SignStateObserver();
                GameCoreInitializer.get().mainThreadHandler.post(new SignObserveTask(observer));
            }
        }
    }

    static boolean hasSynced() {
        return syncState != 0;
    }

    /**
     * Returns the marker ("success" after an earlier upload), or an empty value after starting an
     * upload in the background when none is stored. Throws if the caller already holds the class
     * lock.
     */
    public static String getSignUpload() {
        if (Thread.holdsLock(SignUploadHelper.class)) {
            throw new IllegalStateException("即将进入堆栈溢出啦");
        }
        synchronized (SignUploadHelper.class) {
            String marker;
            synchronized (SignUploadHelper.class) {
                if (TextUtils.isEmpty(signCache)) {
                    signCache = EncryptedSpUtil.getSecuritySp()
                            .getString("sp.key.signupload", null);
                }
                marker = signCache;
            }
            if (TextUtils.isEmpty(marker)) {
                requestSignUpload();
            } else {
                GameSDKUtils.LOG.i("Get UploadSign from storage is " + marker);
            }
            return marker;
        }
    }

    /**
     * Static synchronized. A non-zero state means an upload is in flight or done, so repeated
     * calls from getSignUpload, retries or observer tasks do nothing.
     */
    public static synchronized void requestSignUpload() {
        if (syncState != 0) {
            //是否在同步
            return;
        }
        syncState = 1;
        GameCoreInitializer gameCore = GameCoreInitializer.get();
        UploadSignInfo info = new UploadSignInfo();
        info.appKey = gameCore.appKey;
        String sig = SignatureUtils.getSha256(CoreUtil.getContext());
        info.sha256 = sig;
        info.packageName = CoreUtil.getContext().getPackageName();
        GcmEncryptResult encryptResult = DataParse.requestFormat(info);
        // If the request cannot be encrypted, the state goes back to 0 with no attempt counted and
        // no observer registered.
        if (encryptResult == null) {
            syncState = 0;
            return;
        }
        GameSDKUtils.LOG.i("sha256 " + sig);
        RetrofitHelper.create(SignUploadApi.class)
                .signUpload(encryptResult.requestFormat)
                .enqueue(new EncryptCB() {
                    private boolean succeeded;

                    @Override
                    public void successful(boolean ok, int code, Object responseStr) {
                        String body = (String) responseStr;
                        if (!ok || body == null) return;
                        // Any non-null opened body counts as success. Only the marker is
                        // stored, not the body.
                        succeeded = true;
                        // Throws instead of writing if this thread already owns the class lock.
                        if (Thread.holdsLock(SignUploadHelper.class)) {
                            throw new IllegalStateException("即将进入堆栈溢出啦");
                        }
                        synchronized (SignUploadHelper.class) {
                            //存储签名上报状态
                            EncryptedSpUtil.getSecuritySp()
                                    .edit()
                                    .putString("sp.key.signupload", "success")
                                    .commit();
                        }
                        GameSDKUtils.LOG.i("sync channel successfully, new channel is " + body);
                    }

                    @Override
                    public void end(int httpCode, boolean ok) {
                        // Trace: a failed upload gives syncCount 1 and state 0, registers the
                        // observer and, unless the network state is -1, calls requestSignUpload
                        // again. A success gives state 2 and removes the observer.
                        syncCount++;
                        syncState = succeeded ? 2 : 0;
                        if (succeeded) {
                            clearObserver();
                        } else {
                            registerObserver();
                        }
                        // No tracker is involved, so retries are visible only in the log.
                        if (syncCount < 5 && NetStateSync.getNetState() != -1) {
                            requestSignUpload();
                        }
                        GameSDKUtils.LOG.i("sync channel result is " + ok);
                    }
                });
    }
}
