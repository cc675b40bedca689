package com.lanlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import gateway.Gateway;
import server.AppServer;

/**
 * Base of the tests that use the app against the server and gateway stand-ins (stubs/), on the
 * ports the domain_name and gateway_url settings name. Each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final int SERVER_PORT = 8089;

    static AppServer server;
    static Gateway gateway;

    @BeforeClass
    public static void startStandIns() throws Exception {
        server = AppServer.start(SERVER_PORT);
        gateway = Gateway.start(8090);
    }

    @AfterClass
    public static void stopStandIns() {
        server.stop();
        gateway.stop();
    }

    @Before
    public void resetServer() throws Exception {
        server.reset();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads run. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The activity the app started next, created and shown as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + started[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    static <T extends Activity> T open(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a toast whose text contains the given words. */
    static void waitForToast(final String words) throws Exception {
        waitFor("toast \"" + words + "\"", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(words));
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Opens the drawer of a drawer screen and picks an item through its menu, as a tap does. */
    static void pick(MainActivity from, int item) {
        from.drawer.openDrawer(GravityCompat.START, false);
        NavigationView nav = (NavigationView) from.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
    }

    /** Picks a drawer item; returns the screen it starts. */
    static <T extends Activity> T drawerTo(MainActivity from, int item, Class<T> screen) throws Exception {
        pick(from, item);
        return next(screen);
    }

    /** Posts a form to the server stand-in, as another device would. */
    static void post(String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.domain_name)).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        conn.getInputStream().readAllBytes();
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs the seed member in from the launcher, as a user would, and returns Home. */
    static HomeActivity logIn() throws Exception {
        Login login = open(Login.class);
        type(login, R.id.login_mobile, "9876543210");
        type(login, R.id.login_password, "secret");
        click(login, R.id.login_btn);
        return next(HomeActivity.class);
    }
}
