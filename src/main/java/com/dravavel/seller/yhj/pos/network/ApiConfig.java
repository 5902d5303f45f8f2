/*
 * Holds global endpoint settings for the POS HTTP calls. setEnvironment picks a pair of base URLs
 * and derives the full endpoint URLs from them, and PosApi reads those at request time. It must
 * run before any request, or the endpoint fields are still null.
 */
package com.dravavel.seller.yhj.pos.network;

import java.util.Map;

public class ApiConfig {

    public static String signUrl;
    public static String checkAvailableUrl;

    /**
     * Shared mutable map, so any change here affects every later request that is given it.
     */
    public static Map<String, String> defaultHeaders = new DefaultHeaders();
    public static String kposApiUrl;
    public static String posApiUrl;


    /**
     * Targets 0, 1 and 2 select base URLs. Any other value changes nothing and leaves earlier URLs
     * in place.
     */
    public static void setEnvironment(int target) {
        switch (target) {
            case 0:
                kposApiUrl = "http://dev.paygate.example/kpos/api";
                posApiUrl = "http://dev.paygate.example/pos/api";
                buildUrls();
                break;
            case 1:
                kposApiUrl = "http://qa.paygate.example/kpos/api";
                posApiUrl = "http://qa.paygate.example/pos/api";
                buildUrls();
                break;
            case 2:
                kposApiUrl = "https://terminal.paygate.example/api";
                posApiUrl = "https://pos.paygate.example/api";
                buildUrls();
                break;
        }
    }

    /**
     * Sign is built on the pos base and the availability check on the kpos base, so both bases
     * must be set first.
     */
    private static void buildUrls() {
        signUrl = posApiUrl + "/sign";
        checkAvailableUrl = kposApiUrl + "/checkAvailAble";
    }
}
