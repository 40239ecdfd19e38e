package com.transsion.gamead;

/**
 * NativeTest on ad source 3, stored by an earlier config sync.
 */
public class TopOnNativeTest extends NativeTest {

    @Override
    int storedSource() {
        return 3;
    }
}
