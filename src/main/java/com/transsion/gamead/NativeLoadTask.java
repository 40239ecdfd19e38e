package com.transsion.gamead;

class NativeLoadTask implements Runnable {

    final GameAdLoadListener listener;

    NativeLoadTask(GameAdManager gameAdManager, GameAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Loads through the native provider on whichever thread runs this.
        AdProviders.getNativeProvider().load(listener);
    }
}
