/*
 * Collects a pharmacy errand report and posts it to a server endpoint, together with job details
 * from the launching intent and the user's pin and name from default shared preferences. onCreate
 * binds the views, reads the intent extras once, and sets three listeners: the submit button calls
 * CreateReport, the supply-date field opens a date picker that writes the chosen day back into the
 * field, and the gender group records the checked button's label. CreateReport checks two required
 * fields, then connectivity, then queues a Volley POST whose parameters are read from the fields
 * when the request body is built. The reply text chooses between a success dialog that closes the
 * screen and an error toast.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Report_PharmacyErrand  extends AppCompatActivity {

    RadioGroup RG_Gender;
    RadioButton RB_male, RB_female;
    /**
     * Starts as an empty string rather than null, because the value goes straight into a
     * Hashtable, which rejects null values.
     */
    String Gender = "";
    Button BTN_submit;
    EditText ET_age, ET_prescribedMedications, ET_medicationsSupplied, ET_dateOfSupply, ET_detailsOfDispatch, ET_attendingOfficer;

    /**
     * These job fields are filled once in onCreate and then read by getParams. Those that
     * getParams posts must be non-null by then, because Hashtable.put throws NullPointerException
     * on a null value, and getStringExtra returns null for any extra the intent lacks.
     */
    int jobID;
    String patientIllness;
    String patient_name;
    String patientID;
    String job_description;
    String job_friendly_id;
    String hash;


    /**
     * One listener is shared by every picker dialog the date field opens. It writes into
     * myCalender, so the next dialog opens on the day chosen last.
     */
    DatePickerDialog.OnDateSetListener date;
    Context context;
    RequestQueue requestQueue;

    String dateFormat = "dd/MM/yyyy";

    /**
     * Starts at the current time, so the first picker opens on today.
     */
    Calendar myCalender = Calendar.getInstance();
    /**
     * Zero-padded day and month: day 5, month index 2 and year Y format as "05/03/Y".
     */
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.UK);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.report_pharmacy_errand);

        // Shows the Up arrow, whose tap is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        RG_Gender = (RadioGroup) findViewById(R.id.RG_PEgender);
        ET_age = (EditText) findViewById(R.id.et_repPE_Age);
        RB_male = (RadioButton) findViewById(R.id.rb_PE_male);
        RB_female = (RadioButton) findViewById(R.id.rb_PE_female);

        ET_attendingOfficer = (EditText) findViewById(R.id.et_repPE_AttendingOfficer);

        ET_prescribedMedications = (EditText) findViewById(R.id.et_repPE_PrescribedMedications);
        ET_medicationsSupplied = (EditText) findViewById(R.id.et_repPE_MedicationsSupplied);
        ET_dateOfSupply = (EditText) findViewById(R.id.et_repPE_DateOfSupply);
        ET_detailsOfDispatch = (EditText) findViewById(R.id.et_repPE_DetailsOfDispatch);
        BTN_submit = (Button) findViewById(R.id.button_PE);

        //Receives the job details sent with the intent
        Intent i = getIntent();
        // getIntExtra falls back to 0 when there is no "id" extra.
        jobID = i.getIntExtra("id", 0);
        patientIllness = i.getStringExtra("illness_name");
        patient_name = i.getStringExtra("illness_patient_name");
        patientID = i.getStringExtra("illness_patient_id");
        job_description = i.getStringExtra("illness_job_description");
        job_friendly_id = i.getStringExtra("illness_job_friendly_id");
        hash = i.getStringExtra("hash");

        // Each tap validates again and may queue another POST, so a second tap while the first
        // request is still pending sends a second report.
        BTN_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Call method to create report
                CreateReport();
            }
        });


        sdf.format(System.currentTimeMillis());

        date = new DatePickerDialog.OnDateSetListener() {

            // DatePicker's month is zero-based like Calendar.MONTH, so it passes through
            // unchanged: March arrives as 2 and is formatted as "03".
            public void onDateSet(DatePicker view, int year, int month, int day) {
                //set traits for the chosen year month and day
                myCalender.set(Calendar.YEAR, year);
                myCalender.set(Calendar.MONTH, month);
                myCalender.set(Calendar.DAY_OF_MONTH, day);
                // Replaces whatever text the field held with the formatted date.
                ET_dateOfSupply.setText(sdf.format(myCalender.getTime()));

            }

        };

        ET_dateOfSupply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on myCalender's current year, month and day, which is today or
                // the last picked date.
                new DatePickerDialog(context, date, myCalender.get(Calendar.YEAR), myCalender.get(Calendar.MONTH), myCalender.get(Calendar.DAY_OF_MONTH)).show();

                // Runs right after the dialog is shown, so the picker is the only input left on
                // screen.
                hideSoftKeyboard(v);

            }
        });

        RG_Gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. Gender holds that button's label text,
                // and that text is what gets posted. Gender stays empty until a button is checked.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
                Gender = radioButton.getText().toString();
            }
        });
    }

    /**
     * The view only supplies the window token, so any view in this window works. Flags 0 means the
     * keyboard is hidden whether it was shown by the user or by the system.
     */
    private void hideSoftKeyboard(View view){
        InputMethodManager inputMethodManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Only the attending officer and medications supplied are checked. They are trimmed first, so
     * whitespace-only text counts as empty. Every other field may be blank. The posted values are
     * the untrimmed text that getParams reads later.
     */
    private void CreateReport() {

        final String attendingOfficer_ = ET_attendingOfficer.getText().toString().trim();
        final String medicationsSupplied_ = ET_medicationsSupplied.getText().toString().trim();

        if (attendingOfficer_.equals("") || medicationsSupplied_.equals("")) {
            //alert user if a required field is empty
            AlertDialog.Builder builder = new AlertDialog.Builder(Report_PharmacyErrand.this);
            builder.setMessage("Name of attending officer and medications supplied are required")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            // Get the AlertDialog from create()
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Either detector reporting a connection is enough to send. If both report none, only
            // the toast at the end is shown.
            MobileInternetConnectionDetector mobileDetector = new MobileInternetConnectionDetector(Report_PharmacyErrand.this);
            WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(Report_PharmacyErrand.this);

            boolean cellularConnection = mobileDetector.checkMobileInternetConn();
            boolean wifiConection = wifiDetector.checkMobileInternetConn();

            if (cellularConnection || wifiConection) {

                // Shown before the request is queued and dismissed in both listeners, so it closes
                // after a success reply, any other reply, or a failure.
                final ProgressDialog loading = new ProgressDialog(Report_PharmacyErrand.this);
                loading.setMessage("Loading...");
                loading.show();

                //Connects to local shared preference data for user info
                final SharedPreferences localStorage = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Missing preferences fall back to empty strings, so chg_pin and respondent_name
                // are posted empty rather than null.
                final String CHG_pin = localStorage.getString("chg_pin", "");
                localStorage.getString("interest", "");
                localStorage.getString("category", "");
                final String NAME = localStorage.getString("name", "");

                //URL for request
                String url = "https://dashboard.carereports.example/chg_mobile/create_report_pharmacyErrand.php";

                // A POST request, so Volley form-encodes the map returned by getParams as the
                // request body.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //server response to the report request
                                loading.dismiss();
                                // Only the exact body "success" counts as created. Any other text,
                                // including "success" with surrounding whitespace or a newline,
                                // shows the error toast.
                                if (response.equals("success")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Report_PharmacyErrand.this);
                                    builder.setMessage("Report has been created successfully")
                                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Closes the report screen once the user confirms
                                                    // the success message.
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

                                    // A toast with a custom layout in place of plain text, shown
                                    // long and centred.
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
                        // Reached when no reply arrives within the 30-second timeout, when there
                        // is no connection, or when the server answers with an error status.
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
                        // Age is posted as typed, with no check that it is a number.
                        params.put("age", ET_age.getText().toString());
                        // The label of the checked radio button, or an empty string if none was
                        // checked.
                        params.put("gender", Gender);
                        params.put("prescribed_medications", ET_prescribedMedications.getText().toString());
                        params.put("medications_supplied", ET_medicationsSupplied.getText().toString());
                        params.put("date_medications_supplied", ET_dateOfSupply.getText().toString());
                        params.put("details_of_dispatch", ET_detailsOfDispatch.getText().toString());
                        params.put("attending_officer", ET_attendingOfficer.getText().toString());

                        return params;
                    }
                };

                // -1 retries means Volley never resends this POST, so a slow server cannot receive
                // the same report twice. The wait for the reply is at most 30 seconds.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));


                // The first submit creates the screen's one queue; later submits reuse it, and
                // onDestroy stops it. The request runs on the queue's threads, and both listeners
                // run on the main thread.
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
     * Makes the Up arrow act like the back button. Returning true marks the navigation as handled.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // requestQueue stays null when nothing was submitted. Otherwise stopping it ends the
        // queue's threads along with the screen.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
