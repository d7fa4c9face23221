/*
 * Covers LandingPage's tiles and menu, the logged-in redirect, the push notification from
 * MyFirebaseMessagingService, the payment screen reached from the home screen's expiry button, and
 * a few plain screens. Each test builds its own activities under Robolectric and reads what they
 * started through the activity shadow, where every read consumes one queued intent. Only the
 * payment test needs a backend and the seeded login, which it borrows from TestSupport and
 * HomeTest.
 */
package com.melvovia.homeCareHealthApp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LandingPage's tiles open the service list, Login or Guest_Login; its menu opens info, a phone
 * call and a WhatsApp link; and a logged-in session skips the page for Logged_In.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest {

    /**
     * Pops the next started intent, so each call checks only one launch and throws if nothing was
     * started.
     */
    private static String nextClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tilesOpenTheirScreens() {
        LandingPage page = Robolectric.setupActivity(LandingPage.class);
        // Each tile has two clickable ids, and tiles[i] must start screens[i]; for example, index
        // 6 starts Guest_Login.
        int[] tiles = {R.id.linearLayoutLandingPage1, R.id.linearLayoutLandingPage_1, R.id.linearLayoutLandingPage2,
                R.id.linearLayoutLandingPage_2, R.id.linearLayoutLandingPage3, R.id.linearLayoutLandingPage_3,
                R.id.linearLayoutLandingPage4, R.id.linearLayoutLandingPage_4};
        Class<?>[] screens = {ServiceList2.class, ServiceList2.class, Login.class, Login.class, Login.class,
                Login.class, Guest_Login.class, Guest_Login.class};
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextClass(page));
        }
    }

    @Test
    public void menuOpensInfoCallsAfterPermissionAndOpensWhatsApp() {
        LandingPage page = Robolectric.setupActivity(LandingPage.class);
        ShadowActivity shadow = shadowOf(page);
        // Menu items are passed straight to onOptionsItemSelected as RoboMenuItem objects, so no
        // menu needs to be inflated.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.app_info1));
        assertEquals(App_Info.class.getName(), nextClass(page));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.app_call));
        // Without the permission, the call item only asks for CALL_PHONE, which Robolectric
        // records as a started permission-request intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadow.grantPermissions(Manifest.permission.CALL_PHONE);
        // Grant result 0 is PackageManager.PERMISSION_GRANTED, and the call intent is expected
        // only after this result arrives with request code 101.
        page.onRequestPermissionsResult(101, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+233200000000", call.getDataString());

        page.onOptionsItemSelected(new RoboMenuItem(R.id.app_whats_app));
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("http://api.whatsapp.com/send?phone="));
    }

    @Test
    public void loggedInWorkerStartsAtHomeUntilLogout() {
        Session session = new Session(RuntimeEnvironment.getApplication());
        session.setLoggedIn(true);
        // Only create is run, because the redirect to Logged_In and the finish happen during
        // creation.
        LandingPage page = Robolectric.buildActivity(LandingPage.class).create().get();
        assertEquals(Logged_In.class.getName(), nextClass(page));
        assertTrue(page.isFinishing());

        // Once logged out, a new landing page starts nothing and stays open.
        session.logout();
        page = Robolectric.buildActivity(LandingPage.class).create().get();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void pushMessageShowsNotificationOpeningHome() throws Exception {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        // The notification text travels in the gcm.n.body entry, and the notification should show
        // it as its content text.
        data.putString("gcm.n.body", "A new job is waiting");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 0, and its content intent should open Logged_In.
        ShadowNotification notification = shadowOf(shadowOf(manager).getNotification(0));
        assertEquals("A new job is waiting", notification.getContentText());
        Intent open = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Logged_In.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void appPaymentAwaitsConfirmationAndRefusesEmptyFields() throws Exception {
        // The payment screen needs a backend and the seeded worker, so it reuses TestSupport and
        // HomeTest's login helper.
        TestSupport.backend();
        HomeTest.logIn();
        Logged_In home = Robolectric.setupActivity(Logged_In.class);
        home.findViewById(R.id.button_expire).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentTransactions.class.getName(), opened.getComponent().getClassName());
        PaymentTransactions payment = Robolectric.buildActivity(PaymentTransactions.class, opened).setup().get();
        // Calling MakePayment with nothing entered should refuse with a toast.
        payment.MakePayment();
        assertEquals("Please enter Phone Number and amount", ShadowToast.getTextOfLatestToast());

        ((Spinner) payment.findViewById(R.id.spinner3)).setSelection(1);
        // Idling the main looper delivers the spinner's selection callback before the fields are
        // filled in.
        ShadowLooper.shadowMainLooper().idle();
        ((TextView) payment.findViewById(R.id.editText16)).setText("0241234567");
        ((TextView) payment.findViewById(R.id.editText27)).setText("20");
        payment.findViewById(R.id.button19).performClick();
        TestSupport.waitUntil(() -> "please confirm payment on 0241234567".equals(ShadowToast.getTextOfLatestToast()));

        // Advancing the main looper clock by 40 seconds runs work posted with delays up to that
        // time, after which the awaiting-confirmation dialog should appear.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(40));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && message(ShadowDialog.getLatestDialog()).startsWith("Awaiting payment confirmation"));
    }

    /**
     * Returns an empty string for a dialog without a message view, so the wait condition never
     * throws on other dialogs.
     */
    private static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void plainScreensShowTheirLayouts() {
        // Each of these screens only has to build and show its content view.
        for (Class<? extends Activity> screen : new Class[]{Guest_View.class, Guest_Rate.class, Insert_Password.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            assertTrue(activity.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
        }
    }
}
