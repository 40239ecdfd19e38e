/*
 * Default analytics event handler that adds an "ad_version" entry to each data build it is given,
 * with the version read from AdVersionProvider using the stored context.
 */
package com.transsion.gamead;

import android.content.Context;

import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.statistics.EventDefaultHandler;

class AthenaEventHandler implements EventDefaultHandler {

    final Context context;

    AthenaEventHandler(Context context) {
        this.context = context;
    }

    @Override
    public void inject(AthenaHelper.DataBuild dataBuild) {
        dataBuild.add("ad_version", AdVersionProvider.getAdVersion(context));
    }
}
