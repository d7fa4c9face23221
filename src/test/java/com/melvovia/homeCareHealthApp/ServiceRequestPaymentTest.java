/*
 * Covers the general service request form and the mobile-money payment screen it opens, against a
 * stub backend reset before each test. form() opens the form for one service and fills its five
 * fields, pairing FIELDS[f] with VALUES[f]. paymentFromForm submits the form and waits until the
 * payment screen has loaded its amount from the server. The tests check each field's validation,
 * the extras passed on, the rows written to serviceRequests, payments and jobs, and that refusals,
 * server errors and a lost connection leave both screens open. Dialog, typing, Ok and offline
 * helpers come from PatientServicesTest.
 */
package com.melvovia.homeCareHealthApp;

import static com.melvovia.homeCareHealthApp.PatientServicesTest.dialogMessage;
import static com.melvovia.homeCareHealthApp.PatientServicesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.user.UserServiceRequest;
import com.melvovia.homeCareHealthApp.user.UserServiceRequestPayment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Another service's request form, and paying by mobile money, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestPaymentTest {

    /**
     * FIELDS, VALUES and the validation messages are parallel arrays, so reordering one means
     * reordering all three.
     */
    static final int[] FIELDS = {R.id.editTextTextPersonName, R.id.editTextTextPersonName2, R.id.editTextTextPersonName3,
            R.id.editTextTextPersonName4, R.id.editTextTextPersonName5};
    static final String[] VALUES = {"Yaw Boateng", "0551234567", "Kumasi", "House 4, Adum", "Able to walk"};

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Resets the server's tables, so the index-0 rows read back later are the ones this test
        // created.
        server = TestSupport.backend();
    }

    /**
     * The network is a spinner index, and index 0 is refused as no network chosen. The selection
     * is set without idling the looper before Pay is clicked.
     */
    static void pay(UserServiceRequestPayment screen, int network, String number) {
        ((Spinner) screen.findViewById(R.id.spinnerUSRP_network)).setSelection(network);
        type(screen, R.id.editTextUSRP_number, number);
        screen.findViewById(R.id.buttonUSRP_pay).performClick();
    }

    static UserServiceRequest form() {
        // serviceId "2" comes back as the stored request's ServiceId; serviceName shows up in the
        // payment screen's note.
        Intent intent = new Intent().putExtra("serviceId", "2").putExtra("serviceName", "Covid-19 Testing");
        UserServiceRequest form = Robolectric.buildActivity(UserServiceRequest.class, intent).setup().get();
        for (int f = 0; f < FIELDS.length; f++) {
            type(form, FIELDS[f], VALUES[f]);
        }
        return form;
    }

    @Test
    public void formNamesEachEmptyFieldAndGoesNoFurther() {
        String[] messages = {"Provide patient name", "Provide phone number", "Provide location", "Provide address",
                "Provide state of patient"};
        for (int f = 0; f < FIELDS.length; f++) {
            // A new filled form each time, with only field f blanked, so the toast must name that
            // field alone.
            UserServiceRequest form = form();
            type(form, FIELDS[f], "");
            form.findViewById(R.id.button25).performClick();
            assertEquals(messages[f], ShadowToast.getTextOfLatestToast());
            // Validation fails before any screen is started.
            assertNull(shadowOf(form).getNextStartedActivity());
        }
    }

    @Test
    public void formPassesOnTheChosenSexAndUrgency() {
        UserServiceRequest form = form();
        ((RadioButton) form.findViewById(R.id.radioUSRFemale)).setChecked(true);
        ((Spinner) form.findViewById(R.id.howSoonSpinner)).setSelection(2);
        form.findViewById(R.id.button25).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        // Spinner index 2 maps to "Tomorrow"; joining both extras lets one assertion check sex and
        // urgency together.
        assertEquals("Female|Tomorrow", next.getStringExtra("sex") + "|" + next.getStringExtra("howSoon"));
    }

    /** The form filled and sent on; gives back the payment screen it opens. */
    UserServiceRequestPayment paymentFromForm(UserServiceRequest form) throws Exception {
        // The form starts the payment screen straight away; the amount comes from the server
        // later.
        form.findViewById(R.id.button25).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        UserServiceRequestPayment screen = Robolectric.buildActivity(UserServiceRequestPayment.class, next).setup().get();
        TextView amount = screen.findViewById(R.id.textViewUSRP_amount);
        // Waits for the asynchronous fetch; the amount 250 is then checked again in the stored
        // payment row.
        TestSupport.waitUntil(() -> amount.getText().toString().equals("Amount : GHS 250"));
        return screen;
    }

    @Test
    public void anotherServiceIsRequestedAndPaidThenBothScreensClose() throws Exception {
        UserServiceRequest form = form();
        UserServiceRequestPayment screen = paymentFromForm(form);
        assertTrue(((TextView) screen.findViewById(R.id.textViewUSRP_note)).getText().toString().contains("Covid-19 Testing"));

        // Network index 4; the stored payment records the network string that this index maps to.
        pay(screen, 4, "0201112223");
        // startsWith is used because the confirmation dialog adds more text after the amount and
        // number.
        TestSupport.waitUntil(() -> dialogMessage() != null && dialogMessage().startsWith("A payment of GHS 250 has been requested from 0201112223"));
        JSONObject request = server.table("serviceRequests").getJSONObject(0);
        // Location is stored as the location and address fields joined by ", ".
        assertEquals("Yaw Boateng|0551234567|Kumasi, House 4, Adum|Able to walk|2", request.getString("NameOfPatient") + "|"
                + request.getString("PhoneNumber") + "|" + request.getString("Location") + "|"
                + request.getString("StateOfPatient") + "|" + request.getString("ServiceId"));
        JSONObject paid = server.table("payments").getJSONObject(0);
        // The payment row points to the new request's id and stays Pending until it is confirmed.
        assertEquals(request.getString("ServiceRequestId") + "|250|0201112223|vodafone-gh|Pending", paid.getString("ServiceRequestId")
                + "|" + paid.getString("Amount") + "|" + paid.getString("MobileNumber") + "|" + paid.getString("Network")
                + "|" + paid.getString("Status"));
        // A job is opened for the request, keyed by "SR" plus the request id, with status
        // Available.
        assertEquals("Available", server.find("jobs", "ClientId", "SR" + request.getString("ServiceRequestId")).getString("Status"));

        // Dismissing the confirmation with Ok closes the payment screen and the form behind it.
        PatientServicesTest.ok();
        assertTrue(screen.isFinishing() && form.isFinishing());
    }

    @Test
    public void paymentRefusalsAndErrorsKeepTheScreen() throws Exception {
        UserServiceRequest form = form();
        UserServiceRequestPayment screen = paymentFromForm(form);

        // These first two refusals come from checks on the device and show toasts, not dialogs.
        pay(screen, 0, "0201112223");
        assertEquals("Please select network", ShadowToast.getTextOfLatestToast());
        pay(screen, 1, "");
        assertEquals("Please enter Phone Number ", ShadowToast.getTextOfLatestToast());

        // A too-short number gets an error dialog and stores no payment.
        pay(screen, 2, "12345");
        TestSupport.waitUntil(() -> "Enter a valid mobile money number".equals(dialogMessage()));
        PatientServicesTest.ok();
        assertEquals(0, server.table("payments").length());

        // A failure inside the route makes the request fail, and the screen shows the shared error
        // title and message from IP.
        server.route("user/makePayment", request -> {
            throw new IllegalStateException("down");
        });
        pay(screen, 2, "0201112223");
        TestSupport.waitUntil(() -> IP.errorMessageSomethingWentWrong.equals(dialogMessage()));
        assertEquals(IP.errorMessageOops, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        PatientServicesTest.ok();

        // Hits are cleared so that an empty map afterwards proves the offline attempt sent
        // nothing.
        server.hits.clear();
        PatientServicesTest.goOffline();
        pay(screen, 2, "0201112223");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.hits.isEmpty());
        // None of the refusals or errors finished either screen.
        assertFalse(screen.isFinishing() || form.isFinishing());
    }
}
