/*
 * Drives the money-transfer screens end to end against the test server. Each test logs the seed
 * member in and reaches a remitter's profile through DmrLogin or the Dmr screen. It then checks
 * both what the screens show and what the server records, reading OTPs and balances back through
 * server.lastOtp and server.balance. The helpers at the end chain screens in the order a user taps
 * them, and each waits in next() for the activity the previous click starts. A default
 * uncaught-exception handler is set before each test and restored after it, so a crash on any app
 * worker thread fails the test.
 */
package com.lanlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Money transfer (DMR): remitters, beneficiaries with OTP, IMPS/NEFT transfers and the reports. */
public class DmrTest extends AppTest {

    /**
     * Mobile number of a remitter the server already knows; the tests expect it to log in as Ravi
     * Kumar with one beneficiary, Sita Devi, at row 0.
     */
    static final String REMITTER = "9000012345";

    /** What the app's worker threads threw: on a phone each of them ends the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * The handler that was in place before this test; noCrash puts it back so later tests and
     * classes run with it.
     */
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void recordCrashes() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Worker threads call this handler on their own threads, which is why crashes is a
        // copy-on-write list. Recording the error instead of letting it end the thread keeps the
        // test running, so noCrash can report the first cause.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noCrash() {
        // Restored before the check, so a failing test still leaves the handler as it found it.
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Only the first crash is attached as the cause; any others stay in the list unreported.
        if (!crashes.isEmpty()) throw new AssertionError("the app crashed", crashes.get(0));
    }

    // ------------------------------------------------------------------ remitter log in, registration, profile

    @Test
    public void knownRemitterLogsInFromHomeTileAndSeesProfile() throws Exception {
        // remitterLogIn returns as soon as the profile activity exists, and its fields are filled
        // later from the server's answer. Waiting on the name first makes the asserts below see
        // loaded values.
        DmrProfile profile = remitterLogIn(REMITTER);
        waitFor("the profile", () -> text(profile, R.id.name).equals("Ravi Kumar"));
        assertEquals(REMITTER, text(profile, R.id.mobile_nmbr));
        assertEquals("New Delhi", text(profile, R.id.city));
        assertEquals("Delhi", text(profile, R.id.state));
        assertEquals("110001", text(profile, R.id.pincode));
        // A remitter with no transfers shows 0 consumed and the full 25000.00 limit;
        // impsTransferDebitsBalanceAndLimit reads the same two fields after a transfer.
        assertEquals("0", text(profile, R.id.total_consumedlimit));
        assertEquals("25000.00", text(profile, R.id.remainig_limit));
    }

    @Test
    public void unknownRemitterIsRefusedWithTheServersMessage() throws Exception {
        DmrLogin login = dmrLogin();
        // The first click, with the number field empty, is refused on the device before any
        // request is sent.
        click(login, R.id.btn_login);
        waitForToast("please enter mobile number");
        type(login, R.id.mob_number, "9000099999");
        click(login, R.id.btn_login);
        waitForToast("Remitter not found");
        // Waiting for the latest dialog to close makes sure the request has ended before the check
        // that no screen was started.
        waitFor("the spinner to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void profileOfAnEndedSessionShowsTheServersMessageAndCloses() throws Exception {
        remitterLogIn(REMITTER);
        post("OPERATIONNAME=login&mobile=9876543210&password=secret");   // the member logs in on another device
        // A fresh profile asks the server with the session that the second login ended. It gets
        // the inactive-account message, closes, and leaves its name field empty.
        DmrProfile profile = open(DmrProfile.class);
        waitFor("the screen to close", profile::isFinishing);
        waitForToast("Your account not active, please login again");
        assertEquals("", text(profile, R.id.name));
    }

    @Test
    public void registeredRemitterCanThenLogIn() throws Exception {
        DmrLogin login = dmrLogin();
        click(login, R.id.btn_registration);
        DmrRegistration reg = next(DmrRegistration.class);
        type(reg, R.id.name, "Asha Verma");
        type(reg, R.id.mob_nmbr, "9000055555");
        type(reg, R.id.pin_code, "560001");
        click(reg, R.id.register);
        waitForToast("Remitter Asha Verma registered");
        // The registration screen is left open; the test goes back to the DmrLogin instance it
        // still holds and logs the new remitter in there.
        waitFor("the registration", () -> !ShadowDialog.getLatestDialog().isShowing());

        type(login, R.id.mob_number, "9000055555");
        click(login, R.id.btn_login);
        DmrProfile profile = next(DmrProfile.class);
        waitFor("the profile", () -> text(profile, R.id.name).equals("Asha Verma"));
        assertEquals("560001", text(profile, R.id.pincode));
        // A newly registered remitter starts with the same 25000.00 limit as the seed one.
        assertEquals("25000.00", text(profile, R.id.remainig_limit));
    }

    // ------------------------------------------------------------------ beneficiaries

    @Test
    public void beneficiaryIsAddedWithTheResentOtp() throws Exception {
        DmrProfile profile = remitterLogIn(REMITTER);
        // The server keeps each OTP it issues, keyed by beneficiary id, so the test reads codes
        // from the server through beneficiaryId instead of from a message.
        DmrAddnewBen add = addForm(profile, "Mohan Lal", "30200011122233", "SBIN0001234");
        Dialog otp = otpDialog();
        // The wait compares against the first code, so it ends only once a second, different code
        // has been issued for the same beneficiary.
        String first = server.lastOtp(beneficiaryId());
        otp.findViewById(R.id.resend_otp).performClick();
        waitFor("a new OTP", () -> !first.equals(server.lastOtp(beneficiaryId())));
        // Only the resent code is submitted, so the test shows that the newer OTP is accepted.
        submitOtp(otp, server.lastOtp(beneficiaryId()));
        waitFor("the form to close", add::isFinishing);

        BenDetailActivity list = beneficiaries(profile);
        // The seed beneficiary is at position 0 and the new one at 1; an account not yet checked
        // shows the Verify label.
        waitFor("two beneficiaries", () -> list.listView.getCount() == 2);
        View row = row(list.listView, 1);
        assertEquals("Mohan Lal", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Verify", ((TextView) row.findViewById(R.id.verify_status)).getText().toString());
    }

    @Test
    public void emptyBeneficiaryFormIsRefusedWithAMessage() throws Exception {
        DmrProfile profile = remitterLogIn(REMITTER);
        waitFor("the profile", () -> text(profile, R.id.name).length() > 0);
        click(profile, R.id.btn_add_ben);
        DmrAddnewBen add = next(DmrAddnewBen.class);
        click(add, R.id.btn_add);
        waitForToast("please enter name");
        assertFalse(add.isFinishing());
    }

    @Test
    public void wrongBeneficiaryOtpIsRefused() throws Exception {
        DmrProfile profile = remitterLogIn(REMITTER);
        DmrAddnewBen add = addForm(profile, "Mohan Lal", "30200011122233", "SBIN0001234");
        // A fixed wrong code: the form must stay open, and a reloaded list must still hold only
        // the seed beneficiary.
        submitOtp(otpDialog(), "000000");
        waitForToast("Wrong OTP");
        assertFalse(add.isFinishing());

        BenDetailActivity list = beneficiaries(profile);
        // The wait is on the adapter rather than on a count, so the assert below checks the
        // server's answer and not an empty list that has not loaded yet.
        waitFor("the list", () -> list.listView.getAdapter() != null);
        assertEquals(1, list.listView.getCount());
    }

    @Test
    public void verifyChecksTheNewBeneficiarysAccount() throws Exception {
        DmrProfile profile = remitterLogIn(REMITTER);
        DmrAddnewBen add = addForm(profile, "Mohan Lal", "30200011122233", "SBIN0001234");
        submitOtp(otpDialog(), server.lastOtp(beneficiaryId()));
        waitFor("the form to close", add::isFinishing);

        BenDetailActivity list = beneficiaries(profile);
        // Tapping the Verify label of row 1 starts the account check; the wait ends when that
        // row's label is empty, which is how a verified row is shown.
        row(list.listView, 1).findViewById(R.id.verify_status).performClick();
        waitFor("the verified row", () -> list.listView.getChildCount() == 2
                && ((TextView) list.listView.getChildAt(1).findViewById(R.id.verify_status)).getText().length() == 0);
    }

    @Test
    public void deleteAsksForTheOtpAndRefusesAWrongOne() throws Exception {
        // The seed beneficiary is the only row; the server knows it as B2001, the id used for its
        // OTP below.
        BenDetailActivity list = beneficiaries(remitterLogIn(REMITTER));
        row(list.listView, 0).findViewById(R.id.btn_delete).performClick();
        // An empty OTP is refused on the device; otpDialog then again finds a showing OTP dialog
        // for the wrong-code attempt.
        submitOtp(otpDialog(), "");
        waitForToast("please enter otp");
        submitOtp(otpDialog(), "000000");
        waitForToast("Wrong OTP");
        // A second list screen loads afresh from the server, which shows that the wrong code kept
        // the beneficiary.
        BenDetailActivity again = open(BenDetailActivity.class);
        waitFor("the kept beneficiary", () -> again.listView.getCount() == 1);

        // Clears the recorded dialogs, so otpDialog cannot return the earlier OTP dialog and
        // instead waits for the one the new delete tap opens.
        ShadowDialog.reset();
        row(list.listView, 0).findViewById(R.id.btn_delete).performClick();
        // The right code for B2001 deletes it, and the original list screen empties.
        submitOtp(otpDialog(), server.lastOtp("B2001"));
        waitFor("the empty list", () -> list.listView.getCount() == 0);
    }

    // ------------------------------------------------------------------ transfers

    @Test
    public void impsTransferDebitsBalanceAndLimit() throws Exception {
        DmrProfile profile = remitterLogIn(REMITTER);
        // 500 by IMPS from the member's wallet takes the balance from 1000.00 to 495.00, that is
        // 500 plus the 5.00 charge the report shows. The remitter's limit drops from 25000.00 to
        // 24500.00.
        transfer(profile, R.id.btn_imps, "IMPS", "500");
        waitForToast("sent to Sita Devi by IMPS");
        assertEquals(new BigDecimal("495.00"), server.balance("9876543210"));

        // A new profile instance reads the limit from the server again.
        DmrProfile again = open(DmrProfile.class);
        waitFor("the new limit", () -> text(again, R.id.remainig_limit).equals("24500.00"));
        assertEquals("500", text(again, R.id.total_consumedlimit));
    }

    @Test
    public void transferSpinnerStaysUpUntilTheServerAnswers() throws Exception {
        BenDetailActivity list = beneficiaries(remitterLogIn(REMITTER));
        row(list.listView, 0).findViewById(R.id.btn_imps).performClick();
        DmrTransferAmount screen = next(DmrTransferAmount.class);
        type(screen, R.id.amount, "500");
        // Holding the lock keeps the server from answering, and the 300 ms sleep gives the worker
        // thread time to send the request. The spinner must therefore still be showing while the
        // answer is pending.
        synchronized (server) { // it answers under this lock
            click(screen, R.id.btn_transfer);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // Leaving the block releases the lock; the screen closes once the answer arrives.
        waitFor("the transfer", screen::isFinishing);
    }

    @Test
    public void neftTransferWithoutAmountOrOverTheLimitIsRefused() throws Exception {
        // An empty amount is refused on the device and the screen stays open. 30000 then goes to
        // the server, which refuses it as over the 25000.00 limit; the screen closes and the
        // balance stays at 1000.00.
        DmrTransferAmount screen = transfer(remitterLogIn(REMITTER), R.id.btn_neft, "NEFT", "");
        waitForToast("please enter amount");
        assertFalse(screen.isFinishing());

        type(screen, R.id.amount, "30000");
        click(screen, R.id.btn_transfer);
        waitForToast("exceeds the remitter's remaining limit");
        waitFor("the screen to close", screen::isFinishing);
        assertEquals(new BigDecimal("1000.00"), server.balance("9876543210"));
    }

    // ------------------------------------------------------------------ Dmr screen and reports

    @Test
    public void sendMoneyTabLooksUpTheRemitter() throws Exception {
        // The Dmr screen's send-money tab uses the same mob_number and btn_login ids as DmrLogin,
        // and a known number also leads to DmrProfile.
        Dmr dmr = drawerTo(logIn(), R.id.nav_dmr, Dmr.class);
        type(dmr, R.id.mob_number, "9000099999");
        click(dmr, R.id.btn_login);
        waitForToast("Remitter not found");

        type(dmr, R.id.mob_number, REMITTER);
        click(dmr, R.id.btn_login);
        DmrProfile profile = next(DmrProfile.class);
        waitFor("the profile", () -> text(profile, R.id.name).equals("Ravi Kumar"));
    }

    @Test
    public void txnReportTabShowsNoRecordThenTheTransfer() throws Exception {
        HomeActivity home = logIn();
        Dmr empty;
        synchronized (server) { // it answers under this lock: the reply comes once the screen is laid out, as on a phone
            empty = drawerTo(home, R.id.nav_dmr, Dmr.class);
            // This wait runs inside the lock and ends when no layout is pending, so the
            // empty-report reply is handled only after the first layout.
            waitFor("the layout", () -> !empty.getWindow().getDecorView().isLayoutRequested());
        }
        // With no transfers yet, the report shows its no-record panel.
        waitFor("the no record panel", () -> empty.findViewById(R.id.norecord).getVisibility() == View.VISIBLE);

        // After one transfer, a fresh Dmr screen lists it: the receiver in to, 500.00 in acno and
        // the 5.00 charge in chrg, with the no-record panel hidden.
        sendFiveHundred();
        Dmr dmr = drawerTo(home, R.id.nav_dmr, Dmr.class);
        ListView list = (ListView) dmr.findViewById(R.id.list_search);
        View row = row(list, 0);
        assertEquals(View.GONE, dmr.findViewById(R.id.norecord).getVisibility());
        assertEquals("Sita Devi", ((TextView) row.findViewById(R.id.to)).getText().toString());
        assertEquals("500.00", ((TextView) row.findViewById(R.id.acno)).getText().toString());
        assertEquals("5.00", ((TextView) row.findViewById(R.id.chrg)).getText().toString());
    }

    @Test
    public void txnReportDatePickerOutlivesARotation() throws Exception {
        logIn();
        // Built directly rather than from the drawer, so the controller can recreate the activity
        // as a rotation does.
        ActivityController<Dmr> controller = Robolectric.buildActivity(Dmr.class).setup();
        // The tap shows the date picker fragment. After recreate the test finds it by its tag, and
        // its callback must write into the new screen's serch_et.
        controller.get().findViewById(R.id.lll).performClick();
        ShadowLooper.idleMainLooper();
        controller.recreate();
        Dmr dmr = controller.get();
        DMRTXNReport.DatePickerFragment picker = (DMRTXNReport.DatePickerFragment) dmr.getFragmentManager().findFragmentByTag("datePicker");
        // Month index 11 shows as 12 because DatePicker months count from zero.
        picker.onDateSet(null, 2026, 11, 18);
        assertEquals("18/12/2026", text(dmr, R.id.serch_et));
    }

    @Test
    public void memberDmrReportListsTheTransfer() throws Exception {
        HomeActivity home = logIn();
        sendFiveHundred();
        // The member's own report from the drawer: one row after one transfer, with member id,
        // remitter mobile, receiver, account, amount and status.
        MemberDmrReport report = drawerTo(home, R.id.nav_dmr_report, MemberDmrReport.class);
        View row = row(report.listView, 0);
        assertEquals(1, report.listView.getCount());
        assertEquals("M1001", ((TextView) row.findViewById(R.id.mem_id)).getText().toString());
        assertEquals(REMITTER, ((TextView) row.findViewById(R.id.sender_mob)).getText().toString());
        assertEquals("Sita Devi", ((TextView) row.findViewById(R.id.receiver_mob)).getText().toString());
        assertEquals("50100012345678", ((TextView) row.findViewById(R.id.accnt_nmbr)).getText().toString());
        assertEquals("500.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("Success", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Home's money-transfer tile, after logging the member in. */
    private static DmrLogin dmrLogin() throws Exception {
        // The tile starts DmrLogin; next() waits for it and fails if some other screen starts
        // instead.
        click(logIn(), R.id.money_transfer);
        return next(DmrLogin.class);
    }

    /**
     * Returns once the profile starts, before its data has loaded, so callers wait on its fields.
     */
    private static DmrProfile remitterLogIn(String mobile) throws Exception {
        DmrLogin login = dmrLogin();
        type(login, R.id.mob_number, mobile);
        click(login, R.id.btn_login);
        return next(DmrProfile.class);
    }

    /** Waits for the profile's lookup (it stores the remitter id), then fills and sends the add form. */
    private static DmrAddnewBen addForm(DmrProfile profile, String name, String account, String ifsc) throws Exception {
        waitFor("the profile", () -> text(profile, R.id.name).length() > 0);
        click(profile, R.id.btn_add_ben);
        DmrAddnewBen add = next(DmrAddnewBen.class);
        type(add, R.id.ben_name, name);
        // A fixed beneficiary mobile; only name, account and IFSC change from call to call.
        type(add, R.id.ben_mob_nmbr, "9811122233");
        type(add, R.id.ben_accnt_nmbr, account);
        type(add, R.id.ben_ifsc_code, ifsc);
        click(add, R.id.btn_add);
        return add;
    }

    /** The id of the beneficiary the server added last (ids are B + a running number). */
    private static String beneficiaryId() {
        // Scans B10100 down to B10001 and returns the first id that has an OTP, which is the
        // highest such id in that range; returns null if none has one.
        for (long n = 10100; n > 10000; n--) {
            if (server.lastOtp("B" + n) != null) return "B" + n;
        }
        return null;
    }

    private static Dialog otpDialog() throws Exception {
        // The latest dialog can be a progress spinner, so the check on the otp field makes the
        // wait end only when the OTP dialog itself is showing.
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.otp) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void submitOtp(Dialog dialog, String otp) {
        ((EditText) dialog.findViewById(R.id.otp)).setText(otp);
        // Idling runs what the click posted on the main looper; the server's answer comes later,
        // so callers wait for its effect.
        dialog.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static BenDetailActivity beneficiaries(DmrProfile profile) throws Exception {
        click(profile, R.id.btn_ben_detl);
        return next(BenDetailActivity.class);
    }

    /** A laid-out row of the list, once the list has it. */
    private static View row(ListView list, int i) throws Exception {
        // Counts laid-out children rather than adapter items, so the returned view is a real row
        // whose buttons can be clicked.
        waitFor("row " + i, () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** From the profile: the beneficiary list, the seed beneficiary's IMPS or NEFT button, the amount, Transfer. */
    private static DmrTransferAmount transfer(DmrProfile profile, int button, String mode, String amount) throws Exception {
        BenDetailActivity list = beneficiaries(profile);
        // Row 0 is the seed beneficiary; the asserts check that the amount screen received her
        // details and the chosen mode.
        row(list.listView, 0).findViewById(button).performClick();
        DmrTransferAmount screen = next(DmrTransferAmount.class);
        assertEquals("Sita Devi", text(screen, R.id.name));
        assertEquals("50100012345678", text(screen, R.id.accnt_nmbr));
        assertEquals("HDFC0000123", text(screen, R.id.ifsc_code));
        assertEquals(mode, text(screen, R.id.trans_type));
        type(screen, R.id.amount, amount);
        // The click only sends the request; callers wait for a toast or for the screen to finish.
        click(screen, R.id.btn_transfer);
        return screen;
    }

    /** Sends Rs 500 to the seed beneficiary through the money-transfer screens of the logged-in member. */
    private static void sendFiveHundred() throws Exception {
        // Opened directly, without going through Home's tile, for the member who is already logged
        // in.
        DmrLogin login = open(DmrLogin.class);
        type(login, R.id.mob_number, REMITTER);
        click(login, R.id.btn_login);
        DmrTransferAmount screen = transfer(next(DmrProfile.class), R.id.btn_imps, "IMPS", "500");
        // Waits for the amount screen to finish, then checks the debit: 1000.00 − 500 − 5.00
        // charge = 495.00.
        waitFor("the transfer", screen::isFinishing);
        assertEquals(new BigDecimal("495.00"), server.balance("9876543210"));
    }

}
