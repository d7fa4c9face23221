/*
 * Tests the worker's profile screens: View_Profile showing data and opening Image_Of_Profile,
 * Edit_Profile saving changes, and Password_Reset_Internal changing the password. setUp logs in
 * through HomeTest.logIn() before each test, so every screen starts from that login. The profile
 * fills in after a server reply, so loadedProfile waits for a non-empty username before a test
 * reads anything. The password tests check the default and "MYPREFS" preferences and the server's
 * workers table, and then log in again with the new password.
 */
package com.melvovia.homeCareHealthApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The profile: shown, edited, its picture, and a change of password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Reassigned before each test; tests read its tables and hits and override routes on it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        HomeTest.logIn();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View_Profile loadedProfile() throws Exception {
        View_Profile profile = Robolectric.setupActivity(View_Profile.class);
        // An empty username means the profile reply has not been applied yet.
        TestSupport.waitUntil(() -> !text(profile, R.id.view_username).isEmpty());
        return profile;
    }

    @Test
    public void profileShowsTheWorkerAndOpensItsPicture() throws Exception {
        View_Profile profile = loadedProfile();
        assertEquals("Ama Mensah", text(profile, R.id.view_username));
        assertEquals("CHG0001", text(profile, R.id.tv_profile_chg_pin));
        assertEquals("Ridge Hospital", text(profile, R.id.tv_profile_place_of_work));

        profile.findViewById(R.id.view_image).performClick();
        Intent picture = shadowOf(profile).getNextStartedActivity();
        assertEquals(Image_Of_Profile.class.getName(), picture.getComponent().getClassName());
        // The Image extra carries the picture address taken from the profile reply.
        assertEquals("https://careservice.example/uploads/profile/ama_mensah.png", picture.getStringExtra("Image"));
        ImageView shown = Robolectric.buildActivity(Image_Of_Profile.class, picture).setup().get()
                .findViewById(R.id.imageView_profile);
        // The picture is set asynchronously, so the test waits for a drawable instead of checking
        // it at once.
        TestSupport.waitUntil(() -> shown.getDrawable() != null);
    }

    @Test
    public void editSavesAChangeAndTheProfileShowsIt() throws Exception {
        View_Profile profile = loadedProfile();
        shadowOf(profile).clickMenuItem(R.id.edit_my_profile);
        Intent edit = shadowOf(profile).getNextStartedActivity();
        Edit_Profile editor = Robolectric.buildActivity(Edit_Profile.class, edit).setup().get();
        // The editor opens with the current region already filled in.
        assertEquals("Greater Accra", ((EditText) editor.findViewById(R.id.et_edit_region)).getText().toString());

        ((EditText) editor.findViewById(R.id.et_edit_region)).setText("Ashanti");
        ((EditText) editor.findViewById(R.id.et_edit_place_of_work)).setText("Komfo Anokye Hospital");
        editor.findViewById(R.id.button_save_profile).performClick();
        // Saving finishes the editor once the server has answered, and then View_Profile is
        // started again.
        TestSupport.waitUntil(editor::isFinishing);

        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(View_Profile.class.getName(), shown.getComponent().getClassName());
        View_Profile again = Robolectric.buildActivity(View_Profile.class, shown).setup().get();
        // The new View_Profile reloads from the server, so the test waits for the new region; the
        // unchanged name shows that it kept the old values.
        TestSupport.waitUntil(() -> text(again, R.id.tv_profile_region).equals("Ashanti"));
        assertEquals("Komfo Anokye Hospital", text(again, R.id.tv_profile_place_of_work));
        assertEquals("Ama Mensah", text(again, R.id.view_username));
    }

    /**
     * Fills in the old password and the new one twice, then clicks, without waiting; the callers
     * wait when the outcome depends on the server.
     */
    private static Password_Reset_Internal changePassword(String old, String first, String second) {
        Password_Reset_Internal screen = Robolectric.setupActivity(Password_Reset_Internal.class);
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(first);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(second);
        screen.findViewById(R.id.button_change_password).performClick();
        return screen;
    }

    @Test
    public void rightOldPasswordStoresTheNewOneAndLoginTakesIt() throws Exception {
        Password_Reset_Internal screen = changePassword("pass1234", "newPass99", "newPass99");
        TestSupport.waitUntil(screen::isFinishing);
        // The new password is written under "password" in both the default preferences and
        // "MYPREFS".
        assertEquals("newPass99", PreferenceManager.getDefaultSharedPreferences(screen).getString("password", ""));
        assertEquals("newPass99", screen.getSharedPreferences("MYPREFS", Context.MODE_PRIVATE).getString("password", ""));

        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.editText_login_pin)).setText("CHG0001");
        ((EditText) login.findViewById(R.id.editText_login_password)).setText("newPass99");
        login.findViewById(R.id.button_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        // HomeTest.started gives the class name of the activity Login started next.
        assertEquals(Logged_In.class.getName(), HomeTest.started(shadowOf(login)));
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        Password_Reset_Internal screen = changePassword("wrong", "newPass99", "newPass99");
        assertEquals("Your old password is incorrect", HomeTest.dialogMessage());
        assertFalse(screen.isFinishing());
        // The worker row, found under the "ChgPIn" key, still holds the old password.
        assertEquals("pass1234", server.find("workers", "ChgPIn", "CHG0001").getString("Password"));
    }

    @Test
    public void twoDifferentNewPasswordsAreRefused() {
        Password_Reset_Internal screen = changePassword("pass1234", "newPass99", "newPass98");
        assertEquals("New passwords do not match", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No resetPassword hit shows the mismatch was refused before any request.
        assertNull(server.hits.get("healthWorker/resetPassword"));
    }

    @Test
    public void aReplyWithoutAStatusShowsTheErrorDialog() throws Exception {
        // An empty JSON reply has no status, so the profile shows the error dialog and leaves the
        // name blank.
        server.route("healthWorker/viewProfile", request -> new JSONObject());
        View_Profile profile = Robolectric.setupActivity(View_Profile.class);
        assertEquals(IP.errorMessageSomethingWentWrong, HomeTest.dialogMessage());
        assertEquals("", text(profile, R.id.view_username));
    }
}
