/*
 * Tests walk the forgotten-password flow from Login's "Forgot password?" dialog, through
 * Number_Verification, and into Password_Reset. The code sent by FirebaseAuth is read back from
 * the "SMS" log, and after the reset the new password is used to log in. The static helpers are
 * called in order: sendCode, then textedCode, then verify, then newPassword. RegistrationTest's
 * open builds an activity from an intent, and its next returns the next intent an activity
 * started. setUp signs FirebaseAuth out so that no user carries over between tests, and the tests
 * assert there is no current user after a reset or a failed code.
 */
package com.melvovia.homeCareHealthApp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static com.melvovia.homeCareHealthApp.RegistrationTest.next;
import static com.melvovia.homeCareHealthApp.RegistrationTest.open;
import static com.melvovia.homeCareHealthApp.RegistrationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /**
     * Reassigned before each test; the tests read its hits map to prove a request was or was not
     * sent.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        FirebaseAuth.getInstance().signOut();
    }

    /** Login's "Forgot password?" link, the phone number, and Number_Verification's "Send code". */
    static Number_Verification sendCode(String phone) {
        Login login = Robolectric.setupActivity(Login.class);
        login.findViewById(R.id.textView_forgot_password).performClick();
        // The forgot-password dialog's view is the EditText that takes the phone number.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(phone);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the started intent exists
        // before it is read.
        shadowMainLooper().idle();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("Password_Reset", intent.getStringExtra("Purpose"));

        Number_Verification verification = open(Number_Verification.class, intent);
        // Pressing the button sends the code; idling afterwards lets the "SMS" log entry appear
        // before textedCode reads it.
        verification.findViewById(R.id.btn_get_otp).performClick();
        shadowMainLooper().idle();
        return verification;
    }

    /** The code in the last text message the sign-in stand-in sent. */
    static String textedCode() {
        // The latest entry is used, so a code sent earlier in the same test is ignored. If nothing
        // was logged, get(-1) throws.
        List<ShadowLog.LogItem> texts = ShadowLog.getLogsForTag("SMS");
        String text = texts.get(texts.size() - 1).msg;
        // The code is the message's last six characters; a message ending in "123456" yields
        // "123456".
        return text.substring(text.length() - 6);
    }

    static Password_Reset verify(Number_Verification verification, String code) throws Exception {
        type(verification, R.id.number_auth, code);
        verification.findViewById(R.id.button_org).performClick();
        // A matching code makes Number_Verification start Password_Reset, which is then built from
        // that intent.
        return open(Password_Reset.class, next(verification));
    }

    static void newPassword(Password_Reset reset, String password, String confirm) {
        type(reset, R.id.editText_new_password, password);
        type(reset, R.id.editText_confirm_password, confirm);
        reset.findViewById(R.id.button_reset_password).performClick();
    }

    @Test
    public void aForgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        Number_Verification verification = sendCode("0244000001");
        Password_Reset reset = verify(verification, textedCode());
        newPassword(reset, "newpass99", "newpass99");
        // After a successful reset the next screen is Login, and the verification sign-in is no
        // longer current.
        Login login = open(Login.class, next(reset));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(login, R.id.editText_login_pin, "CHG0001");
        type(login, R.id.editText_login_password, "newpass99");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(Logged_In.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void aWrongCodeShowsThatItDidNotMatch() throws Exception {
        Number_Verification verification = sendCode("0244000001");
        String code = textedCode();
        // Only the last digit is changed, by adding one mod 10, so "123459" becomes "123450" and
        // the entered code always differs from the sent one.
        type(verification, R.id.number_auth, code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10));
        verification.findViewById(R.id.button_org).performClick();
        // The expected text includes its trailing space.
        TestSupport.waitUntil(() -> "OTC code did not match ".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verification).getNextStartedActivity());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void differentNewPasswordsAndAnUnknownNumberAreRefused() throws Exception {
        // This number has no account. The code is still sent and accepted, so the refusal can only
        // come at the reset step.
        Password_Reset reset = verify(sendCode("0209999999"), textedCode());
        newPassword(reset, "abc123", "abc124");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        // Mismatched passwords are refused before any request to the forgotPassword path.
        assertNull(server.hits.get("healthWorker/forgotPassword"));

        newPassword(reset, "abc123", "abc123");
        // With matching passwords the request is sent, and the server's message about the unknown
        // number comes back as a toast.
        TestSupport.waitUntil(() -> "No account is registered with this phone number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void aNumberTheCodeCannotBeSentToSaysSo() {
        // The space makes the number invalid for sending, and the toast reports both the number
        // and the error.
        sendCode("0244 00001");
        assertEquals("Verification Code could not be sent to 0244 00001: Invalid phone number: 0244 00001",
                ShadowToast.getTextOfLatestToast());
    }
}
