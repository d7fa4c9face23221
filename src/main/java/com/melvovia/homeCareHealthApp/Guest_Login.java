/*
 * Lets a guest open a patient's records by entering their own name and phone number plus the
 * patient ID. A tap runs CheckPatientDetails, which validates the input and connectivity and POSTs
 * the guest's details; only a "success" reply calls CheckPatientID. CheckPatientID GETs an
 * existing-patient lookup, and showJSON parses that reply and opens Patient_Records with the ID it
 * finds. Both requests share one RequestQueue, created on first use and stopped in onDestroy.
 */
package com.melvovia.homeCareHealthApp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Guest_Login extends AppCompatActivity {

    EditText ET_patientID, ET_guestNumber,
            ET_guestName;

    Button   BTN_next;

    public String Patient_ID, Guest_Number, Guest_Name;

    /**
     * Dialog of the patient lookup; each CheckPatientID call replaces it with a new one.
     */
    public ProgressDialog loading;

    /**
     * Created by whichever request runs first and reused after that; it stays null if no request
     * is ever sent.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_login);

        //add the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar().setDisplayShowHomeEnabled (true);

        BTN_next        =(Button)findViewById(R.id.button15);

        ET_guestNumber  = (EditText) findViewById(R.id.et_guest_phone);
        ET_guestName    = (EditText) findViewById(R.id.et_guest_name);
        ET_patientID    = (EditText) findViewById(R.id.et_patient_id);

        //Set the button to take you to Patient Records
        BTN_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckPatientDetails();
            }
        });

        Guest_Name      = ET_guestName      .getText().toString().trim();
        Guest_Number    = ET_guestNumber    .getText().toString().trim();
        Patient_ID      = ET_patientID      .getText().toString().trim();

    }

    /**
     * Validates the three fields, checks connectivity, then POSTs the guest's details. The patient
     * lookup runs only after the server answers "success", so a failed post never reaches
     * Patient_Records.
     */
    private void CheckPatientDetails() {

        // All fields are required. The guest is recorded first, then the patient ID is checked against the database

        String Guest_Name               = ET_guestName      .getText().toString().trim();
        String Guest_Number             = ET_guestNumber    .getText().toString().trim();
        String Patient_ID               = ET_patientID      .getText().toString().trim();
        // The length check keeps substring from throwing on a one-character number. Such input
        // gets an empty prefix, and the length test below rejects it anyway.
        String Sub_Number               = Guest_Number.length() >= 2 ? Guest_Number.substring(0, 2) : "";

        // The checks run in order: all fields filled, exactly ten characters, then prefix.
        // Example: "0241234567" has length 10 and prefix "02", so it passes; "241234567" has
        // length 9 and gets "check the phone number".
        if (!(Guest_Number.equals(""))&&!(Patient_ID.equals(""))&&!(Guest_Name.equals(""))) {

            if (Guest_Number.length()==10) {

                    // Only the prefixes "02", "03" and "05" are accepted; "0111111111" passes the
                    // length test but is rejected here.
                    if (Sub_Number.equals("02") || Sub_Number.equals("03") || Sub_Number.equals("05")) {

                        MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(Guest_Login.this);
                        WIFIInternetConnectionDetector wifiDectector = new WIFIInternetConnectionDetector(Guest_Login.this);

                        // The request is sent when either detector reports a connection. Only when
                        // both report none does the screen show a toast, and it stays open.
                        if (dataDetector.checkMobileInternetConn()==false && wifiDectector.checkMobileInternetConn()==false) {

                            Toast.makeText(getApplicationContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();

                        } else {

                            //Creating a progress dialog
                            final ProgressDialog loading = new ProgressDialog(Guest_Login.this);

                            //Displaying the progress dialog
                            loading.setMessage("Loading...");
                            // This is a local final dialog, not the loading field, because the
                            // anonymous listeners below must capture it; it shadows the field.
                            loading.show();

                            //Defining the server_url
                            String server_url = "https://dashboard.samplecare.example/mobile/record_viewer.php";

                            //Creating a string request
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                                    new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String s) {
                                            //Dismissing the progress dialog
                                            loading.dismiss();

                                            // The reply is compared ignoring case, so "SUCCESS"
                                            // also passes. Any other text, including an empty
                                            // body, ends the flow with a generic error.
                                            if(s.equalsIgnoreCase("success"))
                                            {
                                                CheckPatientID();
                                            }

                                            else{
                                                Toast.makeText(Guest_Login.this, "An error occurred", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    //Dismissing the progress dialog
                                    loading.dismiss();

                                    //Showing toast
                                    Toast.makeText(Guest_Login.this, "An error occurred", Toast.LENGTH_LONG).show();
                                }
                            }) {


                                //Adding parameters to the post request
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // Volley calls getParams when it builds the request body. The
                                    // EditTexts are read again at that moment and sent untrimmed,
                                    // not the trimmed locals checked above. chg_pin is fixed to
                                    // "Guest" on this screen.
                                    Map<String, String> params = new Hashtable<String, String>();

                                    //Adding parameters
                                    params.put("chg_pin",     "Guest");
                                    params.put("phone_number", ET_guestNumber.getText().toString());
                                    params.put("patientID",   ET_patientID   .getText().toString());
                                    params.put("name", ET_guestName.getText().toString());

                                    //returning parameters
                                    return params;
                                }

                            };

                            int socketTimeout = 0;//0 means no socket timeout
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 0f);//-1 retries means the request is never retried, with no backoff
                            stringRequest.setRetryPolicy(policy);

                            //Creating the screen's Request Queue once; it is stopped in onDestroy
                            if (requestQueue == null) {
                                requestQueue = Volley.newRequestQueue(Guest_Login.this);
                            }

                            //Adding request to the queue
                            requestQueue.add(stringRequest);
                        }

                    } else {
                          Toast.makeText(Guest_Login.this, "check the phone number", Toast.LENGTH_LONG).show();
                    }
            } else {
                Toast.makeText(Guest_Login.this, "check the phone number", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(Guest_Login.this, "Please enter all the fields", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks connectivity again, then GETs the lookup for the entered patient ID and passes the
     * reply to showJSON. Unlike CheckPatientDetails, a missing connection or a failed request here
     * finishes the activity.
     */
    private void CheckPatientID() {

        MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(Guest_Login.this);
        WIFIInternetConnectionDetector wifiDectector = new WIFIInternetConnectionDetector(Guest_Login.this);

        if(dataDetector.checkMobileInternetConn()==false && wifiDectector.checkMobileInternetConn()==false){

            Toast.makeText(Guest_Login.this,"No internet connection",Toast.LENGTH_SHORT).show();
            Guest_Login.this.finish();
        }
        else {

            loading = new ProgressDialog(Guest_Login.this);
            loading.setMessage("Loading ...");
            // Not cancelable, so the user cannot dismiss it while waiting; only the response or
            // error listener closes it.
            loading.setCancelable(false);
            loading.show();

            String patientID = ET_patientID.getText().toString();

            // Uri.encode escapes reserved characters so the ID cannot break the query string; for
            // example, "AB 12" becomes "AB%2012".
            String url  = "https://dashboard.samplecare.example/mobile/if_patient_exist.php?patient_id="+Uri.encode(patientID);

            // This constructor takes no method argument, so it sends a GET.
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    loading .dismiss();
                    showJSON(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.makeText(Guest_Login.this, " Internet connection is slow\n Please try again ...", Toast.LENGTH_LONG).show();
                    Guest_Login.this.finish();
                    loading .dismiss();
                }
            });

            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(Guest_Login.this);
            }
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Expects an object whose "result" array holds at least one element with a "PatientID" value,
     * and reads only the first element.
     */
    private void showJSON(String response){

        String PatientID="";

        try {

            JSONObject jsonObject = new JSONObject(response);

            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject collectData = result.getJSONObject(0);

            PatientID = collectData.getString("PatientID");


        } catch (JSONException e) {
            // Non-JSON text, a missing key or an empty array all land here and leave PatientID
            // empty, which leads to "Patient Not Found".
            e.printStackTrace();
        }

        // org.json's getString returns a JSON null as the text "null", so that text is also
        // treated as not found.
        if (!PatientID.isEmpty() && PatientID != null && !"null".equals(PatientID)) {

            Intent i = new Intent(Guest_Login.this,Patient_Records.class);
            i.putExtra("patientID",PatientID);
            // The guest path sends ShowFAB "Hide" and Limit "20", and no job extras.
            i.putExtra("ShowFAB", "Hide");
            i.putExtra("Limit", "20");
            startActivity(i);

        } else {

            Toast.makeText(Guest_Login.this, "Patient Not Found", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stopping the shared queue ends its dispatcher threads when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * The Up arrow is handled like back; true marks it as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
