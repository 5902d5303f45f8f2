/*
 * Holds one process-wide SessionManager that serves the member profile as an ItemDetail.
 * requestSession answers at once from the profile held in memory when that profile has a non-empty
 * id. Otherwise it calls fetchSession, which queues an uncached ProfileRequest to
 * ApiUrls.MEMBER_URL with listeners that report back to the callback. setProfile stores a loaded
 * profile, and while requesting is true further fetches are skipped.
 */
package com.dravavel.seller.yhj.account.auth;

import com.dravavel.seller.yhj.activity.base.ApplicationController;
import com.dravavel.seller.yhj.api.ApiUrls;
import com.dravavel.seller.yhj.data.info.AccountResponse;
import com.dravavel.seller.yhj.data.info.ItemDetail;
import com.dravavel.seller.yhj.volley.toolbox.MapParamsRequest;

public class SessionManager {

    public interface SessionCallback {
        public void onResult(ItemDetail response);
    }

    private static SessionManager instance = null;

    AccountResponse profile;
    boolean requesting = false;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (SessionManager.instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized ("lock") {
                if (SessionManager.instance == null) {
                    SessionManager.instance = new SessionManager();
                }
            }
        }
        return SessionManager.instance;
    }

    private void fetchSession(final SessionCallback callback) {
        // A callback passed while requesting is true is dropped without any call from this class.
        if (!requesting) {
            requesting = true;
            final ItemDetail response = new ItemDetail();
            MapParamsRequest request = new ProfileRequest(this, 0, ApiUrls.MEMBER_URL,
                    new ProfileResponseListener(this, response, callback),
                    new ProfileErrorListener(this, response, callback));
            // Caching is turned off, so each fetch goes to the network rather than to a Volley
            // cached response.
            request.setShouldCache(false);
            ApplicationController.getInstance().addToRequestQueue(request);
        }
    }

    public void requestSession(SessionCallback callback) {
        // Answer from the cached profile when it is already loaded
        if (profile != null && profile.id != null && !"".equals(profile.id)) {
            // A cached profile is reported as a success at once on the caller's thread, with no
            // request queued.
            ItemDetail response = new ItemDetail();
            response.success = true;
            response.detail = this.profile;
            callback.onResult(response);
        } else {
            fetchSession(callback);
        }
    }

    public void setProfile(AccountResponse profile) {
        this.profile = profile;
    }
}
