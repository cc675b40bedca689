/*
 * Starts the app through the manifest's launcher intent with AppStart.launch and checks that the
 * first screen shows the login form's mobile and password fields.
 */
package com.lanlevel;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Activity login = AppStart.launch();
        assertTrue(login.findViewById(R.id.login_mobile).isShown());
        assertTrue(login.findViewById(R.id.login_password).isShown());
    }
}
