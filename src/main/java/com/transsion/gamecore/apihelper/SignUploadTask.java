/*
 * Runnable run on the core executor that starts one sign upload attempt.
 */
package com.transsion.gamecore.apihelper;

class SignUploadTask implements Runnable {

    SignUploadTask(SignStateObserver observer) {

    }

    @Override
    public void run() {
        SignUploadHelper.requestSignUpload();
    }
}
