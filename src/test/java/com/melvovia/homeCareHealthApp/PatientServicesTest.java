/*
 * Tests drive the ServiceList2 screen and a home care request through its three steps, then follow
 * the stored request into the Jobs_HomeCare list and the UserServiceRequestPayment screen, all
 * against BackendServer. Its tables, find and hits are read to check what was stored or asked, and
 * route overrides force failure replies. stepOneFilled fills every field of step one, and
 * throughStepTwo builds on it to return the intent for step three, so each home care test starts
 * from the same patient data. dialogMessage and ok read and press the latest AlertDialog, and
 * goOffline makes the connectivity checks fail. Assertions that depend on a server reply poll with
 * TestSupport.waitUntil.
 */
package com.melvovia.homeCareHealthApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.health_requests.Request_HomeCare_StepOne;
import com.melvovia.homeCareHealthApp.health_requests.Request_HomeCare_StepThree;
import com.melvovia.homeCareHealthApp.health_requests.Request_HomeCare_StepTwo;
import com.melvovia.homeCareHealthApp.user.UserServiceRequest;
import com.melvovia.homeCareHealthApp.user.UserServiceRequestPayment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The list of services and the three home care steps, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PatientServicesTest {

    /**
     * Reassigned before each test by TestSupport.backend().
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    /** Mobile data and Wi-Fi both reported disconnected. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared and both network types are marked disconnected, so a check
        // of either one finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when there is no dialog or it is not showing, so a wait can poll this until a
     * dialog with the wanted text appears.
     */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses the latest dialog's Ok (its click is handled through the main looper). */
    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's handler run before the caller checks what it started or
        // finished.
        ShadowLooper.shadowMainLooper().idle();
    }

    @Test
    public void listsServicesAndOpensTheFormOfEach() throws Exception {
        // This sixth row is added after the five services already in the table; the test expects
        // six rows.
        server.table("services").put(new JSONObject().put("ServiceId", "9").put("Service", "Ambulance"));
        ServiceList2 activity = Robolectric.setupActivity(ServiceList2.class);
        RecyclerView list = activity.findViewById(R.id.recyclerViewSL2serviceList);
        // Rows load asynchronously, so the test waits for an adapter and six laid-out children.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 6);

        String[] expected = {"Home Care", "Covid-19 Testing", "Medical Screening", "Mobile Lab", "Medical Errands", "Ambulance"};
        // Indexes match expected; a null entry marks a row that starts nothing and shows "Coming
        // soon ..." instead.
        Class<?>[] opens = {Request_HomeCare_StepOne.class, UserServiceRequest.class, UserServiceRequest.class,
                UserServiceRequest.class, UserServiceRequest.class, null};
        for (int i = 0; i < 6; i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.tv_serviceName);
            assertEquals(expected[i], row.getText().toString());
            list.getChildAt(i).performClick();
            // Taking the intent here also clears it before the next row is clicked.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (opens[i] == null) {
                assertNull(next);
                assertEquals("Coming soon ...", ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(opens[i].getName(), next.getComponent().getClassName());
                // The serviceId extra is the row position plus one, so Medical Screening at index
                // 2 sends "3".
                assertEquals(String.valueOf(i + 1), next.getStringExtra("serviceId"));
                assertEquals(expected[i], next.getStringExtra("serviceName"));
            }
        }
    }

    @Test
    public void listShowsTheServersMessageOrNoConnection() throws Exception {
        // The override answers with status "503" and a message. The list shows the message and
        // never gets an adapter.
        server.route("user/listOfServices", request -> BackendServer.answer("503", "Services are down for maintenance", null));
        ServiceList2 activity = Robolectric.setupActivity(ServiceList2.class);
        TestSupport.waitUntil(() -> "Services are down for maintenance".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerViewSL2serviceList)).getAdapter());

        // After the reset, an empty hits map proves the offline activity made no request.
        server.reset();
        goOffline();
        Robolectric.setupActivity(ServiceList2.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.hits.isEmpty());
    }

    @Test
    public void listReplyWithoutAStatusCodeLeavesTheScreenUp() throws Exception {
        // The reply has a response array but no status code, which the screen treats as a failure.
        server.route("user/listOfServices", request -> new JSONObject().put("response", new JSONArray()));
        ServiceList2 activity = Robolectric.setupActivity(ServiceList2.class);
        // loading is the activity's progress dialog; it being dismissed marks the reply as
        // handled.
        TestSupport.waitUntil(() -> !activity.loading.isShowing());
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerViewSL2serviceList)).getAdapter());
        assertEquals("Something went wrong. Try again please", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listWaitsForAServerThatNeverAnswersAtMostThirtySeconds() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The handler blocks on the latch for up to ten seconds, which keeps the request pending
        // in the app's queue where it can be inspected.
        server.route("user/listOfServices", request -> answer.await(10, TimeUnit.SECONDS));
        ServiceList2 activity = Robolectric.setupActivity(ServiceList2.class);
        TestSupport.waitUntil(() -> server.hits.containsKey("user/listOfServices"));
        List<Integer> timeouts = new ArrayList<>();
        // The filter returns false, so nothing is cancelled; cancelAll is only used to visit each
        // queued request and record its timeout.
        activity.requestQueue.cancelAll(request -> {
            timeouts.add(request.getTimeoutMs());
            return false;
        });
        // Releases the blocked handler so the server thread does not sit out the ten seconds.
        answer.countDown();
        // Exactly one request was queued, and it had a 30000 ms timeout.
        assertEquals(Collections.singletonList(30000), timeouts);
    }

    /**
     * Listed in step one's field order; STEP_ONE_VALUES and the messages in
     * stepOneNamesEachEmptyFieldAndGoesNoFurther are indexed in parallel with it.
     */
    static final int[] STEP_ONE_FIELDS = {R.id.editTextRHCSO_patientName, R.id.editTextRHCSO_age, R.id.editTextRHCSO_address,
            R.id.editTextRHCSO_patientContact, R.id.editTextRHCSO_nextOfKinName, R.id.editTextRHCSO_nextOfKinContact,
            R.id.editTextRHCSO_nextOfKinRelationship};
    static final String[] STEP_ONE_VALUES = {"Efua Ansah", "78", "12 Ring Road, Accra", "0244123456", "Kofi Mensah", "0209876543", "Son"};

    static Request_HomeCare_StepOne stepOneFilled() {
        // These extras match what the Home Care row of the list sends.
        Intent intent = new Intent().putExtra("serviceId", "1").putExtra("serviceName", "Home Care");
        Request_HomeCare_StepOne one = Robolectric.buildActivity(Request_HomeCare_StepOne.class, intent).setup().get();
        for (int f = 0; f < STEP_ONE_FIELDS.length; f++) {
            type(one, STEP_ONE_FIELDS[f], STEP_ONE_VALUES[f]);
        }
        return one;
    }

    @Test
    public void stepOneNamesEachEmptyFieldAndGoesNoFurther() {
        String[] messages = {"Please provide patient's name ", "Please provide patient's age", "Please provide address or GPS location",
                "Please provide patient's phone number", "Please provide next of kin's name ",
                "Please provide next of kin's phone number ", "Please provide relationship between patient and next of kin"};
        // Each pass gets a fully filled step one and blanks only field f, so for example f = 1
        // empties the age and expects "Please provide patient's age". Several expected texts end
        // with a space.
        for (int f = 0; f < STEP_ONE_FIELDS.length; f++) {
            Request_HomeCare_StepOne one = stepOneFilled();
            type(one, STEP_ONE_FIELDS[f], "");
            one.findViewById(R.id.buttonRHCTO).performClick();
            assertEquals(messages[f], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(one).getNextStartedActivity());
        }
    }

    /** Steps one and two filled and passed on; gives back step three's intent. */
    static Intent throughStepTwo() {
        Request_HomeCare_StepOne one = stepOneFilled();
        ((RadioButton) one.findViewById(R.id.radioRHCSOFemale)).setChecked(true);
        one.findViewById(R.id.buttonRHCTO).performClick();
        Intent toTwo = shadowOf(one).getNextStartedActivity();
        Request_HomeCare_StepTwo two = Robolectric.buildActivity(Request_HomeCare_StepTwo.class, toTwo).setup().get();
        ((CheckBox) two.findViewById(R.id.cb_RHCST_diabetes)).setChecked(true);
        ((CheckBox) two.findViewById(R.id.cb_RHCST_woundDressing)).setChecked(true);
        // The two checked conditions end up joined as "Diabetes,Wound Dressing" in both the stored
        // request and the job.
        two.findViewById(R.id.buttonRHCTtwo).performClick();
        return shadowOf(two).getNextStartedActivity();
    }

    @Test
    public void homeCareRequestIsStoredAsAnAvailableJobThenPaid() throws Exception {
        // The two radio choices are the step-three selections this request is sent with; without a
        // selection step three refuses, as the last test shows.
        Request_HomeCare_StepThree three = Robolectric.buildActivity(Request_HomeCare_StepThree.class, throughStepTwo()).setup().get();
        ((RadioButton) three.findViewById(R.id.radioRHCSThree_HS1)).setChecked(true);
        ((RadioButton) three.findViewById(R.id.radioRHCSThree_SOP3)).setChecked(true);
        three.findViewById(R.id.buttonRHCTthree).performClick();
        TestSupport.waitUntil(() -> dialogMessage() != null && dialogMessage().startsWith("Your request has been received"));

        // The first row is the only one; the length check further down confirms the table holds
        // one request.
        JSONObject stored = server.table("serviceRequests").getJSONObject(0);
        // Fields are joined with "|" so that a single assertion shows every stored value at once.
        assertEquals("Efua Ansah|78|Female|0244123456|Paralysed|Diabetes,Wound Dressing", stored.getString("NameOfPatient") + "|"
                + stored.getString("Age") + "|" + stored.getString("Gender") + "|" + stored.getString("PhoneNumber") + "|"
                + stored.getString("StateOfPatient") + "|" + stored.getString("ServiceType"));
        assertTrue(stored.getString("Note").contains("Next of kin : Kofi Mensah"));
        // The job's ClientId is "SR" followed by the request id, so a request with id 7 is found
        // under "SR7".
        JSONObject job = server.find("jobs", "ClientId", "SR" + stored.getString("ServiceRequestId"));
        assertEquals("Available|1|Home Care|12 Ring Road, Accra|Diabetes,Wound Dressing", job.getString("Status") + "|"
                + job.getString("serviceId") + "|" + job.getString("JobDescription") + "|" + job.getString("Location")
                + "|" + job.getString("ServiceReason"));
        Jobs_HomeCare jobs = Robolectric.buildActivity(Jobs_HomeCare.class, new Intent().putExtra("serviceId", "1")
                .putExtra("serviceType", "Home Care")).setup().get();
        RecyclerView jobList = jobs.findViewById(R.id.recyclerViewHomeCare);
        TestSupport.waitUntil(() -> jobList.getAdapter() != null);
        RecyclerView.Adapter adapter = jobList.getAdapter();
        // The newest job is the adapter's last item; binding a fresh holder at that position lets
        // its Location text be read.
        RecyclerView.ViewHolder newest = adapter.createViewHolder(jobList, 0);
        adapter.bindViewHolder(newest, adapter.getItemCount() - 1);
        assertEquals("Location : 12 Ring Road, Accra", ((TextView) newest.itemView.findViewById(R.id.textView8)).getText().toString());

        // Pressing Ok on the success dialog starts payment and finishes all three steps, which are
        // reached through the static fields on the step classes.
        ok();
        Intent payment = shadowOf(three).getNextStartedActivity();
        assertEquals(UserServiceRequestPayment.class.getName(), payment.getComponent().getClassName());
        // 150 is the amount payable that is checked again on the payment note and in the payments
        // row.
        assertEquals("150", payment.getStringExtra("amountPayable"));
        assertEquals(stored.getString("ServiceRequestId"), payment.getStringExtra("serviceRequestId"));
        assertEquals("within 24 hours", payment.getStringExtra("howSoon"));
        assertTrue(three.isFinishing() && Request_HomeCare_StepOne.requestHomeCareStepOne.isFinishing()
                && Request_HomeCare_StepTwo.requestHomeCareStepTwo.isFinishing());

        UserServiceRequestPayment pay = Robolectric.buildActivity(UserServiceRequestPayment.class, payment).setup().get();
        assertTrue(((TextView) pay.findViewById(R.id.textViewUSRP_note)).getText().toString().contains("GHS 150 for initial Visit"));
        ServiceRequestPaymentTest.pay(pay, 1, "0244123456");
        // The payment is requested asynchronously, so the test waits for the dialog that names the
        // amount and the number.
        TestSupport.waitUntil(() -> dialogMessage() != null && dialogMessage().startsWith("A payment of GHS 150 has been requested from 0244123456"));
        JSONObject paid = server.table("payments").getJSONObject(0);
        assertEquals(stored.getString("ServiceRequestId") + "|150|mtn-gh|Pending", paid.getString("ServiceRequestId") + "|"
                + paid.getString("Amount") + "|" + paid.getString("Network") + "|" + paid.getString("Status"));
        // Paying adds a payments row without adding another service request.
        assertEquals(1, server.table("serviceRequests").length());
        ok();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void stepThreeReplyWithoutARequestIdIsNoSuccess() throws Exception {
        // The reply is a 200 without data, so no request id comes back and the screen reports a
        // failure instead.
        server.route("user/makeServiceRequest", request -> BackendServer.answer("200", "Your request has been received", null));
        Request_HomeCare_StepThree three = Robolectric.buildActivity(Request_HomeCare_StepThree.class, throughStepTwo()).setup().get();
        ((RadioButton) three.findViewById(R.id.radioRHCSThree_HS1)).setChecked(true);
        ((RadioButton) three.findViewById(R.id.radioRHCSThree_SOP3)).setChecked(true);
        three.findViewById(R.id.buttonRHCTthree).performClick();
        TestSupport.waitUntil(() -> "Something went wrong. Try again please".equals(dialogMessage()));
        ok();
        // Ok on the failure dialog starts nothing and leaves step three open.
        assertNull(shadowOf(three).getNextStartedActivity());
        assertFalse(three.isFinishing());
    }

    @Test
    public void stepThreeShowsARefusalAndStaysOrSaysNoConnection() throws Exception {
        Intent toThree = throughStepTwo();
        Request_HomeCare_StepThree three = Robolectric.buildActivity(Request_HomeCare_StepThree.class, toThree).setup().get();
        // Nothing is selected on step three, so it refuses with a dialog and stores nothing.
        three.findViewById(R.id.buttonRHCTthree).performClick();
        TestSupport.waitUntil(() -> "Please select the state of the patient".equals(dialogMessage()));
        ok();
        assertNull(shadowOf(three).getNextStartedActivity());
        assertFalse(three.isFinishing());
        assertEquals(0, server.table("serviceRequests").length());

        // Hits are cleared so the emptiness check below only covers the offline attempt.
        server.hits.clear();
        goOffline();
        three.findViewById(R.id.buttonRHCTthree).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(server.hits.isEmpty());
    }
}
