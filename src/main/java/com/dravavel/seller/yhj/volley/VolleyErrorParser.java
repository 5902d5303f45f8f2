/*
 * Maps Volley failures to string resources in a fixed order: null, auth, network or timeout,
 * server, then anything else. Auth comes first, so a 401 or 403 response produces the re-login
 * message even when the error type is not AuthFailureError.
 */
package com.dravavel.seller.yhj.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;

import org.json.JSONObject;

/**
 * Turns a VolleyError into the message shown to the user. An auth failure (401/403) also asks the
 * current screen to log in again (BaseActivity message 1537).
 */
public class VolleyErrorParser {

    public static String parse(VolleyError error, Context context) {
        if (error == null) {
            return context.getString(R.string.generic_error);
        }
        if (isAuthError(error)) {
            // BaseActivity.UIPostMe(1537) is called before returning, on every auth error that is
            // parsed.
            BaseActivity.UIPostMe(1537);
            return context.getString(R.string.account_kicked);
        }
        if (error instanceof NetworkError || error instanceof TimeoutError) {
            return context.getString(R.string.no_internet);
        }
        if (error instanceof ServerError) {
            String text = serverText(error);
            return text != null ? text : context.getString(R.string.generic_server_down);
        }
        return context.getString(R.string.generic_error);
    }

    public static boolean isAuthError(VolleyError error) {
        if (error == null) {
            return false;
        }
        // With no response, as on a timeout, the code is 0, so only the error's type can mark it
        // as an auth failure.
        int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
        return error instanceof AuthFailureError || code == 401 || code == 403;
    }

    /**
     * The "message" of a JSON body, or a plain-text body as it is; null when there is none.
     */
    private static String serverText(VolleyError error) {
        if (error.networkResponse == null || error.networkResponse.data == null) {
            return null;
        }
        try {
            String body = new String(error.networkResponse.data, "UTF-8").trim();
            // From a JSON body only the "message" field is used. optString gives "" when the field
            // is absent, which becomes null below.
            if (body.startsWith("{")) {
                body = new JSONObject(body).optString("message").trim();
            }
            // A body that starts with "<" is treated as markup and is not shown.
            return body.length() == 0 || body.startsWith("<") ? null : body;
        } catch (Exception e) {
            return null;
        }
    }
}
