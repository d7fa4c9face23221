/*
 * Covers a care worker's side: the assigned-patients list, a patient's records with an add button
 * behind a password, and the nine report screens that post a report and close on success. setUp
 * resets the stub server and stores the worker's PIN, password and name in default shared
 * preferences, where the screens read them from. openReport opens a report screen straight from a
 * stored assignment row with the extras the records screen would give, and pressOk waits for the
 * result dialog and dismisses it. One table-driven test runs every report kind through a
 * missing-field refusal and a successful save, then checks the stored record.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A worker's assigned patients, their records and the nine reports. */
@RunWith(RobolectricTestRunner.class)
public class WorkerReportsTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // commit() writes at once, so the preferences are in place before any activity reads them;
        // "pass1234" is the password the records screen accepts, and "CHG0001" appears on every
        // created record.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("chg_pin", "CHG0001").putString("password", "pass1234").putString("name", "Ama Mensah").commit();
    }

    /**
     * Unlike the registration helper, this does not check isShowing, so an already dismissed
     * dialog still gives its message.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for the dialog with that message and presses its Ok. */
    private static void pressOk(String text) throws Exception {
        // The success dialog's Ok is its neutral button; idling afterwards runs whatever the click
        // posted, such as finishing the report screen.
        TestSupport.waitUntil(() -> text.equals(message(ShadowDialog.getLatestDialog())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typePassword(Activity records, String password) {
        // The floating button asks for the password in a dialog; the positive button checks it
        // against the stored preference.
        records.findViewById(R.id.floatingActionButton2).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_insert_pwd)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the outcome, either a toast or the report screen being started, reach the main
        // looper before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The report screen of the seeded assignment of that kind, with the extras Patient_Records gives it. */
    private <T extends Activity> T openReport(Class<T> screen, String kind) throws Exception {
        // Takes the first assignment whose JobDescription equals the kind; its id, illness, client
        // and hash fields become the extras.
        JSONObject job = server.find("assignments", "JobDescription", kind);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", job.getInt("id"))
                .putExtra("illness_name", job.getString("illness"))
                .putExtra("illness_patient_id", job.getString("ClientId"))
                .putExtra("illness_patient_name", job.getString("ClientName"))
                .putExtra("illness_job_description", kind)
                .putExtra("illness_job_friendly_id", job.getString("FriendlyId"))
                .putExtra("hash", job.getString("applied_hash"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void workerOpensAnAssignedPatientAndReportsOnTheJob() throws Exception {
        Assigned_Jobs jobs = Robolectric.setupActivity(Assigned_Jobs.class);
        ListView patients = jobs.findViewById(R.id.listView_Mypatients);
        // The adapter is only set once the server's list arrives, so waiting for it means the data
        // is loaded.
        TestSupport.waitUntil(() -> patients.getAdapter() != null);
        // The reset data holds nine assignments for this worker.
        assertEquals(9, patients.getCount());

        // A null view and id 0 are enough here; only position 0 is used to pick the first patient.
        patients.performItemClick(null, 0, 0);
        Intent opened = shadowOf(jobs).getNextStartedActivity();
        // The controller is kept so the screen can be paused and resumed later, which makes it
        // reload.
        ActivityController<Patient_Records> controller = Robolectric.buildActivity(Patient_Records.class, opened).setup();
        Patient_Records records = controller.get();
        ListView list = records.findViewById(R.id.listView_patientRecords);
        // That patient starts with exactly one record.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals(View.VISIBLE, records.findViewById(R.id.floatingActionButton2).getVisibility());

        // A wrong password gives a toast and opens no form.
        typePassword(records, "pass");
        assertEquals(" Password Incorrect ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(records).getNextStartedActivity());
        typePassword(records, "pass1234");
        Intent form = shadowOf(records).getNextStartedActivity();
        // The first assignment is a Home Care job, so the right password opens that report form.
        assertEquals(Report_HomeCare.class.getName(), form.getComponent().getClassName());

        Report_HomeCare report = Robolectric.buildActivity(Report_HomeCare.class, form).setup().get();
        ((EditText) report.findViewById(R.id.et_repHC_VitalSigns)).setText("BP 124/80, pulse 70");
        ((EditText) report.findViewById(R.id.et_repHC_Assessment)).setText("Walks to the market alone");
        ((RatingBar) report.findViewById(R.id.ratingBar_repHC)).setRating(5);
        report.findViewById(R.id.button_HC).performClick();
        pressOk("Report has been created successfully");
        assertTrue(report.isFinishing());

        // Resuming makes Patient_Records fetch its records again; the first item should then carry
        // the saved assessment and rating.
        controller.pause().resume();
        TestSupport.waitUntil(() -> "Walks to the market alone".equals(((My_Health) list.getItemAtPosition(0)).getIllness_assessment()));
        assertEquals("5", ((My_Health) list.getItemAtPosition(0)).getIllness_rating());
    }

    @Test
    public void everyReportKindNeedsItsFieldsAndCreatesItsRecord() throws Exception {
        // screen, kind, button, message for a missing field, how many fields it requires, then
        // field, key sent, value for each field typed; the required ones come first.
        Object[][] kinds = {
                {Report_HomeCare.class, "Home Care", R.id.button_HC, "Vital signs and assessment are required", 2,
                        R.id.et_repHC_VitalSigns, "vital_signs", "BP 130/85", R.id.et_repHC_Assessment, "assessment", "Alert, eating well",
                        R.id.et_repHC_Medication, "medication", "Amlodipine 5mg"},
                {Report_MedicalScreening.class, "Medical Screening", R.id.button_MS, "Date of Screening and Number of People are required", 2,
                        R.id.et_repMS_DateOfScreening, "date_of_screening", "12/04/2024", R.id.et_repMS_People, "number_Of_People", "40",
                        R.id.et_repMS_ScreeningType, "screening_type", "Blood sugar"},
                {Report_SchoolHealth.class, "School Health", R.id.button_repSH, "Date Of Date of Screening and Number of People are required", 2,
                        R.id.et_repSH_DateOfScreening, "date_of_screening", "15/04/2024", R.id.et_repSH_People, "number_Of_People", "120",
                        R.id.et_repSH_KeyFindings, "key_findings", "Six pupils need glasses"},
                {Report_HospitalAppointment.class, "Hospital Appointment", R.id.button_HA, "Date Of Diagnosis and Hospital Name are required", 2,
                        R.id.et_repHA_Diagnosis, "diagnosis", "Mild hypertension", R.id.et_repHA_AttendingHospital, "attending_hospital", "Ridge Hospital"},
                {Report_MobileLab.class, "Mobile Lab", R.id.button_ML, "Tests Done is required", 1,
                        R.id.et_repML_TestsDone, "tests_done", "HbA1c", R.id.et_repML_Laboratory, "laboratory", "City Lab"},
                {Report_DiagnosticAppointment.class, "Diagnostic Appointment", R.id.button_DA, "Diagnostic Facility and Tests Done are required", 2,
                        R.id.et_repDA_Facility, "diagnostic_facility", "Scan Centre", R.id.et_repDA_TestsDone, "tests_done", "CT head"},
                {Report_PharmacyErrand.class, "Pharmacy Errands", R.id.button_PE, "Name of attending officer and medications supplied are required", 2,
                        R.id.et_repPE_AttendingOfficer, "attending_officer", "Kwame Ofori", R.id.et_repPE_MedicationsSupplied, "medications_supplied", "Insulin"},
                {Report_MedicalReport.class, "Medical Report", R.id.button_MR, "Reason and Test Done are required", 2,
                        R.id.et_repMR_Reason, "reason_for_report", "Insurance claim", R.id.et_repMR_KeyTestDone, "Key_test_done", "Fasting sugar"},
                {Report_Ambulance.class, "Ambulance", R.id.button_AMB, "interventions done is required", 1,
                        R.id.et_repAMB_InterventionsDone, "interventions_done", "Oxygen given", R.id.et_repAMB_PickupLocation, "pickup_location", "Madina"},
        };
        for (Object[] kind : kinds) {
            @SuppressWarnings("unchecked")
            Activity report = openReport((Class<Activity>) kind[0], (String) kind[1]);
            // Fields begin at index 5 in steps of three, so this picks the last required field.
            // With two required fields it is 5+3 = 8, the second one; with one it is 5, the first.
            int lastRequired = 5 + 3 * ((Integer) kind[4] - 1);
            for (int f = 5; f < kind.length; f += 3) {
                // Every field except the last required one is filled, so submitting must fail with
                // that kind's message and not with another check's.
                if (f != lastRequired) {
                    ((EditText) report.findViewById((Integer) kind[f])).setText((String) kind[f + 2]);
                }
            }
            report.findViewById((Integer) kind[2]).performClick();
            // The kind name is the assertion message, so a failure shows which row of the table
            // broke.
            assertEquals(kind[1] + "", kind[3], message(ShadowDialog.getLatestDialog()));

            ((EditText) report.findViewById((Integer) kind[lastRequired])).setText((String) kind[lastRequired + 2]);
            report.findViewById((Integer) kind[2]).performClick();
            pressOk("Report has been created successfully");
            assertTrue(kind[1] + "", report.isFinishing());

            JSONArray stored = server.table("records");
            // Each save appends to the records table, so the newest record is the last element.
            JSONObject record = stored.getJSONObject(stored.length() - 1);
            assertEquals(kind[1], record.getString("JobDescription"));
            assertEquals("CHG0001", record.getString("chg_pin"));
            // Optional fields are checked too, each under the key the table gives for it.
            for (int f = 5; f < kind.length; f += 3) {
                assertEquals(kind[1] + "", kind[f + 2], record.getString((String) kind[f + 1]));
            }
        }
        // The reset leaves three records, and each of the nine kinds adds one.
        assertEquals(3 + kinds.length, server.table("records").length());
    }

    @Test
    public void pharmacyErrandSendsThePickedDateOfSupply() throws Exception {
        Report_PharmacyErrand report = openReport(Report_PharmacyErrand.class, "Pharmacy Errands");
        ((EditText) report.findViewById(R.id.et_repPE_AttendingOfficer)).setText("Kwame Ofori");
        ((EditText) report.findViewById(R.id.et_repPE_MedicationsSupplied)).setText("Insulin");
        // Clicking the date field opens a DatePickerDialog; confirming it writes the picked date
        // into the form.
        report.findViewById(R.id.et_repPE_DateOfSupply).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, so MAY is month 4; the stored value comes out as
        // 14/05/2024.
        picker.updateDate(2024, Calendar.MAY, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.button_PE).performClick();
        pressOk("Report has been created successfully");

        JSONArray stored = server.table("records");
        JSONObject record = stored.getJSONObject(stored.length() - 1);
        assertEquals("14/05/2024", record.getString("date_medications_supplied"));
        assertEquals("Insulin", record.getString("medications_supplied"));
    }

    @Test
    public void aReportStaysOpenWhenTheServerRefusesOrTheNetworkIsDown() throws Exception {
        // The route answers "failed", which the screen treats as a refusal: a long toast, and it
        // stays open.
        server.route("create_report_mobileLab.php", request -> "failed");
        Report_MobileLab report = openReport(Report_MobileLab.class, "Mobile Lab");
        ((EditText) report.findViewById(R.id.et_repML_TestsDone)).setText("Malaria RDT");
        report.findViewById(R.id.button_ML).performClick();
        // Toasts are counted within this test only, so one toast means the refusal has arrived.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertFalse(report.isFinishing());

        ShadowConnectivityManager network = shadowOf((ConnectivityManager) report.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Marks both mobile and Wi-Fi as disconnected, so the screen's connectivity check
            // fails before any request is made.
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        report.findViewById(R.id.button_ML).performClick();
        assertEquals("No internet connectivity", ShadowToast.getTextOfLatestToast());
        // The endpoint still has a single hit and the records table still holds only the three
        // reset rows, so neither attempt saved anything.
        assertEquals(Integer.valueOf(1), server.hits.get("create_report_mobileLab.php"));
        assertEquals(3, server.table("records").length());
    }
}
