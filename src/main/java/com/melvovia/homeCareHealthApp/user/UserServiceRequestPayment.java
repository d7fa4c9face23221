/*
 * The screen shows a note and the amount due, then posts a mobile money payment built from the
 * launching intent's extras, the chosen network and the typed number. The amount comes from the
 * intent if present; otherwise FETCH_DEPOSIT fills the shared amount field from the server.
 * MAKE_PAYMENT reads that field later, so a payment sent before the fetch returns has no amount
 * key. Both network calls go through send, which shows a blocking progress dialog, adds the
 * Authorization header and passes a successful JSON reply to the caller's listener.
 */
package com.melvovia.homeCareHealthApp.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melvovia.homeCareHealthApp.ApiRequest;
import com.melvovia.homeCareHealthApp.IP;
import com.melvovia.homeCareHealthApp.MobileInternetConnectionDetector;
import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.WIFIInternetConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays for a service request by mobile money. Opened by Request_HomeCare_StepThree (with the
 * created serviceRequestId, the note and the deposit as "amountPayable") or by UserServiceRequest
 * (with the patient's details; the deposit of the service is then fetched here). On a "200" reply
 * it closes itself and the request form.
 */
public class UserServiceRequestPayment extends AppCompatActivity {

    /** The network codes in the order of R.array.momo_network; position 0 is the prompt. */
    static final String[] NETWORKS = {null, "mtn-gh", "tigo-gh", "airtel-gh", "vodafone-gh"};

    /**
     * Views found once in onCreate; MAKE_PAYMENT and the response listeners use them afterwards.
     */
    TextView noteTextView, amountTextView;
    Spinner networkSpinner;
    EditText numberEditText;
    Button payButton;
    ProgressDialog loading;

    /**
     * request holds the launching intent so MAKE_PAYMENT can read its extras at tap time. amount
     * is set either from the extra or by the deposit fetch.
     */
    Intent request;
    String serviceId, amount, statusCode, message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_service_request_payment);
        setTitle("Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        noteTextView = (TextView) findViewById(R.id.textViewUSRP_note);
        amountTextView = (TextView) findViewById(R.id.textViewUSRP_amount);
        networkSpinner = (Spinner) findViewById(R.id.spinnerUSRP_network);
        numberEditText = (EditText) findViewById(R.id.editTextUSRP_number);
        payButton = (Button) findViewById(R.id.buttonUSRP_pay);

        // An intent with no "serviceId" extra leaves serviceId null. The deposit fetch and the
        // payment body then carry no serviceId key.
        request = getIntent();
        serviceId = request.getStringExtra("serviceId");
        amount = request.getStringExtra("amountPayable");
        String note = request.getStringExtra("noteMessage");
        // Callers that pass no note get a default built from "serviceName". If that extra is also
        // missing, the text reads "your null request."
        if (note == null) {
            note = "NOTE \nApprove payment of the initial deposit for your " + request.getStringExtra("serviceName") + " request.";
        }
        noteTextView.setText(note);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.momo_network,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        networkSpinner.setAdapter(adapter);

        // A null amount means the caller did not know the deposit, so it is fetched. Until the
        // reply arrives the amount view keeps its layout text.
        if (amount == null) {
            FETCH_DEPOSIT();
        } else {
            amountTextView.setText("Amount : GHS " + amount);
        }

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MAKE_PAYMENT();
            }
        });
    }

    /**
     * The device counts as online if either the mobile or the Wi-Fi detector reports a connection.
     */
    private boolean isOnline() {
        return new MobileInternetConnectionDetector(this).checkMobileInternetConn()
                || new WIFIInternetConnectionDetector(this).checkMobileInternetConn();
    }

    /** Asks the server for the service's initial deposit, the amount this screen takes. */
    private void FETCH_DEPOSIT() {
        if (!isOnline()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("serviceId", serviceId);
            postparams.put("auth", IP.auth);
        } catch (JSONException e) {
            Log.e("JSONError", e.getMessage());
        }
        send(IP.user_viewInitialDepositAmount, postparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply is expected as {"response":[{"InitialDeposit":...}]}. A missing
                    // array, an empty array or a missing key throws JSONException, and the catch
                    // below handles it.
                    amount = response.getJSONArray("response").getJSONObject(0).getString("InitialDeposit");
                    amountTextView.setText("Amount : GHS " + amount);
                } catch (JSONException e) {
                    // On a malformed reply the server's "message" is toasted. optString gives ""
                    // when there is none, so the toast may be blank.
                    Toast.makeText(UserServiceRequestPayment.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Checks the network and number, then posts the payment with the request's details. */
    public void MAKE_PAYMENT() {
        // Position 0 is the prompt row of R.array.momo_network, and its NETWORKS entry is null.
        // Rejecting positions up to 0 also covers -1, when nothing is selected.
        int position = networkSpinner.getSelectedItemPosition();
        String number = numberEditText.getText().toString().trim();
        if (position <= 0) {
            Toast.makeText(this, "Please select network", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is checked here. The number's length and format are left to the server.
        if (number.equals("")) {
            Toast.makeText(this, "Please enter Phone Number ", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isOnline()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject postparams = new JSONObject();
        try {
            // A null extra leaves its key out: home care sends its serviceRequestId, the generic
            // form the patient's details, from which the server creates the request.
            postparams.put("serviceId", serviceId);
            postparams.put("serviceRequestId", request.getStringExtra("serviceRequestId"));
            postparams.put("serviceType", request.getStringExtra("serviceName"));
            postparams.put("nameOfPatient", request.getStringExtra("patientName"));
            postparams.put("phoneNumber", request.getStringExtra("phoneNumber"));
            postparams.put("location", request.getStringExtra("location"));
            postparams.put("address", request.getStringExtra("address"));
            postparams.put("stateOfPatient", request.getStringExtra("stateOfPatient"));
            postparams.put("age", request.getStringExtra("age"));
            postparams.put("gender", request.getStringExtra("sex"));
            postparams.put("howSoon", request.getStringExtra("howSoon"));
            postparams.put("amount", amount);
            postparams.put("mobileNumber", number);
            // The spinner position indexes NETWORKS directly. For example, position 2 sends
            // "tigo-gh". R.array.momo_network must keep the same order and count as NETWORKS, or
            // the wrong code is sent or the index overflows.
            postparams.put("network", NETWORKS[position]);
            postparams.put("platform", IP.platform);
            postparams.put("auth", IP.auth);
        } catch (JSONException e) {
            Log.e("JSONError", e.getMessage());
        }

        send(IP.user_makePayment, postparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString returns "" for a missing key, so the equals check below cannot hit a
                // null.
                statusCode = response.optString("statusCode");
                message = response.optString("message");
                AlertDialog.Builder builder = new AlertDialog.Builder(UserServiceRequestPayment.this);
                // Only the string "200" counts as success. Any other status shows the server's
                // message in a dismissable dialog and keeps the form open.
                if (statusCode.equals("200")) {
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // userServiceRequest is a static reference to the request
                                    // form. It is null when this screen was opened from the home
                                    // care flow, so it is checked before finishing.
                                    if (UserServiceRequest.userServiceRequest != null) {
                                        UserServiceRequest.userServiceRequest.finish();
                                    }
                                    finish();
                                }
                            });
                } else {
                    builder.setMessage(message).setPositiveButton("Ok", null);
                }
                builder.create().show();
            }
        });
    }

    /** Posts the JSON body with a progress dialog; a failed call shows the common error dialog. */
    private void send(String url, JSONObject postparams, final Response.Listener<JSONObject> listener) {
        // Non-cancelable, so the user cannot tap Pay again while a call is in flight. Both the
        // success path and the error path dismiss it.
        loading = ProgressDialog.show(this, "Please wait...", "loading...", false, false);
        // A new Volley queue is created for each call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postparams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before the caller's listener runs, so the listener's own
                // dialogs appear on a clear screen.
                loading.dismiss();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                new AlertDialog.Builder(UserServiceRequestPayment.this)
                        .setTitle(IP.errorMessageOops)
                        .setMessage(IP.errorMessageSomethingWentWrong)
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every call carries the same Authorization value from ApiRequest, on top of the
                // "auth" field in the body.
                headers.put("Authorization", ApiRequest.authorization());
                return headers;
            }
        };
        // A timeout of 0 and a retry limit of -1: Volley makes no second attempt, so a failed
        // payment post goes straight to the error dialog rather than being sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow acts like back, returning to whichever screen opened this one.
        onBackPressed();
        return true;
    }
}
