/*
 * Handles a tap on the float ad image by recording the click, calling the show listener's onClick,
 * and then passing the ad to the controller's click routing.
 */
package com.transsion.gamead.impl.floatad;

import android.view.View;

import com.transsion.gamead.bean.AdInfo;

class AdClickListener implements View.OnClickListener{

    final FloatAdController controller;
    final AdInfo adInfo;

    AdClickListener(FloatAdController controller, AdInfo adInfo) {
        this.controller = controller;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(View v) {
        if (controller.tracker != null) {
            controller.tracker.trackClick(adInfo);
        }
        controller.showListener.onClick();
        FloatAdController.handleAdClick(controller,adInfo,controller.activity);
    }
}
