package com.transsion.gamead.impl.floatad;

import android.view.View;

/**
 * The float view's close control: the user's close.
 */
class CloseClickListener implements View.OnClickListener {

    final FloatAdController controller;

    CloseClickListener(FloatAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.closeAd(true);
    }
}
