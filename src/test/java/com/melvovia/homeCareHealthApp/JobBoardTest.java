/*
 * Drives the worker's job board end to end: Service_List tiles open a job list per service, rows
 * open View_Job, and applying stores an application that Jobs_Applied_Status then lists. The tests
 * read and alter the server's jobs and applications tables directly, so expected counts and fields
 * come from the same data the screens load. The Home Care list is a RecyclerView in Jobs_HomeCare,
 * while the other lists are ListViews found by searching the content view, so click, rows and
 * rowText branch on the activity type. Every screen loads asynchronously, and rows returns -1
 * until an adapter is attached, so tests wait through rowsWhenLoaded before reading anything.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static com.melvovia.homeCareHealthApp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker's job board, from Service_List, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobBoardTest {

    /**
     * Used both as the userId and as chg_pin; applicationsOf matches stored applications by
     * chg_pin against this value.
     */
    static final String PIN = "CHG0001";
    /**
     * Indexed by grid position: tile i opens the list titled TITLES[i] plus " Jobs", and position
     * 9 is the coming-soon tile. Stored jobs name the mobile lab service without " & ECG", so
     * lookups strip that suffix.
     */
    static final String[] TITLES = {"Home Care", "Medical Screening", "School Health", "Hospital Appointment",
            "Mobile Lab & ECG", "Diagnostic Appointment", "Pharmacy Errands", "Medical Report", "Ambulance"};

    /**
     * A fresh server per test, so changes to its tables or routes never leak into the next test.
     */
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // Only the default preferences and MYPREFS are seeded and the session flag is not set, so
        // these tests open the job screens directly rather than going through the home screen.
        Context app = RuntimeEnvironment.getApplication();
        // The preferences a logged-in worker has.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("userId", PIN)
                .putString("chg_pin", PIN).putString("account_type", "Individual").commit();
        app.getSharedPreferences("MYPREFS", Context.MODE_PRIVATE).edit().putString("chg_pin", PIN)
                .putString("name", "Ama Mensah").putString("interest", "Nurse").putString("category", "Individual").commit();
    }

    @Test
    public void eachTileOpensItsListWithTheStandInsJobs() throws Exception {
        for (int tile = 0; tile < TITLES.length; tile++) {
            Activity list = openTile(tile);
            assertEquals(TITLES[tile] + " Jobs", list.getTitle().toString());
            // For example, tile 4, "Mobile Lab & ECG", looks up jobs whose JobDescription is
            // "Mobile Lab".
            List<JSONObject> jobs = jobsOf(TITLES[tile].replace(" & ECG", ""));
            // The tile title is the assertion message, so a failure names the list that showed the
            // wrong count.
            assertEquals(TITLES[tile], jobs.size(), rowsWhenLoaded(list));
            assertEquals("Location : " + jobs.get(0).getString("Location"), rowText(list, 0, R.id.textView8));
        }
        // A new Service_List is built because openTile's own instance is not kept.
        Service_List tiles = Robolectric.buildActivity(Service_List.class).setup().get();
        ((GridView) tiles.findViewById(R.id.gridview)).performItemClick(null, 9, 9);
        assertEquals("Coming soon ...", ShadowToast.getTextOfLatestToast());
        // Null means the coming-soon tile starts no screen at all.
        assertNull(shadowOf(tiles).getNextStartedActivity());
    }

    @Test
    public void reloadMenuLoadsTheListAgain() throws Exception {
        // Tile 0 covers the RecyclerView list and tile 8 a ListView list.
        for (int tile : new int[]{0, 8}) {
            Activity list = openTile(tile);
            int before = rowsWhenLoaded(list);
            // Round-tripping through toString gives an independent copy, so editing it leaves the
            // original job unchanged; the id becomes 90 for tile 0 and 98 for tile 8.
            JSONObject copy = new JSONObject(jobsOf(TITLES[tile]).get(0).toString()).put("id", 90 + tile);
            // The copy is appended to the table, so after reloading it should appear as the last
            // row, at index before.
            server.table("jobs").put(copy.put("FriendlyId", "NEW-" + tile).put("Location", "Ho"));
            shadowOf(list).clickMenuItem(R.id.reload);
            waitUntil(() -> rows(list) == before + 1);
            assertEquals("Location : Ho", rowText(list, before, R.id.textView8));
        }
    }

    @Test
    public void applyForAJobThenSeeItPendingInJobsApplied() throws Exception {
        // Tile 6 is Pharmacy Errands; its first job carries a prescription, which View_Job shows
        // in its description text.
        Activity list = openTile(6);
        // click needs the rows to exist, so the list must finish loading first.
        rowsWhenLoaded(list);
        Intent details = click(list, 0);
        View_Job job = Robolectric.buildActivity(View_Job.class, details).setup().get();
        String shown = ((TextView) job.findViewById(R.id.textView40)).getText().toString();
        assertTrue(shown, shown.startsWith("Description : Pharmacy Errands\n\nPrescription : Metformin 500mg"));
        assertTrue(shown, shown.endsWith("Date Posted : 2024/05/14"));

        // The count before applying is also the index the new application takes in
        // applicationsOf's result.
        int applied = applicationsOf(PIN).size();
        job.findViewById(R.id.button17).performClick();
        assertEquals("Application has been sent\nCheck application status in jobs applied", dialogMessage());
        JSONObject application = applicationsOf(PIN).get(applied);
        assertEquals("PE-0014", application.getString("Friendly_ID"));
        assertEquals("Pending", application.getString("approval_status"));
        assertEquals("Metformin 500mg", application.getString("illness"));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(job::isFinishing);

        // Applying again for the same job is refused, and nothing more is stored.
        View_Job again = Robolectric.buildActivity(View_Job.class, details).setup().get();
        again.findViewById(R.id.button17).performClick();
        assertEquals("You have already applied for this job.\nwe will get back to you", dialogMessage());
        // Only one application exists after the refused attempt, so the duplicate check ran before
        // anything was stored.
        assertEquals(applied + 1, applicationsOf(PIN).size());

        // The first Button in the list screen's content view opens the applied-jobs screen.
        find(list.findViewById(android.R.id.content), Button.class).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        Activity status = Robolectric.buildActivity(Jobs_Applied_Status.class, next).setup().get();
        assertEquals("Jobs Applied", status.getTitle().toString());
        assertEquals(applied + 1, rowsWhenLoaded(status));
        // Row index applied holds the new application, with its description shown in upper case.
        assertEquals("PHARMACY ERRANDS", rowText(status, applied, R.id.textView9));
        assertEquals("Status : Pending", rowText(status, applied, R.id.textView11));
    }

    @Test
    public void availableHomeCareJobOpensAndCanBeApplied() throws Exception {
        Activity list = openTile(0);
        rowsWhenLoaded(list);
        // Tile 0 is Home Care, so row 0 opens View_Job from the RecyclerView list.
        View_Job job = Robolectric.buildActivity(View_Job.class, click(list, 0)).setup().get();
        String shown = ((TextView) job.findViewById(R.id.textView40)).getText().toString();
        assertTrue(shown, shown.startsWith("Description : Home Care\n\nIllness : Stroke recovery\n\nFor : Nurse"));
        assertTrue(shown, shown.endsWith("GHS 120 payable\n\nDate Posted : 2024-05-02"));

        job.findViewById(R.id.button17).performClick();
        assertEquals("Application has been sent\nCheck application status in jobs applied", dialogMessage());
        List<JSONObject> applications = applicationsOf(PIN);
        JSONObject application = applications.get(applications.size() - 1);
        assertEquals("Home Care", application.getString("JobDescription"));
        // The stored application keeps the job's identifying fields, checked here as the friendly
        // id and the patient id.
        assertEquals("1", application.getString("Friendly_ID"));
        assertEquals("P1001", application.getString("patient_id"));
    }

    @Test
    public void jobsThatAreNotAvailableDoNotOpen() throws Exception {
        for (int tile : new int[]{0, 8}) {
            Activity list = openTile(tile);
            rowsWhenLoaded(list);
            // Row 2 of both tiles is an unavailable job: the tap starts nothing, so click returns
            // null, and a toast explains why.
            assertNull(click(list, 2));
            assertEquals("This job is unavailable", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Activity list = openTile(8);
        rowsWhenLoaded(list);
        Intent details = click(list, 0);
        // Networks are removed only after the ambulance list has loaded and a job intent is
        // captured, so those steps run online and everything that follows runs offline.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        // Opening Home Care offline should toast and send no request.
        openTile(0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        View_Job job = Robolectric.buildActivity(View_Job.class, details).setup().get();
        job.findViewById(R.id.button17).performClick();
        // Two toasts in total, one from the Home Care list and one from the apply button.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Neither the Home Care list request nor the duplicate check was ever sent; the earlier
        // online load used the ambulance list path instead.
        assertNull(server.hits.get("healthWorker/viewAllJobs"));
        assertNull(server.hits.get("double_check_job_request.php"));
    }

    @Test
    public void listServerErrorsAreShown() throws Exception {
        // A failing list request should show an alert titled IP.errorMessageOops.
        server.route("healthWorker/viewAllJobs", request -> {
            throw new IllegalStateException("down");
        });
        Activity homeCare = openTile(0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(IP.errorMessageOops, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // A 401 reply shows its message as a toast, and the list stays without an adapter, so rows
        // returns -1.
        server.route("healthWorker/viewAllJobs", request -> BackendServer.answer("401", "Not authorised", null));
        shadowOf(homeCare).clickMenuItem(R.id.reload);
        waitUntil(() -> "Not authorised".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, rows(homeCare));

        server.route("all_jobs_ambulance.php", request -> {
            throw new IllegalStateException("down");
        });
        Activity ambulance = openTile(8);
        // The count reaches 2 because the "Not authorised" toast from the Home Care step is still
        // counted.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(-1, rows(ambulance));
    }

    @Test
    public void jobsPostedWithADateOnlyStillListAndOpen() throws Exception {
        // Every job's DateCreated is changed to a bare date with no time part.
        JSONArray jobs = server.table("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            jobs.getJSONObject(i).put("DateCreated", "2024-05-14");
        }
        for (int tile = 0; tile < TITLES.length; tile++) {
            // Home Care shows the date as stored, while the other lists reformat it, for example
            // "2024-05-14" becomes "2024/05/14".
            String date = tile == 0 ? "2024-05-14" : "2024/05/14";
            Activity list = openTile(tile);
            assertEquals(TITLES[tile], jobsOf(TITLES[tile].replace(" & ECG", "")).size(), rowsWhenLoaded(list));
            assertEquals(TITLES[tile], date, rowText(list, 0, R.id.textView13));
            View_Job job = Robolectric.buildActivity(View_Job.class, click(list, 0)).setup().get();
            String shown = ((TextView) job.findViewById(R.id.textView40)).getText().toString();
            assertTrue(shown, shown.endsWith("Date Posted : " + date));
        }
    }

    @Test
    public void homeCareReplyWithoutAStatusShowsTheMessage() throws Exception {
        Activity list = openTile(0);
        int shown = rowsWhenLoaded(list);
        // A JSON reply without a status field is treated as an error.
        server.route("healthWorker/viewAllJobs", request -> new JSONObject().put("error", "Internal Server Error"));
        shadowOf(list).clickMenuItem(R.id.reload);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(IP.errorMessageSomethingWentWrong, ShadowToast.getTextOfLatestToast());
        // A failed reload keeps the rows already shown.
        assertEquals(shown, rows(list));

        Activity fresh = openTile(0);
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(IP.errorMessageSomethingWentWrong, ShadowToast.getTextOfLatestToast());
        // A fresh screen has no earlier rows, so it stays without an adapter.
        assertEquals(-1, rows(fresh));
    }

    @Test
    public void homeCareKeepsOneRequestQueueAndStopsItWhenClosed() throws Exception {
        // Volley dispatcher threads from earlier screens may still be alive, so the test compares
        // counts against this baseline rather than against zero.
        long before = dispatchers();
        Service_List tiles = Robolectric.buildActivity(Service_List.class).setup().get();
        ((GridView) tiles.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        ActivityController<Jobs_HomeCare> screen = Robolectric.buildActivity(Jobs_HomeCare.class,
                shadowOf(tiles).getNextStartedActivity()).setup();
        int shown = rowsWhenLoaded(screen.get());
        long open = dispatchers();
        // Opening Home Care should have started at least one request queue.
        assertTrue(open > before);
        // The first load was hit 1, so two reloads should bring the count to 2 and then 3.
        for (int hits = 2; hits <= 3; hits++) {
            final int expected = hits;
            shadowOf(screen.get()).clickMenuItem(R.id.reload);
            waitUntil(() -> server.hits.get("healthWorker/viewAllJobs") == expected);
        }
        // Pausing and resuming sends a fourth request with the same rows, and the unchanged thread
        // count shows no extra queue was started.
        screen.pause().resume();
        waitUntil(() -> server.hits.get("healthWorker/viewAllJobs") == 4 && rows(screen.get()) == shown);
        assertEquals(open, dispatchers());
        // Destroying the screen should stop its queue, bringing the live dispatcher count back to
        // the baseline.
        screen.pause().stop().destroy();
        waitUntil(() -> dispatchers() == before);
    }

    /** The live Volley network threads in this process. */
    private static long dispatchers() {
        // Counts every live NetworkDispatcher thread in the process, not just those of one screen.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count();
    }

    @Test
    public void applyServerErrorsAreShown() throws Exception {
        Activity list = openTile(8);
        rowsWhenLoaded(list);
        View_Job job = Robolectric.buildActivity(View_Job.class, click(list, 0)).setup().get();
        int applied = applicationsOf(PIN).size();

        // A failing duplicate check should give the slow-connection toast without storing
        // anything.
        server.route("double_check_job_request.php", request -> {
            throw new IllegalStateException("down");
        });
        job.findViewById(R.id.button17).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(" Internet connection is slow\n Please try again ...", ShadowToast.getTextOfLatestToast());

        // After the reset, only accept_job is made to fail.
        server.reset();
        server.route("accept_job.php", request -> {
            throw new IllegalStateException("down");
        });
        job.findViewById(R.id.button17).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        // A failing accept shows a toast with a custom view rather than plain text, so only the
        // view is checked.
        assertNotNull(ShadowToast.getLatestToast().getView());

        // A plain "error" reply body gives the "An error occurred" toast, and across all three
        // attempts no application is stored.
        server.route("accept_job.php", request -> "error");
        job.findViewById(R.id.button17).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertEquals(applied, applicationsOf(PIN).size());
    }

    /** Taps a tile of Service_List and opens the screen it starts. */
    private Activity openTile(int tile) throws Exception {
        // Each call builds a new Service_List, so no earlier activity's queued intents interfere.
        Service_List tiles = Robolectric.buildActivity(Service_List.class).setup().get();
        ((GridView) tiles.findViewById(R.id.gridview)).performItemClick(null, tile, tile);
        Intent next = shadowOf(tiles).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        // Building with the started intent passes along whatever extras the tile set.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Taps a row of a job list and gives back the screen it starts, or null. */
    private Intent click(Activity list, int row) {
        // Home Care rows are RecyclerView holders that need a layout pass, while other lists take
        // performItemClick on the first ListView in their content.
        if (list instanceof Jobs_HomeCare) {
            laidOut(list).findViewHolderForAdapterPosition(row).itemView.performClick();
        } else {
            find(list.findViewById(android.R.id.content), ListView.class).performItemClick(null, row, row);
        }
        // Null when the tap started nothing, for example for an unavailable job.
        return shadowOf(list).getNextStartedActivity();
    }

    private int rowsWhenLoaded(Activity list) throws Exception {
        // Returns as soon as an adapter is attached, even if it is empty, because rows reports -1
        // only while no adapter exists.
        waitUntil(() -> rows(list) >= 0);
        return rows(list);
    }

    /** The rows a list shows, -1 before its first load. */
    private int rows(Activity list) {
        if (list instanceof Jobs_HomeCare) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.recyclerViewHomeCare)).getAdapter();
            return adapter == null ? -1 : adapter.getItemCount();
        }
        ListView view = find(list.findViewById(android.R.id.content), ListView.class);
        // A list with an attached but empty adapter gives 0, not -1.
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    private String rowText(Activity list, int row, int id) {
        View item;
        if (list instanceof Jobs_HomeCare) {
            item = laidOut(list).findViewHolderForAdapterPosition(row).itemView;
        } else {
            ListView view = find(list.findViewById(android.R.id.content), ListView.class);
            // Asking the adapter for the row with no view to reuse builds a fresh row, so ListView
            // rows can be read without any layout pass.
            item = view.getAdapter().getView(row, null, view);
        }
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    private RecyclerView laidOut(Activity list) {
        RecyclerView view = list.findViewById(R.id.recyclerViewHomeCare);
        // An exact 480 by 4000 size binds holders for every row that fits in that height; a row
        // beyond it would have no holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /** Waits for View_Job's answer dialog and gives back its message. */
    private String dialogMessage() throws Exception {
        // Waits for the support-library AlertDialog that View_Job shows, so a dialog of another
        // kind cannot satisfy it.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private List<JSONObject> jobsOf(String kind) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray jobs = server.table("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            // JobDescription must match exactly, which is why callers strip " & ECG" from the
            // mobile lab title.
            if (kind.equals(jobs.getJSONObject(i).getString("JobDescription"))) {
                found.add(jobs.getJSONObject(i));
            }
        }
        return found;
    }

    private List<JSONObject> applicationsOf(String pin) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray applications = server.table("applications");
        for (int i = 0; i < applications.length(); i++) {
            // Only applications whose chg_pin equals the given pin are kept, in table order.
            if (pin.equals(applications.getJSONObject(i).getString("chg_pin"))) {
                found.add(applications.getJSONObject(i));
            }
        }
        return found;
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * match in child order, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition makes a non-group view end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
