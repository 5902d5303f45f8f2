/*
 * On click, reads the SIM state. With no SIM it shows the sim_prompt toast; otherwise it dials the
 * number in the login_tel string resource directly with the CALL action. Any exception from the
 * service lookup or the launch is printed and swallowed, so the click then shows nothing.
 */
package com.dravavel.seller.yhj.activity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;

/**
 * 拨打电话
 *
 */
class UserLoginCallPhoneListener implements View.OnClickListener {

    final UserLoginActivity activity;

    UserLoginCallPhoneListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            TelephonyManager tm = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int state = tm.getSimState();
            // Only SIM_STATE_ABSENT blocks the call; other states, such as unknown or locked,
            // still go on to the dial attempt.
            if (state == TelephonyManager.SIM_STATE_ABSENT) {
                DialogToast.showToast(activity, activity.getString(R.string.sim_prompt));
            }else {
                Intent intent = new Intent(
                        "android.intent.action.CALL",
                        Uri.parse("tel:"
                                + activity.getString(R.string.login_tel)));
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
