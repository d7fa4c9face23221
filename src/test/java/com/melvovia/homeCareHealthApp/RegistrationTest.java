/*
 * Drives staff registration from Login's Register link through category choice, reference,
 * personal details and review to the payment screen, all under Robolectric against a local stub
 * backend. Each screen is opened from the intent the previous one started, so the extras it needs
 * arrive just as they would in the app. The static helpers build activities, type into fields and
 * read dialogs. TestSupport.waitUntil pumps the main looper wherever a step waits on a server
 * reply. Assertions cover what the screens show and the rows the server stores. One test swaps in
 * its own transaction-status route so a payment comes back as successful.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Reassigned before every test and used to read stored tables, look up rows, count requests
     * per endpoint and override routes.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // backend() both starts the server and resets its data, so rows from an earlier test
        // cannot satisfy find() or break counts such as the empty appPayments table.
        server = TestSupport.backend();
    }

    /**
     * Polls because a screen often starts the next one only after a server reply.
     * getNextStartedActivity removes the intent it returns, so the first non-null one is kept and
     * handed back. Fails with an AssertionError after 200 tries 50 ms apart, about ten seconds.
     */
    static Intent next(Activity activity) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        TestSupport.waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * setClass changes the passed intent itself and points it at the given screen, keeping its
     * extras; setup() then runs create, start and resume.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Gives null when no dialog exists, when the latest one is no longer showing, or when it has
     * no standard message view, so callers can poll until a message appears.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The isShowing check stops an old, dismissed dialog from matching a later wait.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Chooses individual (1) or organization (2) and a category; gives the intent that opens Reference. */
    static Intent chooseCategory(Select_Department screen, int type, int radio) {
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(type);
        // Lets the spinner's selection callback run, which changes the category radio buttons
        // (organization hides the nurse option), before a radio button is clicked.
        shadowMainLooper().idle();
        screen.findViewById(radio).performClick();
        screen.findViewById(R.id.btn_register_org).performClick();
        // Read without waiting: the category screen starts the next one at once, and gives null if
        // it refused the choice.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** From Login's Register link to Review_Registration's Submit: gives the intent that opens the payment screen. */
    Intent registerUpToPayment() throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        login.findViewById(R.id.textView_register).performClick();
        // The Register link starts Select_Department straight away, so no polling is needed here.
        Select_Department department = open(Select_Department.class, shadowOf(login).getNextStartedActivity());

        // Type 1 (individual) with the nurse category; the extras it yields are checked just below
        // as categoryId "1".
        Reference reference = open(Reference.class, chooseCategory(department, 1, R.id.rB_nurse));
        type(reference, R.id.editText18, "Kofi Boateng");
        type(reference, R.id.editText22, "Doctor");
        type(reference, R.id.editText24, "0277000002");
        reference.findViewById(R.id.button21).performClick();
        // Reference contacts the server before it moves on (the validation test checks its
        // app_registration_amount.php hits), so this step must poll.
        Intent toRegister = next(reference);
        assertEquals("50", toRegister.getStringExtra("Payment_Amount"));
        assertEquals("1", toRegister.getStringExtra("categoryId"));

        Register register = open(Register.class, toRegister);
        type(register, R.id.editText5, "Esi");
        type(register, R.id.editText3, "Owusu");
        type(register, R.id.editText4, "GHS-77777");
        type(register, R.id.editText6, "0501234567");
        type(register, R.id.editText7, "esi.owusu@example.com");
        // Register moves to the review screen on its own, with no server call, once its checks
        // pass.
        register.findViewById(R.id.button5).performClick();

        Review_Registration review = open(Review_Registration.class, shadowOf(register).getNextStartedActivity());
        review.findViewById(R.id.button_review_submit).performClick();
        // Submitting stores a Pending worker row on the server and then opens the payment screen;
        // the callers depend on that row existing.
        return next(review);
    }

    /** Pays by MTN mobile money and lets the 40 seconds pass before the status check. */
    static PaymentRegistration pay(Intent toPayment) throws Exception {
        PaymentRegistration payment = open(PaymentRegistration.class, toPayment);
        ((Spinner) payment.findViewById(R.id.spinner4)).setSelection(1);
        // Runs the network spinner's selection callback before the number is typed and Pay is
        // pressed.
        shadowMainLooper().idle();
        type(payment, R.id.editText18_RegNumber, "0241112223");
        payment.findViewById(R.id.button20).performClick();
        // The toast names the exact number typed, so this waits for the server to accept the
        // payment request.
        TestSupport.waitUntil(() -> "please confirm payment on 0241112223".equals(ShadowToast.getTextOfLatestToast()));
        // Advances Robolectric's main-looper clock, so any task delayed on that looper runs
        // without a real 40-second wait.
        shadowMainLooper().idleFor(Duration.ofSeconds(40));
        return payment;
    }

    @Test
    public void registrationReachesPaymentAndAwaitsConfirmationWhileUnpaid() throws Exception {
        Intent toPayment = registerUpToPayment();
        // Found by the phone number typed into Register; Name is the first name and surname joined
        // with one space.
        JSONObject worker = server.find("workers", "PhoneNumber", "0501234567");
        assertEquals("Pending", worker.getString("Status"));
        assertEquals("Esi Owusu", worker.getString("Name"));
        assertEquals("1", worker.getString("CategoryId"));

        PaymentRegistration payment = pay(toPayment);
        // The amount label repeats the Payment_Amount extra "50" that Reference passed along.
        assertEquals("Amount :  GHs 50", ((TextView) payment.findViewById(R.id.textView38_RegAmount)).getText().toString());
        // With the default status route the payment stays unconfirmed. The message's trailing
        // space must match exactly.
        TestSupport.waitUntil(() -> "Awaiting payment confirmation ".equals(dialogMessage()));
        assertEquals(0, server.table("appPayments").length());
        assertEquals("No", worker.getString("PaidForRegistration"));
    }

    @Test
    public void aPaidRegistrationIsRecordedAndDoneLeadsToLogin() throws Exception {
        // The billing stand-in never pays; this test answers the status check as paid itself.
        server.route("transactions/status", request -> {
            // Every listed key is present with an empty value, so only the status and the
            // transaction id carry data.
            JSONObject row = new JSONObject();
            for (String key : new String[]{"StartDate", "NetworkTransactionId", "ClientReference", "TransactionAmount",
                    "MobileNumber", "MobileChannelName", "InvoiceToken", "AmountAfterFees", "Fee"}) {
                row.put(key, "");
            }
            // Echoes the transaction id the app sent, so the reply matches the check that was
            // made.
            row.put("TransactionStatus", "Success").put("TransactionId", request.get("hubtelTransactionId"));
            // ResponseCode "0000" with a single Data row.
            return new JSONObject().put("ResponseCode", "0000").put("Data", new JSONArray().put(row));
        });
        PaymentRegistration payment = pay(registerUpToPayment());
        Intent done = next(payment);

        assertEquals(Done_Registering.class.getName(), done.getComponent().getClassName());
        assertEquals("Payment confirmed", ShadowToast.getTextOfLatestToast());
        // Looked up by the PIN typed into Register; the confirmed payment flips
        // PaidForRegistration to "Yes".
        assertEquals("Yes", server.find("workers", "GhsPin", "GHS-77777").getString("PaidForRegistration"));
        // Row 0 is the only payment, because the reset left appPayments empty.
        assertEquals("App Registration", server.table("appPayments").getJSONObject(0).getString("purpose"));

        Done_Registering thanks = open(Done_Registering.class, done);
        thanks.findViewById(R.id.button12).performClick();
        assertEquals(Login.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        // Review_Registration keeps a static reference to itself; pressing Done must finish that
        // screen as well as opening Login.
        assertTrue(Review_Registration.reviewRegistration.isFinishing());
    }

    @Test
    public void theChosenCategoryGoesOnWithItsTypeAndId() {
        Select_Department department = Robolectric.setupActivity(Select_Department.class);
        Intent midwife = chooseCategory(department, 1, R.id.rB_midwife);
        assertEquals("Midwife", midwife.getStringExtra("Service_Provider_Category"));
        assertEquals("Individual", midwife.getStringExtra("Service_Provider_Type"));
        assertEquals("9", midwife.getStringExtra("categoryId"));

        // A fresh screen, so the earlier midwife choice cannot carry over into the organization
        // case.
        department = Robolectric.setupActivity(Select_Department.class);
        Intent logistics = chooseCategory(department, 2, R.id.rb_logistic);
        // Choosing organization hides the individual-only nurse option.
        assertEquals(View.GONE, department.findViewById(R.id.rB_nurse).getVisibility());
        assertEquals("Medical Logistic Center", logistics.getStringExtra("Service_Provider_Category"));
        assertEquals("Organization", logistics.getStringExtra("Service_Provider_Type"));
        assertEquals("16", logistics.getStringExtra("categoryId"));
    }

    @Test
    public void phoneAndEmailAreCheckedBeforeGoingOn() throws Exception {
        // These are the extras Select_Department would pass, so Reference and Register can be
        // opened without the earlier screens.
        Intent chosen = new Intent().putExtra("Service_Provider_Category", "Nurse")
                .putExtra("Service_Provider_Type", "Individual").putExtra("categoryId", "1");
        Reference reference = open(Reference.class, chosen);
        // Both numbers must be refused on the device. The null hit count below shows neither
        // reached the server.
        for (String phone : new String[]{"0612345678", "024123456"}) {
            type(reference, R.id.editText24, phone);
            reference.findViewById(R.id.button21).performClick();
            assertEquals("check the phone number", ShadowToast.getTextOfLatestToast());
        }
        assertNull(server.hits.get("app_registration_amount.php"));

        // putExtra changes the same intent and adds the amount that Register expects from
        // Reference.
        Register register = open(Register.class, chosen.putExtra("Payment_Amount", "50"));
        register.findViewById(R.id.button5).performClick();
        // With every field empty, a dialog is shown. After that, a malformed email and then a bad
        // phone number are each reported by toast.
        assertEquals("Please fill in all the fields ", dialogMessage());
        type(register, R.id.editText5, "Esi");
        type(register, R.id.editText6, "0241234567");
        type(register, R.id.editText7, "esi.owusu@");
        register.findViewById(R.id.button5).performClick();
        assertEquals("invalid email address", ShadowToast.getTextOfLatestToast());
        type(register, R.id.editText7, "esi.owusu@example.com");
        type(register, R.id.editText6, "0841234567");
        register.findViewById(R.id.button5).performClick();
        assertEquals("check the phone number", ShadowToast.getTextOfLatestToast());
        // No attempt got past validation to the review screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void aTakenPhoneNumberIsRefusedWithTheServersMessage() throws Exception {
        // The phone number already exists in the reset data, so the server refuses the submission
        // and its message is shown as is.
        Review_Registration review = open(Review_Registration.class, new Intent()
                .putExtra("Firstname", "Ama").putExtra("Surname", "Mensah").putExtra("Phone", "0244000001")
                .putExtra("Email", "someone.else@example.com").putExtra("Service_Provider_Type", "Individual"));
        review.findViewById(R.id.button_review_submit).performClick();
        TestSupport.waitUntil(() -> "An account with this phone number or email already exists".equals(dialogMessage()));
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    /**
     * A category picked under individual must not count once the type changes to organization;
     * pressing Register then asks again and opens nothing.
     */
    @Test
    public void switchingToOrganizationsAfterACategoryAsksForANewOne() {
        Select_Department department = Robolectric.setupActivity(Select_Department.class);
        Spinner type = department.findViewById(R.id.spinner);
        type.setSelection(1);
        shadowMainLooper().idle();
        department.findViewById(R.id.rB_nurse).performClick();
        type.setSelection(2);
        shadowMainLooper().idle();
        department.findViewById(R.id.btn_register_org).performClick();
        assertEquals("Please select you department", dialogMessage());
        assertNull(shadowOf(department).getNextStartedActivity());
    }
}
