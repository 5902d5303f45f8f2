/*
 * Launches the app, waits for the login screen, logs in and prints each screen reached to standard
 * output. Each line holds the screen's class name and its visible texts in view-tree order.
 */
package com.dravavel.seller.yhj;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravavel.seller.yhj.activity.user.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app from its manifest launcher under Robolectric against the
 * backend stand-in, logs in with the seeded account and prints each screen it reaches.
 * Not part of the test run (its name matches no test pattern): `mvn -B test -Dtest=StartProgram`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void run() {
        AppDriver driver = AppDriver.launch();
        print(driver.waitFor(UserLoginActivity.class));
        print(driver.logIn());
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        // A line reads like SCREEN: <class name> | text | text, with the texts in the order
        // collect found them.
        System.out.println("SCREEN: " + screen.getClass().getName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped along with all its children, so text on INVISIBLE
        // or GONE parts of the screen is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, such as unfilled inputs, add nothing to the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
