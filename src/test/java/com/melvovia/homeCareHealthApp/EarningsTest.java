/*
 * Robolectric tests for the EARNINGS screen against a stub BackendServer. Each test starts a fresh
 * backend and logs in before the screen opens, so the credit, payment and balance tables start
 * seeded. The request helper drives the third tab's payout form. The tests then check list row
 * counts, dialog text, and the server's tables and hit counts for what reached the backend.
 */
package com.melvovia.homeCareHealthApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import stubserver.BackendServer;

/** Earnings: credits, payments and a payout request, as the seeded worker (balance 350.00). */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    private BackendServer server;
    private EARNINGS earnings;
    /**
     * The balance text request waits for. A test that changes the balance reply sets this before
     * calling request.
     */
    private String balance = "GHs 350.00";

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        HomeTest.logIn();
        earnings = Robolectric.setupActivity(EARNINGS.class);
    }

    /**
     * Returns -1 until an adapter is set, so "not loaded yet" is never confused with an empty
     * list.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Opens the request tab, waits for the balance and fills the form with MTN as the network. */
    private void request(String amount, String number, String name) throws Exception {
        ((ViewPager) earnings.findViewById(R.id.viewPager_earnings)).setCurrentItem(2);
        // Lets the pager switch pages and run the work posted by the tab change.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        TextView total = earnings.findViewById(R.id.textView36);
        // Waiting for the balance makes the amount check below compare against the loaded value,
        // not an empty one.
        TestSupport.waitUntil(() -> total.getText().toString().equals(balance));
        ((Spinner) earnings.findViewById(R.id.spinner2)).setSelection(1);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        ((EditText) earnings.findViewById(R.id.editText12)).setText(amount);
        ((EditText) earnings.findViewById(R.id.editText19)).setText(number);
        ((EditText) earnings.findViewById(R.id.editText21)).setText(name);
        View button = earnings.findViewById(R.id.button8);
        // The button must be visible before clicking, so a hidden button fails the test instead of
        // being clicked silently.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }

    @Test
    public void tabsShowCreditsAndPaymentsAndAPayoutLowersTheBalance() throws Exception {
        TabLayout tabs = earnings.findViewById(R.id.tabs_earnings);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Request", tabs.getTabAt(2).getText().toString());
        ListView credits = earnings.findViewById(R.id.listView_earning);
        ListView payments = earnings.findViewById(R.id.listView_payment);
        // The seeded tables hold three credits and one payment.
        TestSupport.waitUntil(() -> rows(credits) == 3 && rows(payments) == 1);

        request("120", "0201234567", "Kwame Asante");
        assertEquals(" Request has been sent\nPayment would be made ", HomeTest.dialogMessage());
        // The server deducts the payout: 350.00 - 120 = 230.00.
        assertEquals("230.00", server.find("balances", "CHG_Pin", "CHG0001").getString("Current_Amount"));

        // Gives the screen time to reload the balance after the dialog.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        TextView total = earnings.findViewById(R.id.textView36);
        TestSupport.waitUntil(() -> total.getText().toString().equals("GHs 230.00"));

        // A fresh screen reloads the payments, now two rows. Position 0 is the new request, shown
        // with two decimals and as unpaid.
        EARNINGS again = Robolectric.setupActivity(EARNINGS.class);
        ListView paymentsNow = again.findViewById(R.id.listView_payment);
        TestSupport.waitUntil(() -> rows(paymentsNow) == 2);
        View newest = paymentsNow.getAdapter().getView(0, null, paymentsNow);
        assertEquals("\u20B5 120.00", ((TextView) newest.findViewById(R.id.tv_payment_amount)).getText().toString());
        assertEquals("Kwame Asante", ((TextView) newest.findViewById(R.id.tv_payment_Name)).getText().toString());
        assertEquals("Not payed", ((TextView) newest.findViewById(R.id.tv_payment_status)).getText().toString());
        JSONObject stored = server.find("earningPayments", "PaymentAccountNumber", "0201234567");
        // Spinner position 1 is stored as "MTN".
        assertEquals("MTN", stored.getString("Network"));
    }

    @Test
    public void payoutRequestChecksAmountNumberAndName() throws Exception {
        // Each row holds an amount, a number, a name and the expected dialog: 400 exceeds the 350
        // balance, a five-digit number is too short, and a single-word name is too short.
        String[][] cases = {
                {"400", "0201234567", "Kwame Asante", "You have entered a higher value than you have available"},
                {"50", "02012", "Kwame Asante", "Please check the mobile number "},
                {"50", "0201234567", "Kwame", "Name length is short"}};
        // Only the first case goes through request, which loads the tab. The later cases refill
        // the same form and tap again.
        request(cases[0][0], cases[0][1], cases[0][2]);
        assertEquals(cases[0][3], HomeTest.dialogMessage());
        for (int i = 1; i < cases.length; i++) {
            ((EditText) earnings.findViewById(R.id.editText12)).setText(cases[i][0]);
            ((EditText) earnings.findViewById(R.id.editText19)).setText(cases[i][1]);
            ((EditText) earnings.findViewById(R.id.editText21)).setText(cases[i][2]);
            earnings.findViewById(R.id.button8).performClick();
            assertEquals(cases[i][3], HomeTest.dialogMessage());
        }
        // None of the rejected requests reached the deduction endpoint, and the balance is
        // unchanged.
        assertNull(server.hits.get("do_deduction.php"));
        assertEquals("350.00", server.find("balances", "CHG_Pin", "CHG0001").getString("Current_Amount"));
    }

    @Test
    public void aBalanceGivenAsNullRefusesThePayout() throws Exception {
        // A null Current_Amount is shown as 0.00, so even 50 is refused as higher than the
        // balance.
        server.route("my_total_amount.php", request -> new JSONObject().put("result",
                new JSONArray().put(new JSONObject().put("Current_Amount", JSONObject.NULL))));
        balance = "GHs 0.00";
        request("50", "0201234567", "Kwame Asante");
        assertEquals("You have entered a higher value than you have available", HomeTest.dialogMessage());
        assertNull(server.hits.get("do_deduction.php"));
    }

    @Test
    public void leavingBeforeThePayoutReplyComesIsNoCrash() throws Exception {
        // Built through a controller so the test can destroy the screen mid-request.
        ActivityController<EARNINGS> screen = Robolectric.buildActivity(EARNINGS.class).setup();
        earnings = screen.get();
        CountDownLatch held = new CountDownLatch(1);
        // The stub holds the payout reply until the latch opens, so the reply arrives after the
        // screen is gone.
        server.route("request_payment.php", request -> {
            held.await();
            return "success";
        });
        request("120", "0201234567", "Kwame Asante");
        TestSupport.waitUntil(() -> server.hits.get("request_payment.php") != null);
        screen.pause().stop().destroy();
        // Releasing the latch lets the held reply go out to the destroyed screen.
        held.countDown();
        int[] turns = {0};
        // Polls about forty times just to let the late reply arrive. The test passes if nothing
        // throws while it and the idle below run.
        TestSupport.waitUntil(() -> ++turns[0] > 40);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void anUnpaidRequestAndACreditWithShortDatesAreListed() throws Exception {
        // The credit gets a dashed year-month-day date, and the list must show it with slashes.
        // The payment is unpaid with an empty date, which must show as blank and "Not payed".
        JSONObject credit = server.table("credits").getJSONObject(0).put("DateCreated", "2024-04-10");
        JSONObject unpaid = server.table("earningPayments").getJSONObject(0).put("PaymentStatus", "0").put("DateOfPayment", "");
        server.route("all_credits.php", request -> new JSONArray().put(credit));
        server.route("all_payments.php", request -> new JSONArray().put(unpaid));
        earnings = Robolectric.setupActivity(EARNINGS.class);
        ListView credits = earnings.findViewById(R.id.listView_earning);
        ListView payments = earnings.findViewById(R.id.listView_payment);
        TestSupport.waitUntil(() -> rows(credits) == 1 && rows(payments) == 1);
        View creditRow = credits.getAdapter().getView(0, null, credits);
        assertEquals("2024/04/10", ((TextView) creditRow.findViewById(R.id.tv_credit_dateofearning)).getText().toString());
        View paymentRow = payments.getAdapter().getView(0, null, payments);
        assertEquals("", ((TextView) paymentRow.findViewById(R.id.tv_payment_dateofPayment)).getText().toString());
        assertEquals("Not payed", ((TextView) paymentRow.findViewById(R.id.tv_payment_status)).getText().toString());
    }
}
