/*
 * HashMap prefilled with the Accept, Content-type and User-Agent headers that ApiConfig shares
 * across all requests.
 */
package com.dravavel.seller.yhj.pos.network;

import java.util.HashMap;

final class DefaultHeaders extends HashMap<String, String> {
    DefaultHeaders() {
        put("Accept", "application/vnd.paygate.pos-v1.0+json");
        put("Content-type", "application/vnd.paygate.pos-v1.0+json");
        put("User-Agent", "AD-Pos-v1.0");
    }
}
