/*
 * Lets a responder file an ambulance report for a job passed in by the launching intent.
 * Submitting requires only the interventions field. When either mobile data or Wi-Fi is available,
 * it posts as form parameters the job extras, the responder's stored pin and name from default
 * shared preferences, and the eight report fields, all through a single Volley queue. The reply
 * must be exactly "success" to show the confirmation, which closes the screen. Any other reply or
 * a network failure shows a custom toast and leaves the form as it was, so the user can submit
 * again.
 */
package com.melvovia.homeCareHealthApp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class Report_Ambulance extends AppCompatActivity {
    String dateFormat = "dd/MM/yyyy";
    Calendar myCalender = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.UK);
    DatePickerDialog.OnDateSetListener date;
    EditText ET_stateAfFirstContact, ET_pickupLocation, ET_pickupTime, ET_vitalSigns, ET_interventionsDone, ET_recipientHealthFacility, ET_arrivalTime, ET_stateAfFacility;
    Button BTN_submit;

    /**
     * Job identity and patient details from the intent; the string values are posted with the
     * report, and a missing string extra stays null.
     */
    int jobID;
    String patientIllness, hash, patientID, patient_name, job_description, job_friendly_id;

    Context context;
    /**
     * Created on the first submit that passes validation and the connectivity check, then reused;
     * onDestroy stops it.
     */
    RequestQueue QUEUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_ambulance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        ET_stateAfFirstContact = findViewById(R.id.et_repAMB_StateAfFirstContact);
        ET_pickupLocation = findViewById(R.id.et_repAMB_PickupLocation);
        ET_pickupTime = findViewById(R.id.et_repAMB_PickupTime);
        ET_vitalSigns = findViewById(R.id.et_repAMB_VitalSigns);
        ET_interventionsDone = findViewById(R.id.et_repAMB_InterventionsDone);
        ET_recipientHealthFacility = findViewById(R.id.et_repAMB_RecipientHealthFacility);
        ET_arrivalTime = findViewById(R.id.et_repAMB_ArrivalTime);
        ET_stateAfFacility = findViewById(R.id.et_repAMB_StateAfFacility);
        BTN_submit = findViewById(R.id.button_AMB);


        Intent i = getIntent();
        // getIntExtra falls back to 0 when no id was passed.
        jobID = i.getIntExtra("id", 0);
        patientIllness = i.getStringExtra("illness_name");
        patient_name = i.getStringExtra("illness_patient_name");
        patientID = i.getStringExtra("illness_patient_id");
        job_description = i.getStringExtra("illness_job_description");
        job_friendly_id = i.getStringExtra("illness_job_friendly_id");
        hash = i.getStringExtra("hash");

        BTN_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateReport();
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    private void CreateReport() {
        // The check uses the trimmed text, so whitespace alone counts as empty; every other field
        // may be blank and is then sent as an empty string.
        if (ET_interventionsDone.getText().toString().trim().equals("")) {
            AlertDialog dialog = new AlertDialog.Builder(Report_Ambulance.this)
                    .setMessage("interventions done is required")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.show();
        } else {

            MobileInternetConnectionDetector mobileInternetConnectionDetector = new MobileInternetConnectionDetector(this);
            WIFIInternetConnectionDetector wifiInternetConnectionDetector = new WIFIInternetConnectionDetector(this);


            // Stops only when both detectors report no connection; a short toast is shown and
            // nothing is queued.
            if (!mobileInternetConnectionDetector.checkMobileInternetConn() && (!wifiInternetConnectionDetector.checkMobileInternetConn())) {
                Toast.makeText(getApplicationContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();
            } else {
                // Final so the callbacks can dismiss this exact dialog; each submit creates its
                // own.
                final ProgressDialog loading = new ProgressDialog(this);
                loading.setMessage("Loading...");
                loading.show();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // The empty-string defaults mean these two values are never null, even when no pin
                // or name has been saved.
                final String CHG_pin = preferences.getString("chg_pin", "");
                final String NAME = preferences.getString("name", "");

                String server_url = "https://dashboard.example/chg_mobile/create_report_ambulance.php";

                StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();
                        // Compared against the raw body, so extra whitespace or any other text
                        // counts as failure.
                        if (s.equals("success")) {

                            AlertDialog dialog = new AlertDialog.Builder(Report_Ambulance.this)
                                    .setMessage("Report has been created successfully")
                                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The screen closes only after a successful report,
                                            // and only once the user taps Ok.
                                            finish();
                                            dialogInterface.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                        } else {
                            // On any reply other than success the form keeps its contents, so the
                            // same report can be sent again.
                            View view = getLayoutInflater().inflate(R.layout.toast_error_occured, null);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setView(view);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley routes timeouts, failed connections and HTTP error statuses here,
                        // and the form stays filled.
                        loading.dismiss();
                        View view = getLayoutInflater().inflate(R.layout.toast_connection_error, null);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("friendly_id", job_friendly_id);
                        params.put("patient_id", patientID);
                        params.put("patient_name", patient_name);
                        params.put("chg_pin", CHG_pin);
                        params.put("respondent_name", NAME);
                        params.put("job_description", job_description);
                        params.put("hash", hash);
                        // The report fields are sent untrimmed, exactly as typed.
                        params.put("state_of_patient_pickup", ET_stateAfFirstContact.getText().toString());
                        params.put("pickup_location", ET_pickupLocation.getText().toString());
                        params.put("pickup_time", ET_pickupTime.getText().toString());
                        params.put("vital_signs", ET_vitalSigns.getText().toString());
                        params.put("interventions_done", ET_interventionsDone.getText().toString());
                        params.put("recipient_health_facility", ET_recipientHealthFacility.getText().toString());
                        params.put("time_of_arrival", ET_arrivalTime.getText().toString());
                        params.put("state_of_patient_recipient", ET_stateAfFacility.getText().toString());
                        return params;
                    }
                };
                // This makes one attempt with no retry, because the -1 maximum is already passed
                // after the first failure. HttpURLConnection waits at most 30 seconds.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        -1,
                        0.0F));

                // The first submit that gets past the checks creates the screen's one request
                // queue; later submits reuse it, and onDestroy stops it.
                if (QUEUE == null) {
                    QUEUE = Volley.newRequestQueue(this);
                }
                QUEUE.add(stringRequest);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before the activity is torn down; the null check covers screens closed
        // before any submit reached the network step.
        if (QUEUE != null) QUEUE.stop();
        super.onDestroy();
    }
}
