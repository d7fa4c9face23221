/*
 * Checks that the two password fields are filled and equal. RESET then posts the new password,
 * with the phone number of the current Firebase user and IP.auth, to IP.hw_forgotPassword. The
 * phone number comes from Firebase, not from the form, so a Firebase sign-in must already exist;
 * without one the screen closes. The server message is shown on every reply. On a 200 reply the
 * Firebase user is signed out and the app returns to Login.
 */
package com.melvovia.homeCareHealthApp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for the account of the phone number that Number_Verification has just
 * verified, then returns to Login.
 */
public class Password_Reset extends AppCompatActivity {

    EditText ET_password, ET_confirm;
    Button BTN_reset;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_reset);
        setTitle("Reset Password");

        ET_password = findViewById(R.id.editText_new_password);
        ET_confirm = findViewById(R.id.editText_confirm_password);
        BTN_reset = findViewById(R.id.button_reset_password);

        BTN_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Password = ET_password.getText().toString();
                String Confirm = ET_confirm.getText().toString();
                // Empty fields are checked first, so two blank boxes report missing input rather
                // than a match. By contrast, "abc" and "abd" reach the mismatch toast.
                if (Password.isEmpty() || Confirm.isEmpty()) {
                    Toast.makeText(Password_Reset.this, "Please enter the new password twice", Toast.LENGTH_LONG).show();
                } else if (!Password.equals(Confirm)) {
                    Toast.makeText(Password_Reset.this, "Passwords do not match", Toast.LENGTH_LONG).show();
                } else {
                    RESET(Password);
                }
            }
        });
    }

    public void RESET(String Password) {
        // The account is chosen by this user's phone number, so this check comes before the
        // connection test and the progress dialog.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(this, "Please verify your phone number first", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        MobileInternetConnectionDetector mobileDetector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(this);
        if (!mobileDetector.checkMobileInternetConn() && !wifiDetector.checkMobileInternetConn()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.show();

        JSONObject postparams = new JSONObject();
        try {
            // Taken from the Firebase user, so the password changes only for the number that was
            // verified.
            postparams.put("phone", user.getPhoneNumber());
            postparams.put("password", Password);
            postparams.put("auth", IP.auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest jsonObjectRequest = new ApiRequest(IP.hw_forgotPassword, postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        String message = response.optString("message");
                        // The server message is shown whatever the status. A refused reset
                        // therefore explains itself and leaves the form open for another try.
                        Toast.makeText(Password_Reset.this, message, Toast.LENGTH_LONG).show();
                        if (response.optString("statusCode").equals("200")) {
                            // Signing out means any further reset needs a fresh phone
                            // verification.
                            FirebaseAuth.getInstance().signOut();
                            Intent i = new Intent(Password_Reset.this, Login.class);
                            // CLEAR_TOP with SINGLE_TOP reuses a Login already in the back stack
                            // and removes the screens above it, so Back does not lead into the
                            // reset flow.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        new AlertDialog.Builder(Password_Reset.this)
                                .setTitle(IP.errorMessageOops)
                                .setMessage(IP.errorMessageSomethingWentWrong)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                    }
                });

        // No retry policy is set here, so Volley's default applies, unlike in
        // Password_Reset_Internal.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }
}
