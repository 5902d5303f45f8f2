// Stand-in for the Umeng analytics settings: nothing is sent, so there is nothing to encrypt.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
