/*
 * Drives the recharge and bill-payment screens from Home's tiles against the test server, checking
 * both the screens and the wallet balance the server holds. Most tests chain the helpers at the
 * end. openMobile waits for the server to fill operator and circle for a number, confirm types the
 * amount and reaches OrderPage, and payFromWallet reaches RechargeStatus. Input checks go through
 * expectToast, which reads the toast right after one click, so those refusals must happen on the
 * device without a request. A contacts provider that one test registers supplies picked phone
 * numbers.
 */
package com.lanlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Recharges and bill payments from Home's tiles, paying from the wallet or online, and the history. */
public class RechargeTest extends AppTest {

    /**
     * The member logIn uses. The tests expect its wallet at 1000.00 before any payment, and a
     * wallet payment debits exactly the amount: 199 leaves 801.00.
     */
    static final String MEMBER = "9876543210";

    // ------------------------------------------------------------------ mobile and plans

    @Test
    public void prepaidRechargeFromWallet() throws Exception {
        Mobile mobile = openMobile(logIn(), R.id.laypripaid, "9876500001", "AT", "DL");
        // The spinners show the names for the codes the lookup returned, AT and DL.
        assertEquals("Airtel", shown(mobile, R.id.spinner2));
        assertEquals("Delhi", shown(mobile, R.id.spinner1));
        // Wallet payment adds no charge: 1000.00 − 199 = 801.00.
        RechargeStatus status = payFromWallet(confirm(mobile, R.id.amount, "199", R.id.recharge));
        assertEquals("Mobile Number", text(status, R.id.namecat));
        assertEquals("9876500001", text(status, R.id.mobile));
        assertEquals("Airtel", text(status, R.id.opretor));
        assertEquals("Prepaid-Mobile", text(status, R.id.type));
        assertEquals("199", text(status, R.id.amount));
        assertEquals("Success", text(status, R.id.status));
        assertTrue(text(status, R.id.opmsg).contains("Recharge of Rs 199.00 for 9876500001 successful"));
        assertEquals(new BigDecimal("801.00"), server.balance(MEMBER));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void postpaidBillThenLastBillsRefillTheForm() throws Exception {
        // The server returns VFP and MU for this postpaid number, and the status screen names the
        // operator for VFP.
        Mobile mobile = openMobile(logIn(), R.id.laypostpaid, "9123400001", "VFP", "MU");
        RechargeStatus status = payFromWallet(confirm(mobile, R.id.amount, "350", R.id.recharge));
        assertEquals("Vodafone Postpaid", text(status, R.id.opretor));
        assertEquals("Postpaid-Mobile", text(status, R.id.type));
        assertEquals(new BigDecimal("650.00"), server.balance(MEMBER));

        // OK on the status screen starts Home again, which reads the new balance of 650.00 from
        // the server.
        click(status, R.id.ok_btn);
        HomeActivity home = next(HomeActivity.class);
        waitFor("the new balance on Home", () -> text(home, R.id.mybal).contains("650.00"));
        click(home, R.id.laypostpaid);
        Mobile again = next(Mobile.class);
        ListView recent = again.findViewById(R.id.recentrecharge);
        // The last-bills list under the number field holds the one bill just paid.
        waitFor("the last bills on screen", () -> recent.getChildCount() == 1);
        // Typing a digit hides the recent panel at once; clearing the field brings it back with
        // the same row.
        type(again, R.id.number, "5");
        assertEquals(View.GONE, again.findViewById(R.id.layRecent).getVisibility());
        type(again, R.id.number, "");
        waitFor("the last bills again", () -> recent.isShown() && recent.getChildCount() == 1);
        View row = recent.getChildAt(0);
        assertEquals("9123400001", ((TextView) row.findViewById(R.id.mob)).getText().toString());
        // Tapping the row refills the number and the operator and circle codes, checked right
        // after the main looper runs.
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("9123400001", text(again, R.id.number));
        assertEquals("VFP", again.operatorcode);
        assertEquals("MU", again.circlecode);
    }

    @Test
    public void browsePlansPutsThePickedPriceInTheAmount() throws Exception {
        Mobile mobile = openMobile(logIn(), R.id.laypripaid, "9876500001", "AT", "DL");
        click(mobile, R.id.browse);
        TabPagerActivity plans = next(TabPagerActivity.class);
        // Waits for both tab fragments, all plans and SMS plans, before reading their lists.
        waitFor("the plan tabs", () -> plans.getSupportFragmentManager().getFragments().size() == 2);
        assertEquals(2, ((TabLayout) plans.findViewById(R.id.tab_layout)).getTabCount());
        ListView all = planList(plans, BrowsePlan.class), sms = planList(plans, SMSPlan.class);
        // 5 and 2 are the counts of plans the server has for AT in DL, one list per tab.
        assertEquals(5, all.getAdapter().getCount());
        assertEquals(2, sms.getAdapter().getCount());
        // getView builds a row straight from the adapter, so the check does not depend on the
        // pager page being laid out.
        View row = sms.getAdapter().getView(0, null, sms);
        assertEquals("Rs 26", ((TextView) row.findViewById(R.id.price)).getText().toString());
        // Tapping the price closes the plans screen and hands back the number without its Rs
        // prefix, so 26 becomes the amount.
        row.findViewById(R.id.price).performClick();
        assertTrue(plans.isFinishing());
        assertEquals("26", text(mobile, R.id.amount));
    }

    @Test
    public void plansRefusedForAnOperatorWithoutPlans() throws Exception {
        // The server has no plans for BS in KA, so the screen shows a toast and no tabs.
        Mobile mobile = openMobile(logIn(), R.id.laypripaid, "9400000001", "BS", "KA");
        click(mobile, R.id.browse);
        TabPagerActivity plans = next(TabPagerActivity.class);
        waitForToast("No Plans Found");
        assertEquals(0, ((TabLayout) plans.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void numberPickedFromContactsIsTrimmedAndLookedUp() throws Exception {
        // Registers the Contacts class below under the com.android.contacts authority, so the
        // picked contact URIs resolve to it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        click(logIn(), R.id.laypripaid);
        Mobile mobile = next(Mobile.class);
        click(mobile, R.id.contact);
        // The contact button starts a pick for a result; the test delivers the result itself with
        // receiveResult.
        Intent pick = shadowOf(mobile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(mobile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/1")));
        // The picked number has +91 and spaces. It is stored as 9876500001, and the lookup then
        // fills AT and DL.
        assertEquals("9876500001", text(mobile, R.id.number));
        waitFor("operator and circle", () -> "AT".equals(mobile.operatorcode) && "DL".equals(mobile.circlecode));

        // Contact 2's five-digit number is refused, and the field is cleared.
        shadowOf(mobile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/2")));
        waitForToast("This is not a valid number");
        assertEquals("", text(mobile, R.id.number));
    }

    /** The phone's contacts: contact 1 has "+91 98765 00001", contact 2 a short number. */
    public static class Contacts extends ContentProvider {
        /**
         * Indexed by the contact id that the phone query passes as its first argument; index 0 is
         * null, so ids 1 and 2 map to the two numbers.
         */
        static final String[] PHONES = { null, "+91 98765 00001", "98765" };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The contact row query answers with the id taken from the URI's last segment and a
            // has_phone_number of 1.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
                contact.addRow(new Object[] { uri.getLastPathSegment(), "Friend", "1" });
                return contact;
            }
            MatrixCursor phone = new MatrixCursor(new String[] { "data1" });   // Phone.NUMBER
            // Any other query is treated as the phone lookup; args[0] must be the contact id as
            // text, otherwise parseInt throws.
            phone.addRow(new Object[] { PHONES[Integer.parseInt(args[0])] });
            return phone;
        }

        /**
         * The write and type operations return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void mobileChecksItsInput() throws Exception {
        click(logIn(), R.id.laypripaid);
        Mobile mobile = next(Mobile.class);
        // The refusals are checked in the order the screen validates: number, operator, circle,
        // amount, then minimum amount.
        expectToast(mobile, R.id.recharge, "Enter valid Mobile number");
        type(mobile, R.id.number, "9000000001");   // no operator known for this number
        // The lookup shows a spinner; waiting for it to close keeps a late answer from changing
        // the selections checked below.
        waitFor("the lookup", () -> !dialogShowing());
        expectToast(mobile, R.id.recharge, "Please Select Operator");
        // The spinners start unselected and are refused there; position 1 is the first entry that
        // passes.
        select(mobile, R.id.spinner2, 1);
        expectToast(mobile, R.id.recharge, "Please Select Circle");
        select(mobile, R.id.spinner1, 1);
        expectToast(mobile, R.id.recharge, "Please Enter Amount");
        type(mobile, R.id.amount, "3");
        // 3 is refused, because the amount must be more than Rs 3.
        expectToast(mobile, R.id.recharge, "Please Enter Amount More Then Rs 3");
        // None of the refusals starts OrderPage.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ DTH, data card, landline, electricity

    @Test
    public void dthRechargeFromWallet() throws Exception {
        click(logIn(), R.id.laydthrecharge);
        DTH dth = next(DTH.class);
        select(dth, R.id.spinner2, 1);
        type(dth, R.id.dthnumber, "1234567890");
        // DTH pays through its datarecharge button: 1000.00 − 250 = 750.00.
        RechargeStatus status = payFromWallet(confirm(dth, R.id.amount, "250", R.id.datarecharge));
        assertEquals("DTH Number", text(status, R.id.namecat));
        assertEquals("Tata Sky", text(status, R.id.opretor));
        assertEquals(new BigDecimal("750.00"), server.balance(MEMBER));
    }

    @Test
    public void dataCardRechargeFromWallet() throws Exception {
        click(logIn(), R.id.laydatacard);
        DataCard card = next(DataCard.class);
        // Position 2 of the data-card operators appears as Airtel 4G Dongle on the status screen.
        select(card, R.id.spinner2, 2);
        type(card, R.id.datacard_number, "8800112233");
        RechargeStatus status = payFromWallet(confirm(card, R.id.amount, "249", R.id.datarecharge));
        assertEquals("Airtel 4G Dongle", text(status, R.id.opretor));
        assertEquals("Datacard", text(status, R.id.type));
        assertEquals(new BigDecimal("751.00"), server.balance(MEMBER));
    }

    @Test
    public void landlineBillFromWallet() throws Exception {
        click(logIn(), R.id.laylandlinerecharge);
        LandLine land = next(LandLine.class);
        select(land, R.id.spinner2, 1);
        // The status screen shows the STD code and number joined with a hyphen, 011-23456789.
        type(land, R.id.std_code, "011");
        type(land, R.id.landlinenumber, "23456789");
        type(land, R.id.acnumber, "ACC778899");
        RechargeStatus status = payFromWallet(confirm(land, R.id.amount, "560", R.id.datarecharge));
        assertEquals("011-23456789", text(status, R.id.mobile));
        assertEquals("BSNL Landline", text(status, R.id.opretor));
        assertEquals(new BigDecimal("440.00"), server.balance(MEMBER));
    }

    @Test
    public void electricityBillFetchedThenPaidFromWallet() throws Exception {
        click(logIn(), R.id.layele);
        Electricity elec = next(Electricity.class);
        select(elec, R.id.elec_provider, 1);
        type(elec, R.id.ca_no, "1234567890");
        // View details fetches the bill for the consumer number and shows it in tv_details once it
        // has loaded.
        click(elec, R.id.tv_viewdetails);
        TextView details = elec.findViewById(R.id.tv_details);
        waitFor("the bill", details::isShown);
        // The amount paid below is typed by the test and is not filled in from the fetched bill.
        assertEquals("Name: Anil Kumar\nAmount: 450.00\nDue Date: 10-01-2027\n", details.getText().toString());
        type(elec, R.id.custnumabre_edit, "9811122233");
        RechargeStatus status = payFromWallet(confirm(elec, R.id.amount_edit, "450", R.id.recharge));
        assertEquals("A/c Number", text(status, R.id.namecat));
        assertEquals("BSES Rajdhani", text(status, R.id.opretor));
        assertEquals("Electricity", text(status, R.id.type));
        assertEquals(new BigDecimal("550.00"), server.balance(MEMBER));
    }

    @Test
    public void serviceScreensCheckTheirInput() throws Exception {
        HomeActivity home = logIn();
        click(home, R.id.laydthrecharge);
        DTH dth = next(DTH.class);
        type(dth, R.id.dthnumber, "123456");
        // Six digits are refused as a DTH number; twelve pass that check and reach the operator
        // check.
        expectToast(dth, R.id.datarecharge, "Enter DTH Number");
        type(dth, R.id.dthnumber, "123456789012");
        expectToast(dth, R.id.datarecharge, "Select Operator");
        select(dth, R.id.spinner2, 1);
        expectToast(dth, R.id.datarecharge, "Enter Amount");

        click(home, R.id.laydatacard);
        DataCard card = next(DataCard.class);
        expectToast(card, R.id.datarecharge, "Enter card Number");

        click(home, R.id.laylandlinerecharge);
        LandLine land = next(LandLine.class);
        type(land, R.id.landlinenumber, "23456789");
        expectToast(land, R.id.datarecharge, "Enter LandLine Number");   // no STD code

        click(home, R.id.layele);
        Electricity elec = next(Electricity.class);
        // The two buttons check in a different order: recharge checks the provider first, view
        // details checks the consumer number first.
        expectToast(elec, R.id.recharge, "Please Select Provider");
        expectToast(elec, R.id.tv_viewdetails, "Enter Valid Consumer Number");
        type(elec, R.id.ca_no, "5555555");
        expectToast(elec, R.id.tv_viewdetails, "Select Provider");
        select(elec, R.id.elec_provider, 2);
        expectToast(elec, R.id.recharge, "Please Enter Amount");
        type(elec, R.id.amount_edit, "100");
        expectToast(elec, R.id.recharge, "Please Enter Customer Number");
        click(elec, R.id.tv_viewdetails);
        TextView details = elec.findViewById(R.id.tv_details);
        waitFor("the bill", details::isShown);
        // An unknown consumer number still shows details, starting with Bill: Not found and the
        // number.
        assertTrue(details.getText().toString().startsWith("Bill: Not found\nCA Number: 5555555"));
        // None of the refusals started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ paying

    @Test
    public void walletRefusesMoreThanTheBalance() throws Exception {
        Mobile mobile = openMobile(logIn(), R.id.laypripaid, "9876500001", "AT", "DL");
        // 1500 is more than the 1000.00 balance, so the server refuses it, the order page stays
        // open and nothing is debited.
        OrderPage order = confirm(mobile, R.id.amount, "1500", R.id.recharge);
        click(order, R.id.pay_wallet);
        waitForToast("Insufficient Balance");
        waitFor("the spinner to close", () -> !dialogShowing());
        assertFalse(order.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(new BigDecimal("1000.00"), server.balance(MEMBER));
    }

    @Test
    public void payOnlineGoesThroughTheGatewayAndShowsTheStatus() throws Exception {
        Mobile mobile = openMobile(logIn(), R.id.laypripaid, "9876500001", "AT", "DL");
        OrderPage order = confirm(mobile, R.id.amount, "199", R.id.recharge);
        // Pay online starts Webview with the order's map, whose userid is the member, and closes
        // the order page.
        click(order, R.id.pay_online);
        Webview web = next(Webview.class);
        assertTrue(order.isFinishing());
        assertEquals(MEMBER, ((Map<?, ?>) web.getIntent().getSerializableExtra("map")).get("userid"));
        WebView view = web.findViewById(R.id.webview);
        String page = shadowOf(view).getLastLoadedUrl();
        // The WebView loads the gateway's pay page: the configured gateway_url with /fts swapped
        // for /pay, plus the transaction type and a temporary id.
        assertTrue(page, page.startsWith(web.getString(R.string.gateway_url).replace("/fts", "/pay") + "?ttype=NBFundTransfer&tempTxnId="));
        // Fetching that page over HTTP returns what the gateway shows, including the customer
        // line.
        String html = get(page);
        assertTrue(html, html.contains("Customer: test.member@example.com"));
        // The page's link back carries the return URL HTML-escaped, so &amp; is turned back into &
        // before the URL is used.
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(back.find());
        String returnUrl = back.group(1).replace("&amp;", "&");
        assertTrue(returnUrl, returnUrl.startsWith(web.getString(R.string.pg_return_url)));
        // The WebView client handles the return URL itself instead of loading it, and that starts
        // FinalRecharge.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, returnUrl));

        FinalRecharge result = next(FinalRecharge.class);
        waitFor("the payment status", () -> text(result, R.id.status).length() > 0);
        // The order id is whatever follows id= in the return URL; the status line names it, the
        // number, the amount and Pending.
        String id = returnUrl.substring(returnUrl.indexOf("id=") + 3);
        assertEquals("Order " + id + ", recharge of 9876500001 of Rs 199.00: Pending", text(result, R.id.status));
        assertEquals("9876500001", text(result, R.id.mobile));
        assertEquals("Airtel", text(result, R.id.opretor));
        assertEquals("199", text(result, R.id.amount));
        assertFalse(dialogShowing());
        // An online payment left pending does not touch the wallet, which stays at 1000.00.
        assertEquals(new BigDecimal("1000.00"), server.balance(MEMBER));
    }

    // ------------------------------------------------------------------ history

    @Test
    public void historyListsSearchesAndTakesADispute() throws Exception {
        Mobile mobile = openMobile(logIn(), R.id.laypripaid, "9876500001", "AT", "DL");
        RechargeStatus status = payFromWallet(confirm(mobile, R.id.amount, "199", R.id.recharge));
        click(status, R.id.ok_btn);
        HomeActivity home = next(HomeActivity.class);
        click(home, R.id.layhistory);
        Transaction history = next(Transaction.class);
        ListView list = history.findViewById(R.id.list_search);
        // Waits only for the adapter; the single Success row of 199.00 is read through getView.
        waitFor("the history", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("9876500001", ((TextView) row.findViewById(R.id.mob)).getText().toString());
        assertEquals("199.00", ((TextView) row.findViewById(R.id.amt)).getText().toString());
        assertEquals("Success", ((TextView) row.findViewById(R.id.status)).getText().toString());
        String transId = ((TextView) row.findViewById(R.id.transaction)).getText().toString();

        // The search filters at once: 91 matches nothing and shows the no-record panel, while
        // 98765 matches the recharged number.
        type(history, R.id.serch_et, "91");
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(history.findViewById(R.id.norecord).isShown());
        type(history, R.id.serch_et, "98765");
        assertEquals(1, list.getAdapter().getCount());

        // The row's add button opens the dispute dialog, and OK with an empty query is refused by
        // a toast shown at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.add_bt).performClick();
        Dialog dispute = ShadowDialog.getLatestDialog();
        dispute.findViewById(R.id.bt_ok).performClick();
        assertEquals("Please Enter Your Query", ShadowToast.getTextOfLatestToast());
        ((EditText) dispute.findViewById(R.id.query)).setText("Balance not credited");
        dispute.findViewById(R.id.bt_ok).performClick();
        // With a query typed, the dispute is sent for the transaction id read from the row
        // earlier, and the dialog closes once the server confirms.
        waitForToast("registered for transaction " + transId);
        waitFor("the dispute dialog to close", () -> !dispute.isShowing());
    }

    @Test
    public void historyWithoutRechargesSaysSo() throws Exception {
        click(logIn(), R.id.layhistory);
        next(Transaction.class);
        // With no recharges, the history screen shows a toast instead of rows.
        waitForToast("No Record Found");
    }

    @Test
    public void historyAfterALoginElsewhereSendsBackToLogin() throws Exception {
        HomeActivity home = logIn();
        post("OPERATIONNAME=login&mobile=" + MEMBER + "&password=secret");   // the member logs in on another device
        click(home, R.id.layhistory);
        next(Transaction.class);
        // The history request made with the ended session gets the other-device message, and the
        // app returns to Login.
        waitForToast("Other Device Is Logged Please Login Again !!");
        next(Login.class);
    }

    // ------------------------------------------------------------------ helpers

    /** Opens Mobile from a Home tile and types a number whose operator and circle the server knows. */
    private static Mobile openMobile(HomeActivity home, int tile, String number, String operator, String circle) throws Exception {
        // The wait ends only when both codes match, that is once the server's lookup for this
        // number has answered.
        click(home, tile);
        Mobile mobile = next(Mobile.class);
        type(mobile, R.id.number, number);
        waitFor("operator and circle of " + number, () -> operator.equals(mobile.operatorcode) && circle.equals(mobile.circlecode));
        return mobile;
    }

    private static OrderPage confirm(Activity screen, int amountField, String amount, int button) throws Exception {
        type(screen, amountField, amount);
        click(screen, button);
        OrderPage order = next(OrderPage.class);
        // The amount label uses the rupee string resource; replacing it with Rs lets the check
        // compare against plain text such as Rs 199.
        assertEquals("Rs " + amount, text(order, R.id.order_amount).replace(order.getString(R.string.Rs), "Rs"));
        return order;
    }

    private static RechargeStatus payFromWallet(OrderPage order) throws Exception {
        click(order, R.id.pay_wallet);
        // Returns once RechargeStatus starts; next() fails if some other screen starts first.
        return next(RechargeStatus.class);
    }

    private static void select(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Runs what the selection posted to the main looper, such as the spinner's listener.
        ShadowLooper.idleMainLooper();
    }

    private static String shown(Activity screen, int spinner) {
        // Reads the tv_serName label inside the spinner's selected row, which holds the shown name
        // rather than the code.
        return ((TextView) ((Spinner) screen.findViewById(spinner)).getSelectedView().findViewById(R.id.tv_serName)).getText().toString();
    }

    private static void expectToast(Activity screen, int button, String words) {
        // Clears earlier toasts so one from a previous step cannot pass the check; the assert runs
        // right after the click, without waiting.
        ShadowToast.reset();
        click(screen, button);
        assertTrue("toast " + words + " but " + ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(words));
    }

    private static boolean dialogShowing() {
        // Null before any dialog has been shown in this test.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private static ListView planList(TabPagerActivity plans, Class<? extends Fragment> tab) {
        // Finds a tab by its fragment class, so the check does not depend on the pager's order,
        // and fails if that tab is missing.
        for (Fragment f : plans.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.browse_list);
        throw new AssertionError("no " + tab.getSimpleName() + " tab");
    }

}
