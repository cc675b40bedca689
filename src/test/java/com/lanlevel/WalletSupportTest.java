/*
 * Drives the wallet, fund-request, payment-result, help and refer-a-friend screens end to end
 * under Robolectric, using the login, drawer, typing, clicking and waiting helpers inherited from
 * AppTest. Each test logs in, opens a screen from the navigation drawer, fills fields and taps
 * buttons, then waits for a toast or a view change instead of asserting at once. Where money
 * moves, balances are also read from the test server, so the screen and the server are checked
 * against each other. The two private helpers at the end open the wallet's fund tab and pick a
 * spinner entry by its label.
 */
package com.lanlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Wallet transfer, fund requests, the wallet payment result, help tickets and refer a friend. */
public class WalletSupportTest extends AppTest {

    // ------------------------------------------------------------------ wallet transfer

    @Test
    public void walletTransferMovesBalanceAndRefreshesIt() throws Exception {
        Wallet wallet = drawerTo(logIn(), R.id.nav_wallet, Wallet.class);
        TextView bal = (TextView) wallet.findViewById(R.id.mybal);
        // The starting balance is 1000.00, and the label uses two spaces after "Rs.", so the exact
        // text is compared.
        assertEquals("Rs.  1000.00", bal.getText().toString());

        type(wallet, R.id.transfer_mobile, "9123456789");
        type(wallet, R.id.transfer_amount, "150");
        click(wallet, R.id.transfer_btn);
        waitForToast("transferred to Second Member");
        // The toast can arrive before the label updates, so the test polls for 1000 - 150 = 850
        // instead of reading the label once.
        waitFor("the balance to refresh", () -> bal.getText().toString().equals("Rs.  850.00"));
        assertEquals(new BigDecimal("850.00"), server.balance("9876543210"));
        // The receiver ends at 400.00, so it held 250.00 before receiving the 150.
        assertEquals(new BigDecimal("400.00"), server.balance("9123456789"));
        // The amount field is cleared only on success; the refused attempt in the next test keeps
        // what was typed.
        assertEquals("", text(wallet, R.id.transfer_amount));
    }

    @Test
    public void walletTransferRefusesBadInputAndAnAmountAboveTheBalance() throws Exception {
        Wallet wallet = drawerTo(logIn(), R.id.nav_wallet, Wallet.class);
        // A nine-digit number trips the mobile check before the amount is looked at.
        type(wallet, R.id.transfer_mobile, "912345678");
        type(wallet, R.id.transfer_amount, "10");
        click(wallet, R.id.transfer_btn);
        waitForToast("Enter 10 Digit Mobile Number");

        type(wallet, R.id.transfer_mobile, "9123456789");
        type(wallet, R.id.transfer_amount, "");
        click(wallet, R.id.transfer_btn);
        waitForToast("Please Enter Amount");

        // This is one paisa above the 1000.00 balance, the smallest amount that should be refused.
        type(wallet, R.id.transfer_amount, "1000.01");
        click(wallet, R.id.transfer_btn);
        waitForToast("Insufficient Balance");
        // After a refusal the server balance, the typed amount and the balance label are all
        // unchanged.
        assertEquals(new BigDecimal("1000.00"), server.balance("9876543210"));
        assertEquals("1000.01", text(wallet, R.id.transfer_amount));
        assertEquals("Rs.  1000.00", text(wallet, R.id.mybal));
    }

    // ------------------------------------------------------------------ fund requests

