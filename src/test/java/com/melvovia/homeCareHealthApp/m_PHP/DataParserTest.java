/*
 * Robolectric tests that feed JSON arrays, as strings, to the DataParser_* tasks and check what
 * ends up in a ListView built on a bare Activity. Each test builds records, runs one parser to
 * completion through run, then reads rows back through the adapter with row and text. Two tests
 * give the list a placeholder adapter first; a record missing a required key must leave that
 * adapter in place. Whether a toast appears differs by parser.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the lists rest on: the DataParser_* fill a ListView from a JSON array, or leave it be. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    private Activity activity;
    private ListView listView;

    @Before
    public void setUp() {
        // Each test gets a fresh activity and list, so no adapter or toast carries over between
        // tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new ListView(activity);
    }

    /**
     * The parser is executed and the test waits until its status is FINISHED, so the assertions
     * only see the list after the parser is done.
     */
    private void run(AsyncTask<Void, Void, Integer> parser) throws Exception {
        parser.execute();
        TestSupport.waitUntil(() -> parser.getStatus() == AsyncTask.Status.FINISHED);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row view on every call, so calling
        // row twice gives two separate views.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JSONObject ambulanceJob(int id, String location, String date) throws Exception {
        JSONObject job = new JSONObject();
        for (String key : new String[]{"JobDescription", "StateOfPatient", "ServiceDuration", "Note", "Status",
                "ClientId", "ClientName", "FriendlyId", "Hash", "ServiceReason"}) {
            job.put(key, key + id);
        }
        // Amount and Interest are the same for every job, so only the location, the date and the
        // id-suffixed fields tell two rows apart.
        return job.put("id", id).put("Location", location).put("Amount", "50").put("Interest", "Nurse")
                .put("DateCreated", date);
    }

    @Test
    public void jobArrayOfTwoFillsTheListWithTheirFields() throws Exception {
        JSONArray jobs = new JSONArray()
                .put(ambulanceJob(1, "Accra", "2024-01-05 10:30:00"))
                .put(ambulanceJob(2, "Kumasi", "2024-02-06 08:15:00"));

        run(new DataParser_Job_Ambulance(activity, jobs.toString(), listView));

        assertEquals(2, listView.getAdapter().getCount());
        View second = row(1);
        assertEquals("Location : Kumasi", text(second, R.id.textView8));
        assertEquals("Patient State : StateOfPatient2", text(second, R.id.textView12));
        assertEquals("For : Nurse", text(second, R.id.textView26));
        // With an Amount of "50", the row reads "GHS 50 payable".
        assertEquals("GHS 50 payable", text(second, R.id.textView39));
        // "2024-02-06 08:15:00" is shown as "2024/02/06 08:15": dashes become slashes and the
        // seconds are dropped.
        assertEquals("2024/02/06 08:15", text(second, R.id.textView13));
        // This confirms the first row holds the first element of the array, so order is kept.
        assertEquals("Location : Accra", text(row(0), R.id.textView8));
    }

    @Test
    public void appliedJobsShowTheirStatusInItsColour() throws Exception {
        JSONArray applied = new JSONArray()
                .put(new JSONObject().put("id", 1).put("JobDescription", "Home Care").put("illness", "Malaria")
                        .put("approval_status", "Pending").put("date_created", "2024-03-01 09:00:00"))
                .put(new JSONObject().put("id", 2).put("JobDescription", "Ambulance").put("illness", "Fracture")
                        .put("approval_status", "Declined").put("date_created", "2024-03-02 10:00:00"));

        run(new DataParser_JobsApplied(activity, applied.toString(), listView));

        assertEquals(2, listView.getAdapter().getCount());
        View first = row(0);
        // "Home Care" is shown in upper case, while the illness is shown as given.
        assertEquals("HOME CARE", text(first, R.id.textView9));
        assertEquals("Malaria", text(first, R.id.textView10));
        assertEquals("Status : Pending", text(first, R.id.textView11));
        // For applied jobs only the date is shown: "2024-03-01 09:00:00" becomes "2024/03/01".
        assertEquals("2024/03/01", text(first, R.id.textView33));
        // The status sets the button colour: "Pending" gives Yellow here, and "Declined" on the
        // next row gives ToastRed.
        assertEquals(activity.getResources().getColor(R.color.Yellow),
                ((ColorDrawable) first.findViewById(R.id.button23).getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.ToastRed),
                ((ColorDrawable) row(1).findViewById(R.id.button23).getBackground()).getColor());
    }

    @Test
    public void aRecordWithoutARequiredKeyLeavesTheListAndShowsTheToast() throws Exception {
        // A placeholder adapter; assertSame later proves the parser neither replaced it nor
        // cleared it.
        ListAdapter before = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"old"});
        listView.setAdapter(before);
        JSONObject credit = new JSONObject().put("id", 1).put("CHG_Pin", "CHG1").put("CHG_Name", "Ama")
                .put("FriendlyId", "F1").put("ReportId", "R1").put("PatientName", "Kofi")
                .put("illness", "Malaria").put("JobDescription", "Home Care").put("DateCreated", "2024-01-05 10:30:00");
        // no CreditAmount

        run(new DataParser_Credit(activity, new JSONArray().put(credit).toString(), listView));

        // The single record lacks CreditAmount, so the credit parser shows nothing new and the old
        // adapter stays.
        assertSame(before, listView.getAdapter());
        assertEquals("No records available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aJobWithoutARequiredKeyLeavesTheListWithoutAToast() throws Exception {
        ListAdapter before = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"old"});
        listView.setAdapter(before);
        JSONObject job = ambulanceJob(1, "Accra", "2024-01-05 10:30:00");
        job.remove("Hash");

        run(new DataParser_Job_Ambulance(activity, new JSONArray().put(job).toString(), listView));

        assertSame(before, listView.getAdapter());
        // The ambulance parser, unlike the credit parser, shows no toast when a key is missing.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void anEarningShowsItsFields() throws Exception {
        JSONObject earning = new JSONObject().put("id", 4).put("Chg_Pin", "CHG1").put("FriendlyId", "HC-1001")
                .put("payment_status", "Paid").put("recent_earning", "150.00").put("total_earning", "350.00")
                .put("payment_id", "PAY-7").put("payment_mode", "Mobile Money").put("payment_number", "0244000001")
                .put("date_of_payment", "2024-04-21 12:30:00").put("date_of_credit", "2024-04-10 14:20:00");

        run(new DataParser_Earning(activity, new JSONArray().put(earning).toString(), listView));

        View row = row(0);
        // shown and ids are parallel arrays, so entry i of one belongs with entry i of the other,
        // and both must have the same length. The int id 4 is shown as the text "4".
        String[] shown = {"4", "HC-1001", "150.00", "PAY-7", "Mobile Money", "0244000001", "Paid",
                "2024/04/10 14:20", "2024/04/21 12:30"};
        int[] ids = {R.id.textView17, R.id.tv_earn_job_id, R.id.tv_earn_job_amount, R.id.tv_earn_payment_id,
                R.id.tv_earn_payment_mode, R.id.tv_earn_numberpaidto, R.id.tv_earn_payment_status,
                R.id.tv_earn_dateofearning, R.id.tv_earn_dateofpayment};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(row, ids[i]));
        }
    }
}
