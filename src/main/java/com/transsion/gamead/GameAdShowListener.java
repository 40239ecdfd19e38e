/*
 * Callbacks of a shown ad; a failed show brings a code and message.
 */
package com.transsion.gamead;

public interface GameAdShowListener {
    void onShow();

    void onShowFailed(int code, String message);

    void onClose();

    void onClick();

    void onAdImpression();
}
