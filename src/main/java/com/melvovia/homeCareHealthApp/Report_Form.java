/*
 * Runs one report screen from start to send. onCreate shows the subclass's layout, calls
 * linkComponents, then finds the submit button and copies the job and patient extras from the
 * launching intent into fields. A click on submit runs CreateReport, which stops at the first
 * failed check: a required field left empty (missingFields), then no mobile or Wi-Fi connection.
 * It then posts the job extras, the name and pin stored in default shared preferences, and the
 * subclass's putFields entries to IP.Main_IP plus script. Only the exact reply "success" counts as
 * stored; it shows a dialog that closes the screen.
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

/**
 * What the home care, medical screening, mobile lab and diagnostic appointment reports share: the
 * job and patient passed in the launching intent, the date picker of a date field, the check of
 * the required fields and the single form POST of the report. Each report gives its layout, submit
 * button and script, links its own fields and puts them in the POST.
 */
public abstract class Report_Form extends AppCompatActivity {

    /**
     * Fixed per subclass through the constructor, so they are set before onCreate reads them.
     */
    final int layout, submitButton;
    final String script;

    int jobID;
    Button BTN_submit;
    String patientIllness, patient_name, patientID, job_description, job_friendly_id, hash;

    Context context;
    //this is for the date picker
    DatePickerDialog.OnDateSetListener date;
    String dateFormat = "dd/MM/yyyy";
    Calendar myCalender = Calendar.getInstance();
    /**
     * Always formats the day and month with two digits and the year in full, for example 05/03
     * followed by the year, whatever the device locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.UK);

    /** The report's layout, its submit button and the script under IP.Main_IP that stores it. */
    Report_Form(int layout, int submitButton, String script) {
        this.layout = layout;
        this.submitButton = submitButton;
        this.script = script;
    }

    /** Links the report's own fields. */
    abstract void linkComponents();

    /** The message for a required field left empty, or null when they are all filled. */
    abstract String missingFields();

    /** Puts the report's own fields into the POST, beside the job's. */
    abstract void putFields(Map<String, String> params);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before linkComponents runs, because the subclasses find
        // their fields with findViewById.
        setContentView(layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context = this;

        //link components
        linkComponents();
        BTN_submit = (Button) findViewById(submitButton);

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

    /** Shows the date picker when the field is clicked and writes the picked date into it. */
    void pickDate(final EditText field) {
        // Each listener keeps its own field, but the picked date stays in the shared myCalender,
        // so the next dialog opens on the last date picked rather than today.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                myCalender.set(Calendar.YEAR, year);
                myCalender.set(Calendar.MONTH, month);
                myCalender.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The month arrives zero-based and goes into the Calendar as it is; month 2 with
                // day 5 is shown as 05/03.
                field.setText(sdf.format(myCalender.getTime()));
            }
        };
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, date, myCalender.get(Calendar.YEAR),
                        myCalender.get(Calendar.MONTH), myCalender.get(Calendar.DAY_OF_MONTH)).show();
                // Date fields take their value only from the dialog, so the soft keyboard that
                // focus may have opened is closed.
                hideSoftKeyboard(v);
            }
        });
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** True when any of the fields is empty once trimmed. */
    static boolean empty(EditText... fields) {
        // Spaces alone count as empty: "  " trims to "" and returns true. Called with no fields,
        // it returns false.
        for (EditText field : fields) {
            if (field.getText().toString().trim().equals("")) {
                return true;
            }
        }
        return false;
    }

    private void CreateReport() {
        //check if required fields are not empty
        String missing = missingFields();
        // A non-null message stops the submit before any network work, and the dialog only
        // dismisses itself, so the user stays on the form.
        if (missing != null) {
            new AlertDialog.Builder(this)
                    .setMessage(missing)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create().show();
            return;
        }

        MobileInternetConnectionDetector mobileDetector = new MobileInternetConnectionDetector(Report_Form.this);
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(Report_Form.this);
        // The request goes out when either mobile data or Wi-Fi reports connected; only when both
        // report otherwise is the submit dropped with a toast.
        if (!mobileDetector.checkMobileInternetConn() && !wifiDetector.checkMobileInternetConn()) {
            Toast.makeText(getApplicationContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog loading = new ProgressDialog(Report_Form.this);
        loading.setMessage("Loading...");
        loading.show();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Values never stored come out as "" and are still sent.
        final String CHG_pin = preferences.getString("chg_pin", "");
        final String NAME = preferences.getString("name", "");

        // The script name is joined straight on, with no separator added.
        String server_url = IP.Main_IP + script;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                loading.dismiss();
                // The match is exact, so any other body, including "success" with surrounding
                // whitespace, falls through to the error toast.
                if (s.equals("success")) {
                    new AlertDialog.Builder(Report_Form.this)
                            .setMessage("Report has been created successfully")
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Closing the activity returns to the screen that launched the
                                    // report.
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
                // Volley calls this when no usable reply came back, for example a timeout or an
                // HTTP error status; with no retries this follows the first failure.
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
                // Hashtable rejects null values, so each value put here must be non-null: the
                // launching intent has to carry every string extra read in onCreate.
                Map<String, String> params = new Hashtable<>();
                params.put("friendly_id", job_friendly_id);
                params.put("patient_id", patientID);
                params.put("patient_name", patient_name);
                params.put("chg_pin", CHG_pin);
                params.put("respondent_name", NAME);
                params.put("job_description", job_description);
                params.put("hash", hash);
                // Runs after the job entries, so a subclass key equal to one of them replaces that
                // entry.
                putFields(params);
                return params;
            }
        };
        // sent once, never resent
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0f));
        // Each submit builds a new queue for its single request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts exactly like the back button, going back instead of to a
        // parent screen.
        onBackPressed();
        return true;
    }
}
