/*
 * Robolectric tests drive the Login activity against the BackendServer from TestSupport.backend():
 * each test types a PIN and password, presses the login button and then checks what followed, such
 * as the started activity, the Session flag, the stored preferences, toasts or dialogs. setUp runs
 * before every test, so each one starts with a newly created Login and a fresh server reference.
 * Refusals for empty fields or no network are asserted straight after the click. Outcomes that
 * depend on the server's reply are polled with TestSupport.waitUntil.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Tests use it to override a route's handler and to read hits, which is keyed by endpoint
     * path, to see whether a request was sent.
     */
    BackendServer server;
    Login login;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // setupActivity takes Login through create, start and resume, so its views exist before
        // logIn looks them up.
        login = Robolectric.setupActivity(Login.class);
    }

    /**
     * The click runs Login's handler on the test thread, so a validation toast can be read right
     * after this returns, while a server reply arrives later.
     */
    void logIn(String pin, String password) {
        ((EditText) login.findViewById(R.id.editText_login_pin)).setText(pin);
        ((EditText) login.findViewById(R.id.editText_login_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void seededWorkerLogsInAndHomeOpensWithPreferencesStored() throws Exception {
        // These are the credentials the backend holds for the seeded worker.
        logIn("CHG0001", "pass1234");
        Intent[] home = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found, since lambdas only capture
        // effectively final locals. getNextStartedActivity removes the intent it returns, so it
        // has to be kept on the first non-null poll.
        TestSupport.waitUntil(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(Logged_In.class.getName(), home[0].getComponent().getClassName());
        // Login finishes itself once Logged_In is started.
        assertTrue(login.isFinishing());
        assertTrue(new Session(login).isLoggedIn());
        // A successful login writes the profile into the default preferences; both "userId" and
        // "chg_pin" receive the PIN.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login.getApplicationContext());
        assertEquals("CHG0001", prefs.getString("userId", ""));
        assertEquals("CHG0001", prefs.getString("chg_pin", ""));
        assertEquals("GHS-12345", prefs.getString("ghs_pin", ""));
        assertEquals("Ama Mensah", prefs.getString("name", ""));
        assertEquals("0244000001", prefs.getString("phone", ""));
        assertEquals("pass1234", prefs.getString("password", ""));
        assertEquals("Individual", prefs.getString("account_type", ""));
        assertEquals("Individual", prefs.getString("individualOrganization", ""));
        // A second, named file "MYPREFS" also gets written, with the other PIN stored under "pin".
        SharedPreferences my = login.getSharedPreferences("MYPREFS", Context.MODE_PRIVATE);
        assertEquals("GHS-12345", my.getString("pin", ""));
        assertEquals("Nurse", my.getString("category", ""));
        assertEquals("Home Care", my.getString("interest", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        logIn("CHG0001", "wrong-password");
        // The toast shows the server's own message, so the test waits for that exact text.
        TestSupport.waitUntil(() -> "Invalid PIN or password".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new Session(login).isLoggedIn());
        // The empty default coming back shows no profile was written.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(login).getString("chg_pin", ""));
    }

    @Test
    public void anEmptyFieldOrNoNetworkIsRefusedWithoutAsking() throws Exception {
        logIn("CHG0001", "");
        assertEquals("Please enter your PIN and password", ShadowToast.getTextOfLatestToast());
        // A PIN of only spaces is refused too; the count reaching 2 shows this second attempt also
        // produced a toast.
        logIn("  ", "pass1234");
        assertEquals(2, ShadowToast.shownToastCount());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected, so neither network type reports a
        // connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        logIn("CHG0001", "pass1234");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // No entry for the login path means the request was never sent.
        assertNull(server.hits.get("healthWorker/login"));
    }

    @Test
    public void aServerErrorShowsTheErrorDialog() throws Exception {
        // The handler throws instead of answering, which drives Login down its error path rather
        // than the path for a rejected password.
        server.route("healthWorker/login", request -> {
            throw new IllegalStateException("database down");
        });
        logIn("CHG0001", "pass1234");
        // Both checks are needed: the latest dialog has to be the support AlertDialog, and it has
        // to be on screen.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // android.R.id.message is the TextView holding an AlertDialog's message text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(IP.errorMessageSomethingWentWrong, message.getText().toString());
        assertFalse(new Session(login).isLoggedIn());
    }
}
