package com.melvovia.homeCareHealthApp;

import android.app.ProgressDialog;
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
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

/**
 * Screen for filing a home care report for the job and patient passed in the launching intent:
 * vital signs, assessment, care given and a rating of the patient's condition (1 ill to 5
 * recovered). The report is sent as a single form POST.
 */
public class Report_HomeCare extends AppCompatActivity {

    int jobID;
    Button BTN_submit;
    EditText ET_vitalSigns, ET_assessment, ET_medication, ET_managementPlan, ET_assignedTask, ET_additionalInterventions, ET_keyFindings;
    RatingBar RB_rating;
    String patientIllness, patient_name, patientID, job_description, job_friendly_id, hash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_home_care);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //link components
        ET_vitalSigns = (EditText) findViewById(R.id.et_repHC_VitalSigns);
        ET_assessment = (EditText) findViewById(R.id.et_repHC_Assessment);
        ET_medication = (EditText) findViewById(R.id.et_repHC_Medication);
        ET_managementPlan = (EditText) findViewById(R.id.et_repHC_ManagementPlan);
        ET_assignedTask = (EditText) findViewById(R.id.et_repHC_AssignedTask);
        ET_additionalInterventions = (EditText) findViewById(R.id.et_repHC_AdditionalInterventions);
        ET_keyFindings = (EditText) findViewById(R.id.et_repHC_KeyFindings);
        RB_rating = (RatingBar) findViewById(R.id.ratingBar_repHC);
        BTN_submit = (Button) findViewById(R.id.button_HC);

        //get intent
        Intent i = getIntent();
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

    /**
     * Checks the required fields, checks for a connection, then posts the report. On the server's
     * "success" the screen closes.
     */
    private void CreateReport() {
        final String vitalSigns_ = ET_vitalSigns.getText().toString().trim();
        final String assessment_ = ET_assessment.getText().toString().trim();

        //check if required fields are not empty
        if (vitalSigns_.equals("") || assessment_.equals("")) {
            new AlertDialog.Builder(this)
                    .setMessage("Vital signs and assessment are required")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
            return;
        }

        MobileInternetConnectionDetector mobileDetector = new MobileInternetConnectionDetector(Report_HomeCare.this);
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(Report_HomeCare.this);
        if (!mobileDetector.checkMobileInternetConn() && !wifiDetector.checkMobileInternetConn()) {
            Toast.makeText(getApplicationContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog loading = new ProgressDialog(Report_HomeCare.this);
        loading.setMessage("Loading...");
        loading.show();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String CHG_pin = preferences.getString("chg_pin", "");
        final String NAME = preferences.getString("name", "");

        String server_url = IP.Main_IP + "create_report_homeCare.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loading.dismiss();
                if (s.equals("success")) {
                    new AlertDialog.Builder(Report_HomeCare.this)
                            .setMessage("Report has been created successfully")
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                    dialogInterface.dismiss();
                                }
                            })
                            .create().show();
                } else {
                    //the server did not report success
                    View parentLayout = getLayoutInflater().inflate(R.layout.toast_error_occured, null);
                    Toast custom_toast = new Toast(getApplicationContext());
                    custom_toast.setView(parentLayout);
                    custom_toast.setDuration(Toast.LENGTH_LONG);
                    custom_toast.setGravity(Gravity.CENTER, 0, 0);
                    custom_toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                View parentLayout = getLayoutInflater().inflate(R.layout.toast_connection_error, null);
                Toast custom_toast = new Toast(getApplicationContext());
                custom_toast.setView(parentLayout);
                custom_toast.setDuration(Toast.LENGTH_SHORT);
                custom_toast.setGravity(Gravity.CENTER, 0, 0);
                custom_toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                params.put("friendly_id", job_friendly_id);
                params.put("patient_id", patientID);
                params.put("patient_name", patient_name);
                params.put("chg_pin", CHG_pin);
                params.put("respondent_name", NAME);
                params.put("job_description", job_description);
                params.put("hash", hash);
                params.put("vital_signs", ET_vitalSigns.getText().toString());
                params.put("assessment", ET_assessment.getText().toString());
                params.put("medication", ET_medication.getText().toString());
                params.put("management_plan", ET_managementPlan.getText().toString());
                params.put("assigned_task_performed", ET_assignedTask.getText().toString());
                params.put("additional_interventions_performed", ET_additionalInterventions.getText().toString());
                params.put("key_findings", ET_keyFindings.getText().toString());
                // whole stars only (the bar steps by 1), so the rating is sent as 1 to 5
                params.put("rating", String.valueOf((int) RB_rating.getRating()));
                return params;
            }
        };
        // sent once, never resent
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0f));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
