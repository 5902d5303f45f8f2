// Robolectric shadow for the host run: cn.com.selnorio.idcr.JniCall loads the native "dewlt2-jni"
// ID-card photo decoder, which does not exist on this host. This stand-in loads nothing and turns a
// card's 1024-byte WLT photo into a plain placeholder BMP of the decoder's size (102 x 126, 24 bit).
// Registered in src/test/resources/robolectric.properties (shadows=..., instrumentedPackages=cn.com.selnorio.idcr).
package com.dravavel.seller.yhj.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import slam.ajni.AJniMethod;

@Implements(className = "cn.com.selnorio.idcr.JniCall")
public class ShadowWltDecoder {
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** 1 when the BMP was written, -1 for photo data of the wrong size or a too small buffer. */
    @Implementation
    protected static int wlt2bmp(byte[] wlt, byte[] bmp, int bmpSize) {
        byte[] out = AJniMethod.placeholderBmp(102, 126);
        if (wlt.length != 1024 || bmpSize < out.length) {
            return -1;
        }
        System.arraycopy(out, 0, bmp, 0, out.length);
        return 1;
    }
}
