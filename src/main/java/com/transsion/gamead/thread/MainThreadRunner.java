/*
 * Runs a task on the main thread, directly when the caller is already on it, otherwise by posting
 * it to a main-looper Handler.
 */
package com.transsion.gamead.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    public static void runOnMain(Runnable task){
        if(Thread.currentThread()==Looper.getMainLooper().getThread()){
            task.run();
        }else{
            MainHandlerHolder.handler.post(task);
        }
    }

    /**
     * Holder class, so the Handler and the MainThreadLooper are created only on the first post.
     * JVM class initialisation makes this happen once.
     */
    private static class MainHandlerHolder{
        private static final Handler handler = new Handler(Looper.getMainLooper());
        static {
            new MainThreadLooper();
        }
    }
}
