/*
 * Checks that a launch with no saved session ends on the login screen, which must have a submit
 * button and show the phone field's hint from the app's string resource.
 */
package com.dravavel.seller.yhj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.dravavel.seller.yhj.activity.user.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withNoSavedSessionTheLauncherEndsOnTheLoginScreen() {
        UserLoginActivity login = AppDriver.launch().waitFor(UserLoginActivity.class);
        EditText phone = login.findViewById(R.id.login_phone);
        assertNotNull(login.findViewById(R.id.login_submit));
        assertEquals(login.getString(R.string.login_edit_phone_hint), phone.getHint().toString());
    }
}
