/*
 * Runs the worker home screen, its news page and the news and training readers under Robolectric,
 * with a BackendServer from TestSupport.backend() answering requests and preferences seeded as if
 * the worker had logged in. setUp gives each test a fresh server and then writes the login
 * preferences, so every activity is built after both exist. Screens load their data
 * asynchronously, so the tests poll with TestSupport.waitUntil before asserting on text, adapters
 * or dialogs. The static helpers logIn, started and dialogMessage are also called from other test
 * classes in the package.
 */
package com.melvovia.homeCareHealthApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The worker home and its news, as the seeded worker after logging in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Replaced in setUp for every test; tests read its hits map, where a missing key means a path
     * was never requested, and swap in failing handlers with route.
     */
    private BackendServer server;

    /** The preferences Login stores for the seeded worker. */
    static void logIn() {
        // Each key and value pair goes into both the default preferences and the MYPREFS file, so
        // either store holds the same worker; MYPREFS also gets a pin key copied from the ghs_pin
        // value.
        Application app = RuntimeEnvironment.getApplication();
        String[][] values = {{"userId", "CHG0001"}, {"chg_pin", "CHG0001"}, {"ghs_pin", "GHS-12345"},
                {"name", "Ama Mensah"}, {"password", "pass1234"}, {"individualOrganization", "Individual"}};
        for (String[] value : values) {
            // commit writes synchronously, so the values are already stored when the activity
            // under test is built right after.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(value[0], value[1]).commit();
            app.getSharedPreferences("MYPREFS", Context.MODE_PRIVATE).edit().putString(value[0], value[1]).commit();
        }
        app.getSharedPreferences("MYPREFS", Context.MODE_PRIVATE).edit().putString("pin", "GHS-12345").commit();
        // The session flag is set last; with it on, LandingPage sends the user straight to
        // Logged_In, as LandingPageTest checks.
        new Session(app).setLoggedIn(true);
    }

    /**
     * Pops the next queued start intent and returns its target class name; each call consumes one
     * intent, so calls must follow the order of the launches, and it throws if nothing was
     * started.
     */
    static String started(ShadowActivity activity) {
        return activity.getNextStartedActivity().getComponent().getClassName();
    }

    /** The message of the latest dialog, once one other than a progress dialog shows. */
    static String dialogMessage() throws Exception {
        // A progress dialog shown while loading would otherwise satisfy the wait, so only a later,
        // non-progress dialog counts.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        // The backend must exist before any activity is built, because screens start requesting as
        // soon as they are created.
        server = TestSupport.backend();
        logIn();
    }

    @Test
    public void homeShowsThePinExpiryAndOpensEachPage() throws Exception {
        // setupActivity drives create, start and resume, which is when the home screen asks the
        // server for the PIN expiry date.
        Logged_In home = Robolectric.setupActivity(Logged_In.class);
        Button expiry = home.findViewById(R.id.button_expire);
        // The label is filled in only after the expiry request answers, so the test waits for the
        // exact seeded date text.
        TestSupport.waitUntil(() -> expiry.getText().toString().equals("PIN Expiry Date : 2027-06-30"));

        ShadowActivity shadow = shadowOf(home);
        // buttons and pages are parallel arrays: clicking buttons[i] must start pages[i], for
        // example index 3, button_earnings, starts EARNINGS.
        int[] buttons = {R.id.button, R.id.button6, R.id.button7, R.id.button_earnings};
        Class<?>[] pages = {Service_List.class, Page_News.class, Assigned_Jobs.class, EARNINGS.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // Because started() consumes the intent, each pass checks only the launch caused by
            // its own click.
            assertEquals(pages[i].getName(), started(shadow));
        }

        home.findViewById(R.id.floatingActionButton).performClick();
        // The floating button starts a dial intent rather than a call, so no CALL_PHONE permission
        // is involved here.
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0302000000", dial.getDataString());

        shadow.clickMenuItem(R.id.profile);
        assertEquals(View_Profile.class.getName(), started(shadow));
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        Logged_In home = Robolectric.setupActivity(Logged_In.class);
        // Logout is reached through the options menu, which the shadow clicks directly.
        shadowOf(home).clickMenuItem(R.id.logout);

        assertEquals(Login.class.getName(), started(shadowOf(home)));
        // Logging out must start Login, finish the home screen, clear the session flag and remove
        // the stored password.
        assertTrue(home.isFinishing());
        assertFalse(new Session(home).isLoggedIn());
        assertNull(PreferenceManager.getDefaultSharedPreferences(home).getString("password", null));
    }

    @Test
    public void homeWithoutNetworkSaysSoAndAsksNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are marked disconnected, so whichever network type the screen
        // checks reports no connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Robolectric.setupActivity(Logged_In.class);

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // A null hit count proves the expiry request was never sent, not merely that it failed.
        assertNull(server.hits.get("check_id_expiry_date.php"));
    }

    @Test
    public void newsListsTheItemsAndOpensNewsOrTraining() throws Exception {
        Page_News page = Robolectric.setupActivity(Page_News.class);
        RecyclerView list = page.findViewById(R.id.recyclerViewNews);
        // The seeded news holds three items; the wait also covers the time before the adapter is
        // attached.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The RecyclerView must be measured and laid out before findViewHolderForAdapterPosition
        // returns holders to click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Position 0 is a news item and opens Read_News; position 1 is a training item and opens
        // Read_Training.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(Read_News.class.getName(), news.getComponent().getClassName());
        // Building the reader with the captured intent hands it the extras the news page put on
        // it, which is what fills the title, date and details views.
        Read_News read = Robolectric.buildActivity(Read_News.class, news).setup().get();
        assertEquals("New home care guidelines", ((TextView) read.findViewById(R.id.tv_read_news_title)).getText().toString());
        assertEquals("2024-05-20 08:15:00", ((TextView) read.findViewById(R.id.tv_read_news_date)).getText().toString());
        assertTrue(((TextView) read.findViewById(R.id.tv_read_news_details)).getText().toString().startsWith("Updated home care"));
        // The image address travels only as the Image extra, so it is checked on the intent rather
        // than on a view.
        assertEquals("https://careservice.example/uploads/news/guidelines.png", news.getStringExtra("Image"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent training = shadowOf(page).getNextStartedActivity();
        assertEquals(Read_Training.class.getName(), training.getComponent().getClassName());
        Read_Training readTraining = Robolectric.buildActivity(Read_Training.class, training).setup().get();
        assertEquals("2024-05-10 14:00:00", ((TextView) readTraining.findViewById(R.id.textView14)).getText().toString());
        assertTrue(((TextView) readTraining.findViewById(R.id.textView15)).getText().toString().startsWith("A free first aid"));
    }

    @Test
    public void newsServerErrorShowsTheOopsDialog() throws Exception {
        // A handler that throws makes the server fail this request, which should produce the
        // dialog carrying IP.errorMessageSomethingWentWrong.
        server.route("healthWorker/viewAllNews", request -> {
            throw new IllegalStateException("down");
        });
        Robolectric.setupActivity(Page_News.class);
        assertEquals(IP.errorMessageSomethingWentWrong, dialogMessage());
    }
}
