/*
 * Robolectric tests that drive the login, session, sign-up, password reset, menu and drawer
 * screens against a local AppServer. They check what the app stores in its LoginPrefs preferences
 * and its local operator table. Most tests wait for worker-thread results through toasts or polled
 * conditions before asserting, and assertNothingStarted confirms that a refusal left the user
 * where they were. The server-down test stops the shared server and starts a new one on the same
 * port in a finally block, so later tests still have one.
 */
package com.lanlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The account jobs (log in, start logged in, log out, forgot password, sign up, bank details, contact us, drawer). */
public class AccountTest extends AppTest {

    /**
     * The session checks assume this is the file the app names by R.string.sharedlogin. Mode 0 is
     * MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", 0);
    }

    /** Lets the app's worker threads finish, then checks that no screen was started. */
    private static void assertNothingStarted() throws Exception {
        // The sleep gives worker threads time to post their results. Idling the main looper then
        // runs those posts, so any screen they start would appear as the next started activity.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Opens a fresh Login each time and only clicks. The caller waits for the outcome, as the
     * tests do with waitForToast or next.
     */
    private static Login logInWith(String mobile, String password) {
        Login login = open(Login.class);
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        return login;
    }

    // ---------------------------------------------------------------- log in, start, log out

    @Test
    public void logInStoresTheSessionSyncsAndHomeShowsTheMember() throws Exception {
        HomeActivity home = logIn();

        // Login must store the session mark, a non-empty mcode, the member's identity fields and
        // the raw JSON for info and circle. The JSON checks match fragments rather than whole
        // strings.
        SharedPreferences p = prefs();
        assertEquals("logged", p.getString("logged", ""));
        assertFalse(p.getString("mcode", "").isEmpty());
        assertEquals("9876543210", p.getString("mob", ""));
        assertEquals("9876543210", p.getString("userid", ""));
        assertEquals("M1001", p.getString("memberid", ""));
        assertEquals("5", p.getString("membertype", ""));
        assertTrue(p.getString("info", "").contains("\"MemberName\":\"Test Member\""));
        assertTrue(p.getString("circle", "").contains("\"Circlecode\":\"DL\""));
        assertEquals("Test Member", text(home, R.id.name_profile));
        assertEquals("M1001", text(home, R.id.mmbrid));
        assertTrue(text(home, R.id.news).contains("Welcome offer"));
        assertEquals("First login", text(home, R.id.lastlogin));
        // The balance arrives after the home screen shows, so it is polled. The text has two
        // spaces after "Rs.".
        waitFor("the balance", () -> text(home, R.id.mybal).equals("Rs.  1000.00"));
        // the operator tables the service screens read
        TestAdapter db = new TestAdapter(home);
        db.open();
        Cursor c = db.selectQuery("SELECT * FROM oppre");
        assertTrue(c.moveToLast());
        assertTrue(c.getString(0).contains("AT,Airtel,0"));
        c.close();
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsItsMessageAndStaysOnTheForm() throws Exception {
        Login login = logInWith("9876543210", "wrong");
        // A refused login must leave no "logged" key and keep the form visible.
        waitForToast("Invalid mobile number or password");
        assertNothingStarted();
        assertFalse(prefs().contains("logged"));
        assertTrue(login.findViewById(R.id.login_btn).isShown());

        // Each call opens a new Login. The empty password and the five-digit number are refused by
        // the form's own checks.
        logInWith("9876543210", "");
        waitForToast("Please Enter Password");
        logInWith("98765", "secret");
        waitForToast("Enter 10 Digit Mobile Number");
        assertNothingStarted();
    }

    @Test
    public void startingLoggedInSyncsAndOpensHomeDirectly() throws Exception {
        // Logs in once so a session is stored, then closes Home before starting the app again.
        logIn().finish();
        String mcode = prefs().getString("mcode", "");

        // setup runs Login's lifecycle with the stored session. It must go straight to Home, keep
        // the same mcode and never inflate its form.
        ActivityController<Login> launcher = Robolectric.buildActivity(Login.class).setup();
        HomeActivity home = next(HomeActivity.class);
        assertEquals("Test Member", text(home, R.id.name_profile));
        assertEquals(mcode, prefs().getString("mcode", ""));
        assertNull(launcher.get().findViewById(R.id.login_mobile));
    }

    @Test
    public void startingLoggedInWhileTheServerIsDownKeepsTheLogin() throws Exception {
        logIn().finish();
        // With the server stopped, the startup sync fails and the stored login must survive.
        server.stop();
        try {
            Robolectric.buildActivity(Login.class).setup();
            waitForToast("Network Error Try Again");
            assertEquals("logged", prefs().getString("logged", ""));
            assertNothingStarted();
        } finally {
            // Reassigns the shared field to a new server on the same port, even when an assertion
            // above fails.
            server = AppServer.start(SERVER_PORT);
        }
    }

    @Test
    public void unknownSessionClearsTheStoredLoginAndShowsTheForm() throws Exception {
        // Stores a session whose mcode the server does not know. commit writes it synchronously
        // before Login starts.
        prefs().edit().putString("logged", "logged").putString("mcode", "gone").putString("info", "{}").commit();

        ActivityController<Login> launcher = Robolectric.buildActivity(Login.class).setup();
        waitForToast("Please Log In Again");
        // The form appears only after the server's reply, so it is polled for.
        waitFor("the form", () -> launcher.get().findViewById(R.id.login_mobile) != null);
        assertTrue(launcher.get().findViewById(R.id.login_mobile).isShown());
        assertFalse(prefs().contains("logged"));
        assertFalse(prefs().contains("mcode"));
        assertNothingStarted();
    }

    @Test
    public void logOutFromTheDrawerClearsTheLoginAndShowsTheForm() throws Exception {
        HomeActivity home = logIn();
        // Logging out must remove logged, mcode and info and return to the Login form.
        pick(home, R.id.nav_logout);

        assertFalse(prefs().contains("logged"));
        assertFalse(prefs().contains("mcode"));
        assertFalse(prefs().contains("info"));
        Login login = next(Login.class);
        assertTrue(login.findViewById(R.id.login_mobile).isShown());
    }

    // ---------------------------------------------------------------- forgot password, sign up

    @Test
    public void forgotPasswordFromTheFormResetsItAndTheNewOneLogsIn() throws Exception {
        Login login = open(Login.class);
        click(login, R.id.forgot_password);
        ForgetActivity forget = next(ForgetActivity.class);
        type(forget, R.id.mob, "9876543210");
        click(forget, R.id.bt);
        waitForToast("New password:");
        // The new password is cut from the toast text after "New password: ", and
        // next(Login.class) confirms that the reset returned to the form.
        String password = ShadowToast.getTextOfLatestToast().replaceAll(".*New password: ", "").trim();
        next(Login.class);

        // The old password "secret" must now be refused and the one from the toast accepted.
        logInWith("9876543210", "secret");
        waitForToast("Invalid mobile number or password");
        logInWith("9876543210", password);
        assertEquals("Test Member", text(next(HomeActivity.class), R.id.name_profile));
    }

    @Test
    public void forgotPasswordRefusesAShortOrUnknownNumber() throws Exception {
        ForgetActivity forget = open(ForgetActivity.class);
        type(forget, R.id.mob, "98765");
        click(forget, R.id.bt);
        waitForToast("Enter 10 Digit Mobile Number");
        type(forget, R.id.mob, "9000000001");
        click(forget, R.id.bt);
        waitForToast("Mobile number not registered");
        assertNothingStarted();
    }

    @Test
    public void signUpFromTheFormWithItsOtpMakesAMemberWhoCanLogIn() throws Exception {
        Login login = open(Login.class);
        click(login, R.id.signup_link);
        // The sign-up link turns Login's pager to page 1, where the sign-up fields are.
        assertEquals(1, ((ViewPager) login.findViewById(R.id.pager)).getCurrentItem());
        type(login, R.id.signup_name, "New Person");
        type(login, R.id.signup_mobile, "9555512345");
        type(login, R.id.signup_email, "new.person@example.com");
        type(login, R.id.signup_password, "pass1");
        click(login, R.id.signup_btn);

        Otp otp = next(Otp.class);
        // A wrong code is refused first. server.lastOtp then gives the code the server issued for
        // this number.
        type(otp, R.id.otp, "000000");
        click(otp, R.id.bt);
        waitForToast("Wrong Otp");
        type(otp, R.id.otp, server.lastOtp("9555512345"));
        click(otp, R.id.bt);
        waitForToast("Registration Success");
        next(Login.class);

        logInWith("9555512345", "pass1");
        assertEquals("New Person", text(next(HomeActivity.class), R.id.name_profile));
    }

    @Test
    public void signUpRefusesAMissingNameOrARegisteredNumber() throws Exception {
        // The name is left empty so the name check fires first. Once a name is typed, the number
        // 9876543210, already in use, is refused.
        Login login = open(Login.class);
        type(login, R.id.signup_mobile, "9876543210");
        type(login, R.id.signup_email, "x@example.com");
        type(login, R.id.signup_password, "p");
        click(login, R.id.signup_btn);
        waitForToast("Please Enter Your Name");
        type(login, R.id.signup_name, "Someone");
        click(login, R.id.signup_btn);
        waitForToast("already registered");
        assertNothingStarted();
    }

    // ---------------------------------------------------------------- bank details, contact us, drawer

    @Test
    public void bankDetailsFromLoginsMenuListsTheCompanyBanks() throws Exception {
        Login login = open(Login.class);
        chooseFromMenu(login, R.id.bnk);
        BankDetails banks = next(BankDetails.class);
        ListView list = banks.findViewById(R.id.lv);
        // The adapter is set only when the bank list arrives, so it is polled. By then the loading
        // dialog must be closed.
        waitFor("the bank list", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Row 0 is built through the adapter's getView, as the list would build it, to check its
        // account number and IFSC.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("30214567890", ((TextView) row.findViewById(R.id.tv_acno)).getText().toString());
        assertEquals("SBIN0000691", ((TextView) row.findViewById(R.id.tv_ifsc)).getText().toString());
    }

    @Test
    public void contactUsFromLoginsMenuShowsTheCompanyContacts() throws Exception {
        Login login = open(Login.class);
        chooseFromMenu(login, R.id.contactUs);
        ContactUs contact = next(ContactUs.class);
        assertEquals("Contact Us", contact.getSupportActionBar().getTitle());
        ArrayList<View> found = new ArrayList<>();
        // Finds the support address anywhere in the window and checks that the first match is
        // visible.
        contact.getWindow().getDecorView().findViewsWithText(found, "support@example.com", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void theDrawerOpensEveryScreenItLists() throws Exception {
        HomeActivity home = logIn();
        // LinkedHashMap keeps insertion order, so drawerTo visits the screens in this order and
        // ends with logout. The size check fails when the drawer gains or loses an item without
        // this map changing.
        Map<Integer, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_home, HomeActivity.class);
        screens.put(R.id.nav_wallet, Wallet.class);
        screens.put(R.id.nav_fund_list, ListFundRequest.class);
        screens.put(R.id.nav_dmr, Dmr.class);
        screens.put(R.id.nav_dmr_report, MemberDmrReport.class);
        screens.put(R.id.nav_help, Help.class);
        screens.put(R.id.nav_refer, ReferFriend.class);
        screens.put(R.id.nav_bank, BankDetails.class);
        screens.put(R.id.nav_logout, Login.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(screens.size(), nav.getMenu().size());
        for (Map.Entry<Integer, Class<? extends Activity>> e : screens.entrySet()) {
            drawerTo(home, e.getKey(), e.getValue());
        }
    }

    /** Picks an item of the activity's options menu, as built by the activity. */
    private static void chooseFromMenu(Activity activity, int id) {
        // The PopupMenu supplies an empty Menu for the activity to fill. onCreateOptionsMenu must
        // return true, and the chosen item must exist and be handled.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(id)));
    }
}
