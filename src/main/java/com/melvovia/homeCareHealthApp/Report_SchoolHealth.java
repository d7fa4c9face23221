/*
 * Collects a school health screening report and posts it to a server endpoint, together with job
 * details from the launching intent and the user's pin and name from default shared preferences.
 * onCreate binds the views, reads the extras once, and sets two listeners: submit calls
 * CreateReport, and the screening-date field opens a date picker that writes the chosen day back
 * into it. CreateReport requires the screening date and the number of people, checks connectivity,
 * then queues a Volley POST whose parameters are read from the fields when the body is built. A
 * reply of exactly "success" shows a dialog that closes the screen, and any other outcome shows a
 * toast.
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
import android.view.LayoutInflater;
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

public class Report_SchoolHealth extends AppCompatActivity {

    EditText ET_dateOfScreening, ET_duration, ET_numberOfPeople, ET_keyContact, ET_screening, ET_KeyFinding, ET_screeningTeam;
    Button BTN_submit;

    /**
     * These job fields are filled once in onCreate and read by getParams. Those that are posted
     * must be non-null by then, because Hashtable rejects null values, and getStringExtra returns
     * null for an absent extra.
     */
    int jobID;
    String patientIllness;
    String patient_name;
    String patientID;
    String job_description;
    String job_friendly_id;
    String hash;

    /**
     * Shared by every picker dialog the date field opens. It writes into myCalender, so a reopened
     * picker starts on the last chosen day.
     */
    DatePickerDialog.OnDateSetListener date;
    Context context;
    RequestQueue requestQueue;

    String dateFormat = "dd/MM/yyyy";

    /**
     * Starts at the current time, so the first picker shows today.
     */
    Calendar myCalender = Calendar.getInstance();
    /**
     * Gives zero-padded output: day 7, month index 10 and year Y become "07/11/Y".
     */
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.UK);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views below are looked up.
        setContentView(R.layout.report_school_health);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Up arrow shown here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        ET_dateOfScreening = (EditText) findViewById(R.id.et_repSH_DateOfScreening);
        ET_duration = (EditText) findViewById(R.id.et_repSH_Duration);
        ET_numberOfPeople = (EditText) findViewById(R.id.et_repSH_People);
        ET_keyContact = (EditText) findViewById(R.id.et_repSH_Contact);
        ET_screening = (EditText) findViewById(R.id.et_repSH_Screening);
        ET_KeyFinding = (EditText) findViewById(R.id.et_repSH_KeyFindings);
        ET_screeningTeam = (EditText) findViewById(R.id.et_repSH_ScreeningTeam);
        BTN_submit = (Button) findViewById(R.id.button_repSH);

        //Receives the job details sent with the intent
        Intent i = getIntent();
        // getIntExtra falls back to 0 when the "id" extra is absent.
        jobID = i.getIntExtra("id", 0);
        patientIllness = i.getStringExtra("illness_name");
        patient_name = i.getStringExtra("illness_patient_name");
        patientID = i.getStringExtra("illness_patient_id");
        job_description = i.getStringExtra("illness_job_description");
        job_friendly_id = i.getStringExtra("illness_job_friendly_id");
        hash = i.getStringExtra("hash");

        // Every tap validates again and may queue another POST, so two quick taps can send the
        // report twice.
        BTN_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Call method to create report
                CreateReport();
            }
        });

        sdf.format(System.currentTimeMillis());

        date = new DatePickerDialog.OnDateSetListener() {

            // The picker's month is zero-based, matching Calendar.MONTH, so no adjustment is
            // needed before formatting.
            public void onDateSet(DatePicker view, int year, int month, int day) {
                //set traits for the chosen year month and day
                myCalender.set(Calendar.YEAR, year);
                myCalender.set(Calendar.MONTH, month);
                myCalender.set(Calendar.DAY_OF_MONTH, day);
                // Filling the field here is what satisfies the screening-date check in
                // CreateReport.
                ET_dateOfScreening.setText(sdf.format(myCalender.getTime()));


            }

        };

        ET_dateOfScreening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the year, month and day held in myCalender, which is today or the
                // previous pick.
                new DatePickerDialog(context, date, myCalender.get(Calendar.YEAR), myCalender.get(Calendar.MONTH), myCalender.get(Calendar.DAY_OF_MONTH)).show();

                // Called after the dialog is shown, so the picker stays the only active input.
                hideSoftKeyboard(v);

            }
        });

    }

    /**
     * Only the view's window token is used, and flags 0 hide the keyboard however it was opened.
     */
    private void hideSoftKeyboard(View view){
        InputMethodManager inputMethodManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The date and people count are trimmed before the emptiness check, so whitespace alone fails
     * it. The count is not checked to be a number, and the other five fields may be blank.
     */
    private void CreateReport() {

        final String screeningDate_ = ET_dateOfScreening.getText().toString().trim();
        final String numberofPeople_ = ET_numberOfPeople.getText().toString().trim();

        if (screeningDate_.equals("") || numberofPeople_.equals("")) {
            //alert user if a required field is empty
            AlertDialog.Builder builder = new AlertDialog.Builder(Report_SchoolHealth.this);
            builder.setMessage("Date Of Date of Screening and Number of People are required")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            // Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {

            // The request proceeds if either detector reports a connection. Otherwise only the
            // toast at the end is shown.
            MobileInternetConnectionDetector mobileDetector = new MobileInternetConnectionDetector(Report_SchoolHealth.this);
            WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(Report_SchoolHealth.this);

            boolean cellularConnection = mobileDetector.checkMobileInternetConn();
            boolean wifiConection = wifiDetector.checkMobileInternetConn();

            if (cellularConnection || wifiConection) {

                // Dismissed in both listeners, so it never stays up after the request ends,
                // whatever the outcome.
                final ProgressDialog loading = new ProgressDialog(Report_SchoolHealth.this);
                loading.setMessage("Loading...");
                loading.show();

                //Connects to local shared preference data for user info
                final SharedPreferences localStorage = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Absent preferences fall back to empty strings, so chg_pin and respondent_name
                // are posted empty rather than null.
                final String CHG_pin = localStorage.getString("chg_pin", "");
                localStorage.getString("interest", "");
                localStorage.getString("category", "");
                final String NAME = localStorage.getString("name", "");

                //URL for request
                String url = "https://dashboard.carereports.example/chg_mobile/create_report_schoolHealth.php";

                // A POST request, so the map from getParams is sent form-encoded in the body.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //server response to the report request
                                loading.dismiss();
                                // Only the exact text "success" counts as created. Whitespace or
                                // any other wording takes the error branch.
                                if (response.equals("success")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Report_SchoolHealth.this);
                                    builder.setMessage("Report has been created successfully")
                                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Closes the report screen when the success dialog's
                                                    // button is pressed.
                                                    finish();

                                                    dialog.dismiss();
                                                }
                                            });

                                    // Get the AlertDialog from create()
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                } else {

                                    //Display Error pop up

                                    LayoutInflater li = getLayoutInflater();
                                    //Getting the View object as defined in the toast layout file
                                    final View layout = li.inflate(R.layout.toast_error_occured, null);

                                    // A custom-layout toast, centred and shown long, for a reply
                                    // other than "success".
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setView(layout);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs after the 30-second timeout, when there is no connection, or on an
                        // HTTP error status.
                        loading.dismiss();
                        //show server connection error on failed request
                        LayoutInflater li = getLayoutInflater();
                        //Getting the View object as defined in the toast layout file
                        final View layout = li.inflate(R.layout.toast_connection_error, null);

                        Toast toast = new Toast(getApplicationContext());
                        toast.setView(layout);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        //Values to post to the server
                        Map<String, String> params = new Hashtable<String, String>();
                        params.put("friendly_id", job_friendly_id);
                        params.put("patient_id", patientID);
                        params.put("patient_name", patient_name);
                        params.put("chg_pin", CHG_pin);
                        params.put("respondent_name", NAME);
                        params.put("job_description", job_description);
                        params.put("hash", hash);
                        // Posted untrimmed, as shown in the field.
                        params.put("date_of_screening", ET_dateOfScreening.getText().toString());
                        params.put("duration", ET_duration.getText().toString());
                        // The key keeps its mixed-case spelling "number_Of_People" as the name the
                        // server receives.
                        params.put("number_Of_People", ET_numberOfPeople.getText().toString());
                        params.put("key_contact_person", ET_keyContact.getText().toString());
                        params.put("screenings", ET_screening.getText().toString());
                        params.put("key_findings", ET_KeyFinding.getText().toString());
                        params.put("screenings_team", ET_screeningTeam.getText().toString());

                        return params;
                    }
                };

                // -1 retries means the report is sent at most once and never resent after a
                // failure. The wait for the reply is at most 30 seconds.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));


                // The first submit builds the screen's one queue; later submits reuse it, and
                // onDestroy stops it. The listeners run on the main thread.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(this);
                }
                requestQueue.add(stringRequest);

            } else {
                //if no internet connection is available
                Toast.makeText(getApplicationContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The Up arrow acts as back. Returning true reports the navigation as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // requestQueue is null if nothing was submitted. Otherwise stopping it ends the queue's
        // threads when the screen goes away.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
