package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;

public interface FullScreenAdController {
    /**
     * Load and show listeners are set separately; remove detaches a show listener.
     */
    void setLoadListener(GameAdLoadListener listener);

    void setShowListener(GameAdShowListener listener);

    void removeShowListener(GameAdShowListener removeShowListener);
}