    @Test
    public void fundRequestIsListedAsPending() throws Exception {
        Wallet wallet = fundTab(logIn());
        Spinner recbank = (Spinner) wallet.findViewById(R.id.fund_recbank);
        // Three receiving banks are offered.
        assertEquals(3, recbank.getCount());
        type(wallet, R.id.fund_amount, "750");
        type(wallet, R.id.fund_bankname, "Canara Bank");
        select(wallet, R.id.fund_paymode, "Cheque");
        type(wallet, R.id.fund_refno, "CHQ 556677");
        select(wallet, R.id.fund_recbank, "ICICI Bank");
        click(wallet, R.id.fund_submit);
        waitForToast("Fund request submitted");

        ListFundRequest list = drawerTo(wallet, R.id.nav_fund_list, ListFundRequest.class);
        ListView lv = (ListView) list.findViewById(R.id.listfund);
        // The adapter may still be null while the list loads, so the test waits for it to exist
        // and to hold exactly the one request filed above.
        waitFor("the fund request list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        // M1001 is the logged-in member's id, the same id the referral link carries; here the
        // amount has one space after "Rs.", unlike the wallet balance.
        assertEquals("M1001", text(row, R.id.mmbrid));
        assertEquals("Rs. 750.00", text(row, R.id.amount));
        assertEquals("Canara Bank", text(row, R.id.bankname));
        assertEquals("CHQ 556677", text(row, R.id.ddnum));
        assertEquals("ICICI Bank", text(row, R.id.revBank));
        assertEquals("Pending", text(row, R.id.reqstatus));
        // The no-record view is hidden once at least one row exists.
        assertEquals(View.GONE, list.findViewById(R.id.norecord).getVisibility());
    }

    @Test
    public void fundRequestFormChecksItsFieldsAndNothingIsFiled() throws Exception {
        Wallet wallet = fundTab(logIn());
        // Each click fills one more field, which shows the checks run in the order amount, bank
        // name, reference number.
        click(wallet, R.id.fund_submit);
        waitForToast("Please Enter Amount");
        type(wallet, R.id.fund_amount, "300");
        click(wallet, R.id.fund_submit);
        waitForToast("Please Enter Bank Name");
        type(wallet, R.id.fund_bankname, "Canara Bank");
        click(wallet, R.id.fund_submit);
        waitForToast("Please Enter Reference Number");

        drawerTo(wallet, R.id.nav_fund_list, ListFundRequest.class);
        // The empty-list toast proves none of the three refused submissions was filed.
        waitForToast("No Fund Request Found");
    }

    @Test
    public void onlineFundPaymentShowsTheGatewayResultThenHome() throws Exception {
        Wallet wallet = fundTab(logIn());
        type(wallet, R.id.fund_amount, "500");
        // With Online chosen, only the amount is filled, and the order is still created without a
        // bank name or reference number.
        select(wallet, R.id.fund_paymode, "Online");
        click(wallet, R.id.fund_submit);
        waitForToast("Order created");

        Webview web = next(Webview.class);
        // The wallet finishes itself when it hands over to the gateway page.
        assertTrue(wallet.isFinishing());
        WebView view = (WebView) web.findViewById(R.id.webview);
        // get fetches the URL the WebView last loaded, giving the gateway page's HTML.
        String page = get(shadowOf(view).getLastLoadedUrl());
        assertTrue(page, page.contains("Amount: Rs 500"));
        // The first href on the page is taken as the return link; its &amp; entities are turned
        // back into & before the URL is handed to the WebView client.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        // The user taps "Return to merchant" on the gateway's page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1).replace("&amp;", "&")));

        FinalWalletUpdate result = next(FinalWalletUpdate.class);
        // The result screen fills its status asynchronously, so the test waits for "Pending" to
        // appear.
        waitFor("the payment status", () -> text(result, R.id.status).contains("Pending"));
        assertTrue(text(result, R.id.status), text(result, R.id.status).contains("wallet top-up of Rs 500.00: Pending"));
        assertEquals("500", text(result, R.id.amount));
        // A pending top-up is not credited, so the balance stays at 1000.00.
        assertEquals(new BigDecimal("1000.00"), server.balance("9876543210"));

        click(result, R.id.ok_btn);
        assertTrue(result.isFinishing());
        // OK leads to MainActivity and then to HomeActivity, in that order.
        next(MainActivity.class);
        next(HomeActivity.class);
    }

    // ------------------------------------------------------------------ help tickets

    @Test
    public void helpTicketsOfEachKindGetANumber() throws Exception {
        Help help = drawerTo(logIn(), R.id.nav_help, Help.class);
        // Each pair holds the category shown in the dialog and the word the ticket toast uses; the
        // Others tile is reported as "Other Issue".
        String[][] kinds = {{"Add Money", "Add Money"}, {"Offers", "Offers"}, {"Others", "Other Issue"}};
        int[] tiles = {R.id.layhelpaddmoney, R.id.layhelpoffers, R.id.layhelpother};
        for (int i = 0; i < tiles.length; i++) {
            click(help, tiles[i]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(kinds[i][0], text(dialog.findViewById(R.id.tv_cat)));
            ((EditText) dialog.findViewById(R.id.query)).setText("Question " + i);
            dialog.findViewById(R.id.bt_ok).performClick();
            // A successful ticket toast starts with a ticket number that begins with T.
            waitForToast("Ticket T");
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("for " + kinds[i][1]));
            waitFor("the query dialog to close", () -> !dialog.isShowing());
            // Clearing toasts keeps the next round's wait from matching this round's ticket toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void helpRefusesAnEmptyQuery() throws Exception {
        Help help = drawerTo(logIn(), R.id.nav_help, Help.class);
        click(help, R.id.layhelpaddmoney);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_ok).performClick();
        waitForToast("Please Enter Your Query");
        // A refused query leaves the dialog open so the user can type one.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_cancle).performClick();
        assertTrue(!dialog.isShowing());

        click(help, R.id.layhelpoffers);
        Dialog offers = ShadowDialog.getLatestDialog();
        ((EditText) offers.findViewById(R.id.query)).setText("   ");
        offers.findViewById(R.id.bt_ok).performClick();
        // A query of only spaces gets a different message from an empty one.
        waitForToast("Please describe your issue");
    }

    @Test
    public void anotherDeviceLoginSendsTheListAndHelpBackToLogin() throws Exception {
        HomeActivity home = logIn();
        // A second login for the same mobile, posted from outside the app, makes the app's session
        // stale.
        post("OPERATIONNAME=login&mobile=9876543210&password=secret&LongCode=RCH001");
        drawerTo(home, R.id.nav_fund_list, ListFundRequest.class);
        waitForToast("Other Device Is Logged Please Login Again");
        next(Login.class);

        // The toasts are cleared so the second stale-session check needs a fresh toast.
        ShadowToast.reset();
        // The old home activity's drawer is still used after the first redirect to Login.
        Help help = drawerTo(home, R.id.nav_help, Help.class);
        click(help, R.id.layhelpaddmoney);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.query)).setText("Money not added");
        dialog.findViewById(R.id.bt_ok).performClick();
        waitForToast("Other Device Is Logged Please Login Again");
        next(Login.class);
    }

    @Test
    public void helpSupportTopicsSendTheChosenProblem() throws Exception {
        Help help = drawerTo(logIn(), R.id.nav_help, Help.class);
        // Each triple holds the topic word expected in the toast, the number of problems listed
        // and the problem picked.
        String[][] topics = {{"recharge", "8", "DTH"}, {"transfermoney", "3", "Facing problem to wallet to bank transfer"}};
        int[] tiles = {R.id.layhelprecharge, R.id.layhelptransfermoney};
        for (int i = 0; i < tiles.length; i++) {
            click(help, tiles[i]);
            Helpsupport support = next(Helpsupport.class);
            ListView lv = (ListView) support.findViewById(R.id.listsolu);
            assertEquals(Integer.parseInt(topics[i][1]), lv.getAdapter().getCount());
            // Row 3 of the eight recharge problems and row 1 of the three transfer problems are
            // picked.
            int pos = i == 0 ? 3 : 1;
            assertEquals(topics[i][2], text(lv.getAdapter().getView(pos, null, lv), R.id.tvitems));
            // The row view is built again from the adapter and passed to performItemClick, which
            // opens the query dialog for that problem.
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(topics[i][2], text(dialog.findViewById(R.id.tv_cat)));
            ((EditText) dialog.findViewById(R.id.query)).setText("It failed twice");
            dialog.findViewById(R.id.bt_ok).performClick();
            waitForToast("Ticket T");
            String toast = ShadowToast.getTextOfLatestToast();
            // The ticket toast must name both the topic and the chosen problem.
            assertTrue(toast, toast.contains(topics[i][0]) && toast.contains(topics[i][2]));
            ShadowToast.reset();
        }
    }

    // ------------------------------------------------------------------ refer a friend

    @Test
    public void referFriendSendsTheInvite() throws Exception {
        ReferFriend refer = drawerTo(logIn(), R.id.nav_refer, ReferFriend.class);
        // The referral link shown embeds the member id M1001.
        assertEquals("http://referral.example?rid=M1001", text(refer, R.id.link));
        type(refer, R.id.f_name, "Asha Rao");
        type(refer, R.id.f_number, "9988001122");
        type(refer, R.id.f_email, "asha@example.com");
        type(refer, R.id.my_name, "Test Member");
        click(refer, R.id.invite_btn);
        waitForToast("Invitation sent to Asha Rao");
        // A name with an ampersand must come back unchanged in the toast after being sent.
        type(refer, R.id.f_name, "Asha & Ravi");
        click(refer, R.id.invite_btn);
        waitForToast("Invitation sent to Asha & Ravi");
    }

    @Test
    public void referFriendChecksEachField() throws Exception {
        ReferFriend refer = drawerTo(logIn(), R.id.nav_refer, ReferFriend.class);
        click(refer, R.id.invite_btn);
        waitForToast("Please Insert Friend Name");
        type(refer, R.id.f_name, "Asha");
        // An eight-digit number fails the number check; the clicks that follow show the checks run
        // in the order friend name, number, email, own name.
        type(refer, R.id.f_number, "99880011");
        click(refer, R.id.invite_btn);
        waitForToast("Please Insert Friend Number");
        type(refer, R.id.f_number, "9988001122");
        click(refer, R.id.invite_btn);
        waitForToast("Please Insert Friend EmailId");
        type(refer, R.id.f_email, "asha@example.com");
        click(refer, R.id.invite_btn);
        // The member's own name is checked last.
        waitForToast("Please Insert Your Name");
    }

    // ------------------------------------------------------------------ helpers

    private static Wallet fundTab(HomeActivity home) throws Exception {
        // Moves to tab index 1 of the wallet and idles the main looper so the pager has switched
        // to page 1 before the assertion.
        Wallet wallet = drawerTo(home, R.id.nav_wallet, Wallet.class);
        ((TabLayout) wallet.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.pager)).getCurrentItem());
        return wallet;
    }

    /**
     * Compares each adapter item to the label with equals, so a matching item must be a String
     * with exactly that text. After setSelection the main looper is idled so selection listeners
     * run before the caller goes on. A label the spinner does not offer fails the test with an
     * AssertionError.
     */
    private static void select(Activity activity, int id, String item) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }
}
