/*
 * Collects how soon care is needed and how well the patient can move, then submits the home-care
 * request in two chained POST calls and hands off to payment. Submit calls REQUEST_AMOUNT_PAYABLE,
 * whose success callback stores the deposit figures and then calls SERVICE_REQUEST; that call
 * posts the patient data taken from the incoming intent together with the chosen state. A "200"
 * reply shows the server message, and on Ok it finishes all three request screens and opens the
 * payment screen with the deposit as the amount. Both calls share requestQueue, the loading dialog
 * and the statusCode and message fields, so the deposit call always completes before the request
 * call starts.
 */
package com.melvovia.homeCareHealthApp.health_requests;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvovia.homeCareHealthApp.IP;
import com.melvovia.homeCareHealthApp.MobileInternetConnectionDetector;
import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.WIFIInternetConnectionDetector;
import com.melvovia.homeCareHealthApp.user.UserServiceRequestPayment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request_HomeCare_StepThree extends AppCompatActivity {

    public static Activity requestHomeCareStepThree;

    Button submitButton;

    RadioGroup RG_howSoon, RG_stateOfPatient;
    RadioButton RB_24hr, RB_48hr;
    RadioButton RB_ableToMove, RB_moveWithAssistance, RB_paralysed;

    /**
     * serviceID is the value posted as serviceId in the request body. The deposit lookup and the
     * payment intent each pass their own literal "1", so changing the service means changing all
     * three places. howSoon and stateOfPatient stay null until their groups get a check.
     */
    String howSoon, stateOfPatient, age, sex, location, patientContact, serviceType, serviceID = "1";

    ProgressDialog loading;
    /**
     * Both response callbacks write these fields. When SERVICE_REQUEST's reply is parsed,
     * statusCode still holds the deposit reply's code, which is why that catch block clears a
     * leftover "200".
     */
    String statusCode, message;
    String patientNOKName, patientNOKContact, patientNOKRelationship, note, phoneNumber;
    /**
     * InitialDeposit and AmountPayable come from the deposit reply, and InitialDeposit is what the
     * payment screen receives as amountPayable. serviceRequestId comes from the request reply.
     */
    String InitialDeposit, AmountPayable, noteMessage, patientName, serviceRequestId;
    /**
     * Created on the first submit and reused by both calls, so it is null until then.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_home_care_step_three);
        setTitle("Request Home Care Service");

        requestHomeCareStepThree = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        submitButton = (Button) findViewById(R.id.buttonRHCTthree);

        RG_howSoon = (RadioGroup) findViewById(R.id.radio_RHCSThree_HS);
        RG_stateOfPatient = (RadioGroup) findViewById(R.id.radio_RHCSThree_SOP);

        RB_ableToMove = (RadioButton) findViewById(R.id.radioRHCSThree_SOP1);
        RB_moveWithAssistance = (RadioButton) findViewById(R.id.radioRHCSThree_SOP2);
        RB_paralysed = (RadioButton) findViewById(R.id.radioRHCSThree_SOP3);

        RB_24hr = (RadioButton) findViewById(R.id.radioRHCSThree_HS1);
        RB_48hr = (RadioButton) findViewById(R.id.radioRHCSThree_HS2);


        // getStringExtra returns null for any key the opening screen did not put, and these values
        // go straight into the request body.
        patientName = getIntent().getStringExtra("patientName");
        age = getIntent().getStringExtra("age");
        sex = getIntent().getStringExtra("sex");
        location = getIntent().getStringExtra("location");
        note = getIntent().getStringExtra("note");
        serviceType = getIntent().getStringExtra("serviceType");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        // Fixed text forwarded to the payment screen as noteMessage; it is not built from the
        // deposit reply.
        noteMessage = "NOTE \nApprove payment of GHS 150 for initial Visit and Assessment.\nSubsequent cost is affordable and base on patients needs and care plan.";


        RG_howSoon.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // howSoon is only forwarded to the payment screen; it is not part of the posted
                // body.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
                howSoon = radioButton.getText().toString();
            }
        });

        RG_stateOfPatient.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // stateOfPatient is posted as "stateOfPatient", and it is null if no button was
                // chosen.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
                stateOfPatient = radioButton.getText().toString();
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts the whole chain again, beginning with the deposit lookup for
                // service "1".
                REQUEST_AMOUNT_PAYABLE("1");

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the screen goes away; the null check covers a
        // screen closed before any submit.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as Back and returns to the screen that opened this one.
        onBackPressed();
        return true;
    }


    /**
     * Posts serviceId to fetch the deposit and the amount payable, then calls SERVICE_REQUEST.
     * Only the mobile and Wi-Fi detectors decide if the device is online. If the reply cannot be
     * parsed, the dialog closes, nothing is submitted and the error message is shown.
     */
    private void REQUEST_AMOUNT_PAYABLE(final String serviceId) {

        MobileInternetConnectionDetector CD = new MobileInternetConnectionDetector(Request_HomeCare_StepThree.this);
        WIFIInternetConnectionDetector WIFICD = new WIFIInternetConnectionDetector(Request_HomeCare_StepThree.this);
        Boolean isInternetPresent = CD.checkMobileInternetConn();
        Boolean iswifiInternetPresent = WIFICD.checkMobileInternetConn();
        if (isInternetPresent || iswifiInternetPresent) {
            // The dialog is indeterminate and not cancelable, so the user cannot close it or tap
            // submit again until a callback dismisses it.
            loading = ProgressDialog.show(Request_HomeCare_StepThree.this, "Please wait...", "loading...", false, false);
            //Initialize the screen's RequestQueue once; it is stopped in onDestroy
            if (requestQueue == null) {
                Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
                Network network = new BasicNetwork(new HurlStack());
                requestQueue = new RequestQueue(cache, network);
                // A queue built by hand dispatches nothing until start is called, and the null
                // check above stops a second submit from building another queue.
                requestQueue.start();
            }
            String URL = "https://app-backend.example/api/user/viewInitialDepositAmount";
            JSONObject postparams = new JSONObject();
            try {
                postparams.put("serviceId", serviceId);

                // The params are logged before auth is added, so the auth value never appears in
                // this log line.
                Log.d("PARAMS", postparams.toString());

                postparams.put("auth", "YOUR_AUTH_TOKEN");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, postparams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing so the dialog closes on both success and parse
                        // failure; SERVICE_REQUEST then shows its own dialog.
                        loading.dismiss();
                        try {
                            // getString converts non-string values, so a numeric 200 in the reply
                            // is stored as "200"; a missing key throws into the catch below.
                            JSONObject obj = new JSONObject(response.toString());
                            // The deposit reply's statusCode is stored but not tested, so any
                            // reply that parses leads on to SERVICE_REQUEST.
                            statusCode = obj.getString("statusCode");
                            message = obj.getString("message");

                            JSONArray responseArray = obj.getJSONArray("response");
                            // Only the first element of "response" is read. An empty array throws
                            // a JSONException, so SERVICE_REQUEST is never reached and the error
                            // message is shown.
                            JSONObject responseObject = responseArray.getJSONObject(0);

                            InitialDeposit = responseObject.getString("InitialDeposit");
                            AmountPayable = responseObject.getString("AmountPayable");

                            SERVICE_REQUEST();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new AlertDialog.Builder(Request_HomeCare_StepThree.this).setTitle("Oops!! \uD83D\uDE14")
                                    .setMessage(IP.errorMessageSomethingWentWrong).setPositiveButton("Ok", null).create().show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley sends timeouts, network failures and non-2xx HTTP replies here;
                        // nothing is submitted and the user can tap submit again.
                        loading.dismiss();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Request_HomeCare_StepThree.this);
                        alertDialogBuilder.setTitle("Oops!! \uD83D\uDE14")
                                .setMessage("Something went wrong. Try again please")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }) {
                    @Override
                    public Map getHeaders() throws AuthFailureError {
                        HashMap headers = new HashMap();

                        // NO_WRAP keeps Base64 from adding a line break, which would break the
                        // header value; the encoded "id:secret" pair follows the HTTP Basic
                        // scheme.
                        String AUTHORISATION = "Basic " + Base64.encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes(), Base64.NO_WRAP);
                        headers.put("Authorization", AUTHORISATION);
                        headers.put("Content", "application/x-www-form-urlencoded");
                        headers.put("Content-Type", "application/json");


                        return headers;
                    }
                };

                //Add the request to the volley request queue
                requestQueue.add(jsonObjectRequest);
                // A timeout of 30 s ends a call the server never answers in the error dialog. A
                // retry count of -1 means the request is sent once and never retried.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));

            } catch (JSONException ex) {
                // Failures while building the params or the request are only logged, and no toast
                // or dialog reports them.
                Log.e("JSONError", ex.getMessage());
            } catch (Exception ex) {
                Log.e("GENERAL", ex.getMessage());
            }
        } else {
            // Nothing is sent when neither detector reports a connection.
            Toast.makeText(Request_HomeCare_StepThree.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    //home-care request
    private void SERVICE_REQUEST() {

        MobileInternetConnectionDetector CD = new MobileInternetConnectionDetector(Request_HomeCare_StepThree.this);
        WIFIInternetConnectionDetector WIFICD = new WIFIInternetConnectionDetector(Request_HomeCare_StepThree.this);
        Boolean isInternetPresent = CD.checkMobileInternetConn();
        Boolean iswifiInternetPresent = WIFICD.checkMobileInternetConn();
        // The check runs again because this method is called from the deposit callback; if the
        // connection dropped in between, only the toast appears and no request is made.
        if (isInternetPresent || iswifiInternetPresent) {
            loading = ProgressDialog.show(Request_HomeCare_StepThree.this, "Please wait...", "submitting request...", false, false);
            //Initialize the screen's RequestQueue once; it is stopped in onDestroy
            if (requestQueue == null) {
                Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
                Network network = new BasicNetwork(new HurlStack());
                requestQueue = new RequestQueue(cache, network);
                requestQueue.start();
            }
            String URL = "https://app-backend.example/api/user/makeServiceRequest";
            JSONObject postparams = new JSONObject();
            try {
                // Next-of-kin details reach the server only inside "note", and the patient's phone
                // goes as "phoneNumber"; "platform" is always "Android".
                postparams.put("serviceId", serviceID);
                postparams.put("serviceType", serviceType);
                postparams.put("nameOfPatient", patientName);
                postparams.put("stateOfPatient", stateOfPatient);
                postparams.put("age", age);
                postparams.put("phoneNumber", phoneNumber);
                postparams.put("location", location);
                postparams.put("gender", sex);
                postparams.put("note", note);
                postparams.put("platform", "Android");

                Log.d("PARAMS", postparams.toString());

                postparams.put("auth", "YOUR_AUTH_TOKEN");

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, postparams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            statusCode = obj.getString("statusCode");
                            message = obj.getString("message");
                            // A reply without serviceRequestId throws into the catch, even after
                            // statusCode and message were read.
                            serviceRequestId = obj.getString("serviceRequestId");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply lacking a field created no request to pay for, whatever
                            // "200" it or the deposit call left in statusCode.
                            if ("200".equals(statusCode)) {
                                statusCode = null;
                                message = IP.errorMessageSomethingWentWrong;
                            }
                        }

                        // Only the exact string "200" counts as success. A "400", or the null left
                        // by the catch, shows message in a plain dismissible dialog and keeps the
                        // user on this screen to retry.
                        if ("200".equals(statusCode)) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Request_HomeCare_StepThree.this);
                            // Not cancelable, so Ok is the only way out, and the hand-off below
                            // always runs.
                            alertDialogBuilder.setMessage(message)
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent intent = new Intent(Request_HomeCare_StepThree.this, UserServiceRequestPayment.class);
                                            intent.putExtra("serviceId", "1");
                                            intent.putExtra("patientName", patientName);
                                            intent.putExtra("age", age);
                                            intent.putExtra("sex", sex);
                                            intent.putExtra("location", location);
                                            intent.putExtra("patientContact", patientContact);
                                            intent.putExtra("patientNOKName", patientNOKName);
                                            intent.putExtra("patientNOKContact", patientNOKContact);
                                            intent.putExtra("patientNOKRelationship", patientNOKRelationship);
                                            intent.putExtra("stateOfPatient", stateOfPatient);
                                            intent.putExtra("howSoon", howSoon);
                                            intent.putExtra("serviceRequestId", serviceRequestId);
                                            intent.putExtra("noteMessage", noteMessage);
                                            // The deposit reaches the payment screen under the key
                                            // "amountPayable": an InitialDeposit of "150" in the
                                            // deposit reply arrives there as amountPayable "150".
                                            intent.putExtra("amountPayable", InitialDeposit);
                                            // Finishes both earlier steps through their static
                                            // handles so that Back from the payment screen does
                                            // not land in the request form.
                                            Request_HomeCare_StepOne.requestHomeCareStepOne.finish();
                                            Request_HomeCare_StepTwo.requestHomeCareStepTwo.finish();
                                            Request_HomeCare_StepThree.this.finish();
                                            // finish only schedules this screen's removal, so
                                            // startActivity can still run from its context.
                                            startActivity(intent);
                                        }
                                    })
                                    .create().show();

                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Request_HomeCare_StepThree.this);
                            alertDialogBuilder.setMessage(message)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .create().show();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Same handling as the deposit call's error path: no payment screen opens,
                        // and a resubmit repeats the deposit lookup first.
                        loading.dismiss();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Request_HomeCare_StepThree.this);
                        alertDialogBuilder.setTitle("Oops!! \uD83D\uDE14")
                                .setMessage("Something went wrong. Try again please")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create().show();
                    }
                }) {
                    @Override
                    public Map getHeaders() throws AuthFailureError {
                        HashMap headers = new HashMap();

                        String AUTHORISATION = "Basic " + Base64.encodeToString("CLIENT_ID:CLIENT_SECRET".getBytes(), Base64.NO_WRAP);
                        headers.put("Authorization", AUTHORISATION);
                        headers.put("Content", "application/x-www-form-urlencoded");
                        headers.put("Content-Type", "application/json");


                        return headers;
                    }
                };

                //Add the request to the volley request queue
                requestQueue.add(jsonObjectRequest);
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));

            } catch (JSONException ex) {
                Log.e("JSONError", ex.getMessage());
            } catch (Exception ex) {
                Log.e("GENERAL", ex.getMessage());
            }
        } else {
            Toast.makeText(Request_HomeCare_StepThree.this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

}
