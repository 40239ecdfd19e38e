/*
 * Prepared callback for native ad videos; its constructor and onPrepared do nothing.
 */
package com.transsion.gamead.impl.topon;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    VideoPreparedListener(TopOnNativeAd nativeAd) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }
}
