/*
 * Collects a medical report for one job (reason, key test done, hospital, physician, date attended
 * and details) and posts it to the server with the job and patient details from the launching
 * Intent. onCreate binds the six inputs, reads the extras, sends submit taps to CreateReport, and
 * makes the date field open a DatePickerDialog that writes the chosen day back through the shared
 * myCalender and sdf. CreateReport requires reason and key test done, checks connectivity, shows a
 * progress dialog and queues one Volley POST. Its callbacks dismiss that dialog and then either
 * confirm and finish or show an error toast. onDestroy stops the queue.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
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

public class Report_MedicalReport extends AppCompatActivity {

    int jobID;
    Button BTN_submit;
    EditText ET_reason, ET_keyTestDone, ET_attendingHospital, ET_attendingPhysician, ET_dateAttendedToPatient, ET_details;
    /**
     * Set from the Intent extras in onCreate and null when an extra is absent; getParams puts them
     * into a Hashtable, which does not accept null.
     */
    String patientIllness, patient_name, patientID, job_description, job_friendly_id, hash;

    Context context;
    /**
     * Stays null until the first submit that passes both checks in CreateReport.
     */
    RequestQueue requestQueue;
    //this is for the date picker
    DatePickerDialog.OnDateSetListener date;
    String dateFormat = "dd/MM/yyyy";
    /**
     * Holds the last picked day; it starts at the time the screen is built, so the first picker
     * shows today.
     */
    Calendar myCalender = Calendar.getInstance();
    /**
     * A fixed UK locale and dd/MM/yyyy make the sent date text independent of the device locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.UK);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_medical_report);
        // getSupportActionBar returns null under a theme without an action bar, so these calls
        // need one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;

        //link components
        ET_reason = (EditText) findViewById(R.id.et_repMR_Reason);
        ET_keyTestDone = (EditText) findViewById(R.id.et_repMR_KeyTestDone);
        ET_attendingHospital = (EditText) findViewById(R.id.et_repMR_AttendingHospital);
        ET_attendingPhysician = (EditText) findViewById(R.id.et_repMR_AttendingPhysician);
        ET_dateAttendedToPatient = (EditText) findViewById(R.id.et_repMR_DateAttendedToPatient);
        ET_details = (EditText) findViewById(R.id.et_repMR_Details);
        BTN_submit = (Button) findViewById(R.id.button_MR);

        //get intent
        Intent i = getIntent();
        // 0 when the launching Intent carries no "id" extra.
        jobID = i.getIntExtra("id",0);
        patientIllness = i.getStringExtra("illness_name");
        patient_name = i.getStringExtra("illness_patient_name");
        patientID = i.getStringExtra("illness_patient_id");
        job_description = i.getStringExtra("illness_job_description");
        job_friendly_id= i.getStringExtra("illness_job_friendly_id");
        hash = i.getStringExtra("hash");

        BTN_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All checks and sending happen in CreateReport; every tap that passes them queues
                // another request.
                CreateReport();
            }
        });
        //the following is for the date
        //get current date
        long currentDate = System.currentTimeMillis();
        sdf.format(currentDate);
        //write the picked date into the EditText
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                myCalender.set(Calendar.YEAR, year);
                myCalender.set(Calendar.MONTH, month);
                myCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The picker passes a zero-based month, so dayOfMonth 5 with month index 2 appears
                // as 05/03 followed by the year.
                ET_dateAttendedToPatient.setText(sdf.format(myCalender.getTime()));
            }
        };
        //show the date picker when the EditText has been clicked
        ET_dateAttendedToPatient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeded from myCalender, so after a pick the dialog reopens on that same day.
                new DatePickerDialog(context, date, myCalender.get(Calendar.YEAR),
                        myCalender.get(Calendar.MONTH), myCalender.get(Calendar.DAY_OF_MONTH)).show();
                //hide keyboard
                hideSoftKeyboard(v);
            }
        });

    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the tapped view's window token; flag 0 applies no extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void CreateReport(){
        // The trimmed values serve only the empty check; the text actually sent is read again,
        // untrimmed, in getParams.
        final String reason_ = ET_reason.getText().toString().trim();
        final String keyTestDone_ = ET_keyTestDone.getText().toString().trim();

        //check if required fields are not  empty
        if (reason_.equals("") || keyTestDone_.equals("")){
            // Hospital, physician, date and details are optional and are sent as empty strings
            // when left blank.
            new AlertDialog.Builder(this)
                    .setMessage("Reason and Test Done are required")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
        }
        else {
            //detect if there is internet connection or fail to connect
            MobileInternetConnectionDetector ConnectionDetector;
            ConnectionDetector = new MobileInternetConnectionDetector(Report_MedicalReport.this);
            WIFIInternetConnectionDetector mConnection = new WIFIInternetConnectionDetector(Report_MedicalReport.this);
            // The screen stops here only if neither detector reports a connection; one positive
            // result is enough to continue.
            if ((!ConnectionDetector.checkMobileInternetConn()) && (!mConnection.checkMobileInternetConn())) {
                Toast.makeText(getApplicationContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();
                return;
            }
            final ProgressDialog loading = new ProgressDialog(Report_MedicalReport.this);
            loading.setMessage("Loading...");
            // Shown before queueing and dismissed first thing in either callback.
            loading.show();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Missing preferences give an empty string, so chg_pin and respondent_name are never
            // null.
            final String CHG_pin = preferences.getString("chg_pin", "");
            final String NAME = preferences.getString("name","");
            String server_url = "https://api.portal.example/mobile/create_report_medicalReport.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    loading.dismiss();
                    // The reply must be exactly "success"; anything else, whitespace included,
                    // counts as failure.
                    if (s.equals("success")){
                        new AlertDialog.Builder(Report_MedicalReport.this)
                                .setMessage("Report has been created successfully")
                                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Closing the screen after the user confirms returns to
                                        // the activity that launched it.
                                        finish();
                                        dialogInterface.dismiss();
                                    }
                                })
                                .create().show();
                    }
                    else {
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
                    //error message
                    View parentLayout = getLayoutInflater().inflate(R.layout.toast_connection_error, null);
                    Toast custom_toast = new Toast(getApplicationContext());
                    custom_toast.setView(parentLayout);
                    custom_toast.setDuration(Toast.LENGTH_SHORT);
                    custom_toast.setGravity(Gravity.CENTER, 0, 0);
                    custom_toast.show();
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Called by Volley when it builds the POST body. A null Intent extra makes
                    // Hashtable.put throw NullPointerException, so all extras must be present.
                    Map<String,String> params = new Hashtable<>();
                    params.put("friendly_id", job_friendly_id);
                    params.put("patient_id", patientID);
                    params.put("patient_name", patient_name);
                    params.put("chg_pin", CHG_pin);
                    params.put("respondent_name", NAME);
                    params.put("hash", hash);
                    params.put("job_description", job_description);
                    // Form values come from the views at send time, not at the tap, so edits made
                    // while the request waits are included.
                    params.put("reason_for_report", ET_reason.getText().toString());
                    params.put("Key_test_done", ET_keyTestDone.getText().toString());
                    params.put("attending_hospital", ET_attendingHospital.getText().toString());
                    params.put("attending_physician", ET_attendingPhysician.getText().toString());
                    params.put("date_attended_to_patient", ET_dateAttendedToPatient.getText().toString());
                    params.put("details_of_report", ET_details.getText().toString());
                    return params;
                }
            };
            int socketTimeOut = 30000;
            // The connection waits at most 30 seconds. With -1 retries the policy has no attempt
            // left after the first, so the POST is never resent.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeOut, -1, 0f));
            // One queue for the screen, made on the first submit and stopped in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(stringRequest);

        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar Up arrow acts as Back; true reports the event handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Guarded because the queue exists only after a request was queued.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
