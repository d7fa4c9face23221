/*
 * Validates the three password fields and checks for a connection. It then posts the stored CHG
 * PIN, the old and new passwords, platform and auth to IP.hw_resetPassword through ApiRequest. On
 * a 200 reply the new password replaces the copy that Login saved in both preference stores, and
 * the screen closes. Otherwise the server message appears in a dialog and the fields stay for
 * another try.
 */
package com.melvovia.homeCareHealthApp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in worker changes the password: old, new and confirmation, posted to
 * IP.hw_resetPassword. On success the new password is stored where the screens read it.
 */
public class Password_Reset_Internal extends AppCompatActivity {

    EditText ET_old, ET_new, ET_confirm;
    Button BTN_change;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_reset_internal);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ET_old = (EditText) findViewById(R.id.et_old_password);
        ET_new = (EditText) findViewById(R.id.et_new_password);
        ET_confirm = (EditText) findViewById(R.id.et_confirm_password);
        BTN_change = (Button) findViewById(R.id.button_change_password);

        BTN_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        String oldPassword = ET_old.getText().toString();
        // final so the response listener can store it after the server accepts the change.
        final String newPassword = ET_new.getText().toString();

        // Only the old and new fields are checked for emptiness. An empty confirmation fails the
        // match test below instead.
        if (oldPassword.isEmpty() || newPassword.isEmpty()) {
            Toast.makeText(this, "Please enter all the fields", Toast.LENGTH_SHORT).show();
            return;
        }
        // Passwords are compared untrimmed, so "abc" and "abc " do not match.
        if (!newPassword.equals(ET_confirm.getText().toString())) {
            Toast.makeText(this, "New passwords do not match", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new MobileInternetConnectionDetector(this).checkMobileInternetConn()
                && !new WIFIInternetConnectionDetector(this).checkMobileInternetConn()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject postparams = new JSONObject();
        try {
            // Login.saveWorker writes the CHG PIN under "userId". If nothing is stored there, the
            // PIN is sent as an empty string.
            postparams.put("chgPin", PreferenceManager.getDefaultSharedPreferences(this).getString("userId", ""));
            postparams.put("oldPassword", oldPassword);
            postparams.put("newPassword", newPassword);
            postparams.put("platform", IP.platform);
            postparams.put("auth", IP.auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is not cancelable, so a second tap cannot send another change while this one
        // is pending.
        loading = ProgressDialog.show(this, "Please wait...", "loading...", false, false);
        ApiRequest request = new ApiRequest(IP.hw_resetPassword, postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        String message = response.optString("message");
                        if ("200".equals(response.optString("statusCode"))) {
                            // Both stores are updated because Login wrote the password to each,
                            // and either one left alone would still hold the old password.
                            PreferenceManager.getDefaultSharedPreferences(Password_Reset_Internal.this).edit()
                                    .putString("password", newPassword).apply();
                            getSharedPreferences("MYPREFS", MODE_PRIVATE).edit()
                                    .putString("password", newPassword).apply();
                            Toast.makeText(Password_Reset_Internal.this, message, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            new AlertDialog.Builder(Password_Reset_Internal.this).setMessage(message)
                                    .setPositiveButton("Ok", null).create().show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        new AlertDialog.Builder(Password_Reset_Internal.this).setTitle(IP.errorMessageOops)
                                .setMessage(IP.errorMessageSomethingWentWrong)
                                .setPositiveButton("Ok", null).create().show();
                    }
                });
        // A negative retry count means Volley never resends. The change is posted once, and any
        // failure goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0f));
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
