/*
 * Validates the PIN and password fields, checks for a connection, and posts chgPin, password,
 * platform and auth to IP.hw_login through ApiRequest. On a 200 response, saveWorker copies the
 * first worker record into two preference stores, then the session flag is set and Logged_In
 * replaces this screen. Other statuses show the server message. The register link opens
 * Select_Department. The forgot-password link collects a phone number and hands it to
 * Number_Verification with the purpose "Password_Reset".
 */
package com.melvovia.homeCareHealthApp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Health worker login with the CHG PIN and password. On success it stores the worker's details
 * where the other screens read them, sets the session flag and opens the worker home.
 */
public class Login extends AppCompatActivity {

    EditText ET_pin, ET_password;
    Button BTN_login;
    TextView TV_register, TV_forgotPassword;
    ProgressDialog loading;
    Session session;
    /**
     * Hold the last response's status and message; they are written only inside the response
     * listener.
     */
    String statusCode, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        setTitle("Login");

        // Created here but used only after a successful login, to record that the worker is signed
        // in.
        session = new Session(Login.this);
        ET_pin = findViewById(R.id.editText_login_pin);
        ET_password = findViewById(R.id.editText_login_password);
        BTN_login = findViewById(R.id.button_login);
        TV_register = findViewById(R.id.textView_register);
        TV_forgotPassword = findViewById(R.id.textView_forgot_password);

        BTN_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOGIN();
            }
        });

        TV_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, Select_Department.class));
            }
        });

        TV_forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askPhoneNumber();
            }
        });
    }

    // asks for the phone number the account was registered with, then verifies it by text message
    private void askPhoneNumber() {
        // Built in code rather than from a layout, and final so the button listener can read it
        // when the dialog is confirmed.
        final EditText ET_phone = new EditText(this);
        ET_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        ET_phone.setHint("Phone number");
        new android.app.AlertDialog.Builder(this)
                .setTitle("Forgot password?")
                .setMessage("Enter the phone number you registered with")
                .setView(ET_phone)
                .setPositiveButton("Send code", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String Phone = ET_phone.getText().toString().trim();
                        // Phone numbers must have 10 digits and start with 02, 03 or 05
                        if (Phone.length() == 10 && (Phone.startsWith("02") || Phone.startsWith("03") || Phone.startsWith("05"))) {
                            // Reached, for example, with "0241234567", which has 10 characters and
                            // starts with "02". "241234567" is one character short and only gets
                            // the toast. Only the length and the prefix are checked, not whether
                            // the remaining characters are digits.
                            Intent intent = new Intent(Login.this, Number_Verification.class);
                            intent.putExtra("Purpose", "Password_Reset");
                            intent.putExtra("Phone", Phone);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Login.this, "check the phone number", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    public void LOGIN() {
        // The PIN is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces count as part of it.
        final String Pin = ET_pin.getText().toString().trim();
        final String Password = ET_password.getText().toString();

        // Blank fields stop here, before the connection check and before any dialog is shown.
        if (Pin.isEmpty() || Password.isEmpty()) {
            Toast.makeText(this, "Please enter your PIN and password", Toast.LENGTH_LONG).show();
            return;
        }

        MobileInternetConnectionDetector mobileDetector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(this);
        if (!mobileDetector.checkMobileInternetConn() && !wifiDetector.checkMobileInternetConn()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // A new dialog is created for each attempt. Both listeners dismiss it, so it stays up
        // until the request ends either way.
        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.show();

        JSONObject postparams = new JSONObject();
        try {
            postparams.put("chgPin", Pin);
            postparams.put("password", Password);
            postparams.put("platform", IP.platform);
            postparams.put("auth", IP.auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest jsonObjectRequest = new ApiRequest(IP.hw_login, postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        try {
                            // getString throws when statusCode or message is missing. That lands
                            // in the catch below, which shows the generic error instead of a
                            // server message.
                            statusCode = response.getString("statusCode");
                            message = response.getString("message");
                            if (statusCode.equals("200")) {
                                // Only the first element of the "response" array is used. The
                                // details are stored before setLoggedIn, so if any expected field
                                // is missing, the JSONException skips both the session flag and
                                // the screen change.
                                saveWorker(response.getJSONArray("response").getJSONObject(0), Password);
                                session.setLoggedIn(true);
                                // finish removes Login, so Back from the worker home does not
                                // return to the login form.
                                startActivity(new Intent(Login.this, Logged_In.class));
                                finish();
                            } else {
                                Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Login.this, IP.errorMessageSomethingWentWrong, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        new AlertDialog.Builder(Login.this)
                                .setTitle(IP.errorMessageOops)
                                .setMessage(IP.errorMessageSomethingWentWrong)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // super.getHeaders supplies a fresh map that already holds the Authorization and
                // Content-Type headers. This adds a "Content" header alongside them rather than
                // replacing them.
                Map<String, String> params = super.getHeaders();
                params.put("Content", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // Each attempt creates its own request queue. No retry policy is set, so Volley's default
        // applies.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    // stores the worker's details under the names the other screens read
    private void saveWorker(JSONObject worker, String Password) throws JSONException {
        // Every getString here and in the builder below runs before apply. A missing field
        // therefore throws before either store is written.
        String chgPin = worker.getString("ChgPIn");
        String ghsPin = worker.getString("GhsPin");
        String name = worker.getString("Name");
        String interest = worker.getString("Interest");
        String category = worker.getString("ServiceCategory");
        String individualOrganization = worker.getString("IndividualOrganization");

        // The default preferences get the fuller set. "userId" and "chg_pin" both hold the CHG
        // PIN, and Password_Reset_Internal reads "userId" as the PIN it sends. "account_type" and
        // "individualOrganization" hold the same value.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("userId", chgPin)
                .putString("chg_pin", chgPin)
                .putString("ghs_pin", ghsPin)
                .putString("name", name)
                .putString("email", worker.getString("EmailAddress"))
                .putString("phone", worker.getString("PhoneNumber"))
                .putString("password", Password)
                .putString("interest", interest)
                .putString("category", category)
                .putString("account_type", individualOrganization)
                .putString("individualOrganization", individualOrganization)
                .apply();

        // A second, private store named MYPREFS gets a smaller set, in which "pin" holds the GHS
        // PIN rather than the CHG PIN. Password_Reset_Internal updates the password in both
        // stores.
        SharedPreferences.Editor editor = getSharedPreferences("MYPREFS", MODE_PRIVATE).edit();
        editor.putString("pin", ghsPin);
        editor.putString("chg_pin", chgPin);
        editor.putString("ghs_pin", ghsPin);
        editor.putString("name", name);
        editor.putString("password", Password);
        editor.putString("interest", interest);
        editor.putString("category", category);
        editor.apply();
    }
}
