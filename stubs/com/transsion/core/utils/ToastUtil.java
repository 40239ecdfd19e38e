// Stand-in for the toast helper of the core library, which is not available here: it shows a
// real Toast on the main thread.
package com.transsion.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.transsion.core.CoreUtil;

public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Shows a short Toast; posts to the main looper when called from another thread.
     */
    public static void showToast(final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CoreUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
