/*
 * Robolectric tests of the guest flow against a stub BackendServer. A valid guest form is stored
 * on the server and opens Patient_Records for the given patient. The tests then check that list's
 * order and a full record in View_Patient_Record. Other tests check that a record with no image
 * hides the photo, and that an incomplete form, a bad number or an unknown patient stops before
 * any records screen opens.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A guest opens a patient's records, and the rules of the guest form. */
@RunWith(RobolectricTestRunner.class)
public class GuestRecordsTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    /**
     * Fills name, phone and patient id, then taps submit. The activity is returned so callers can
     * check what it started.
     */
    private Guest_Login askFor(String name, String phone, String patientId) {
        Guest_Login guest = Robolectric.setupActivity(Guest_Login.class);
        ((EditText) guest.findViewById(R.id.et_guest_name)).setText(name);
        ((EditText) guest.findViewById(R.id.et_guest_phone)).setText(phone);
        ((EditText) guest.findViewById(R.id.et_patient_id)).setText(patientId);
        guest.findViewById(R.id.button15).performClick();
        return guest;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void guestOpensThePatientsRecordsNewestFirstAndOneRecord() throws Exception {
        Guest_Login guest = askFor("Yaw Darko", "0551234567", "P1003");
        Intent[] started = new Intent[1];
        // The lookup is asynchronous, so the test polls for the started intent. The array lets the
        // lambda hand the intent out.
        TestSupport.waitUntil(() -> (started[0] = shadowOf(guest).getNextStartedActivity()) != null);
        assertEquals(Patient_Records.class.getName(), started[0].getComponent().getClassName());
        assertEquals("0551234567", server.table("guests").getJSONObject(0).getString("phone_number"));

        Patient_Records records = Robolectric.buildActivity(Patient_Records.class, started[0]).setup().get();
        ListView list = records.findViewById(R.id.listView_patientRecords);
        // The seeded patient has two records.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == 2);
        // Guests cannot add records, so the add button is hidden.
        assertEquals(View.GONE, records.findViewById(R.id.floatingActionButton2).getVisibility());
        assertEquals("Eating well, wound closing", ((My_Health) list.getItemAtPosition(0)).getIllness_assessment());

        // Tapping the first row starts View_Patient_Record with that record's fields as extras.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(records).getNextStartedActivity();
        View record = Robolectric.buildActivity(View_Patient_Record.class, opened).setup().get().getWindow().getDecorView();
        assertEquals("Diabetes", text(record, R.id.textView52));
        assertEquals("Fasting sugar 7.1 mmol/L, BP 134/84", text(record, R.id.textView60));
        assertEquals("Sugar improving", text(record, R.id.textView69));
        // The leading space is part of the expected text.
        assertEquals(" Patient is stable", text(record, R.id.textView74));
        // The rating arrives as the string "3" and is shown as 3 stars.
        assertEquals(3f, ((RatingBar) record.findViewById(R.id.ratingBar_view_patient)).getRating(), 0f);
    }

    @Test
    public void aRecordWithoutAnImageShowsNoPhoto() {
        // No image extra is given, so the photo view must be hidden.
        Intent intent = new Intent().putExtra("illness_name", "Diabetes").putExtra("illness_rating", "3");
        View record = Robolectric.buildActivity(View_Patient_Record.class, intent).setup().get().getWindow().getDecorView();
        assertEquals(View.GONE, record.findViewById(R.id.imageView).getVisibility());
        assertEquals("Diabetes", text(record, R.id.textView52));
    }

    @Test
    public void guestNeedsEveryFieldAValidNumberAndAKnownPatient() throws Exception {
        // An empty name is refused locally with a toast.
        askFor("", "0551234567", "P1003");
        assertEquals("Please enter all the fields", ShadowToast.getTextOfLatestToast());
        // A number starting 07 is rejected before any server call.
        askFor("Yaw Darko", "0751234567", "P1003");
        assertEquals("check the phone number", ShadowToast.getTextOfLatestToast());
        // Neither rejected form stored a guest row.
        assertEquals(0, server.table("guests").length());

        // A valid form with an unknown patient id reaches the server, which answers "Patient Not
        // Found". No records screen is started.
        Guest_Login guest = askFor("Yaw Darko", "0241234567", "P9999");
        TestSupport.waitUntil(() -> "Patient Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(guest).getNextStartedActivity());
    }
}
