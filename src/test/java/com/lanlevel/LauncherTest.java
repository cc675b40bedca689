package com.lanlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTheLoginForm() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        View form = login.findViewById(R.id.login_mobile);
        assertTrue(form.isShown());
        assertTrue(login.findViewById(R.id.login_password).isShown());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
    }
}
