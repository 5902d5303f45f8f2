/*
 * Receives push broadcasts; only the show-notification action reaches NotificationHelper, which
 * gets the six notification extras copied from the intent, and every other action is only logged.
 */
package com.dravavel.seller.yhj.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravavel.seller.yhj.account.auth.AccountApi;
import com.dravavel.seller.yhj.activity.base.NotificationHelper;
import com.dravavel.seller.yhj.util.Logger;

public class PushBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.log("action:" + action);

		if ("org.androidpn.client.SHOW_NOTIFICATION".equals(action)) {
			// Pushes that arrive while AccountApi.loggedOut is true are dropped with no trace
			// beyond the log line, so nothing is shown for them later.
			if (!AccountApi.loggedOut) {
				// An extra that is absent comes back as null from getStringExtra and is passed on
				// unchanged.
				String notificationId = intent.getStringExtra("NOTIFICATION_ID");
				String notificationApiKey = intent.getStringExtra("NOTIFICATION_API_KEY");
				String notificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
				String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
				String notificationUri = intent.getStringExtra("NOTIFICATION_URI");
				String msgProps = intent.getStringExtra("NOTIFICATION_MSGPROPS");
				NotificationHelper.getInstance().showNotification(context, notificationId, notificationApiKey,
						notificationTitle, notificationMessage, notificationUri, msgProps);
			}
		}
	}
}
