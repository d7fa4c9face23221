/*
 * Lists a patient's earlier reports fetched from a web endpoint, opens a chosen report in full,
 * and lets a password-checked user start a new report form picked by the job type. onCreate reads
 * the caller's intent extras, builds FinalUrlAddress from the encoded patient id and record limit,
 * and hands it with the list view to Downloader_illness. onResume and the reload menu item start
 * that same download again with the unchanged URL. A list click repacks the tapped My_Health item
 * into extras for View_Patient_Record. The floating button opens a dialog that compares the typed
 * password with the one saved in default shared preferences before launching a report activity.
 */
package com.melvovia.homeCareHealthApp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_PHP.Downloader_illness;

public class Patient_Records extends AppCompatActivity {

    ListView listView;
    FloatingActionButton fab;
    /**
     * The base address ends with the client_id parameter, so onCreate appends the encoded patient
     * id directly and then adds the limit as a second parameter.
     */
    String urlAddress = "https://dashboard.clinic.example/mobile_api/view_patient_report.php?client_id=";
    /**
     * Built once in onCreate; the reload menu item and onResume reuse it, so it must be set before
     * either can run.
     */
    String FinalUrlAddress;

    /**
     * All of these come from the starting intent. job_description picks the report form,
     * btn_option decides whether the create button shows, and the rest are passed on to that form
     * unchanged.
     */
    String patientIllness, patient_name, job_description, job_friendly_id, hash, patientID, btn_option, recordLimit;
    int jobID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_records);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fab = (FloatingActionButton) findViewById(R.id.floatingActionButton2);
        listView = (ListView) findViewById(R.id.listView_patientRecords);

        // getting job id and name from the previous activity
        Intent i = getIntent();
        // The second argument is the fallback, so jobID is 0 when the caller sends no job_id
        // extra; that 0 is still forwarded as "id".
        jobID = i.getIntExtra("job_id", 0);
        patientIllness = i.getStringExtra("my_patient_illness");
        patient_name = i.getStringExtra("my_patient_name");
        job_description = i.getStringExtra("my_patient_job_description");
        job_friendly_id = i.getStringExtra("my_patient_job_friendly_id");
        hash = i.getStringExtra("hash");
        patientID = i.getStringExtra("patientID");
        btn_option = i.getStringExtra("ShowFAB");
        recordLimit = i.getStringExtra("Limit");

        // Both values are URL-encoded so spaces or ampersands cannot break the query. For example,
        // patientID "12 A" with recordLimit "10" gives the base address followed by
        // "12+A&limit=10". A missing extra is encoded as the text "null" rather than failing.
        FinalUrlAddress = urlAddress + encodeQueryValue(patientID) + "&limit=" + encodeQueryValue(recordLimit);

        // The match is exact and case-sensitive, so only "Show" reveals the button and any other
        // value hides it. The ShowFAB extra must be present, because calling equals on a null
        // string throws.
        if (btn_option.equals("Show")){
            fab.setVisibility(View.VISIBLE);
        }
        else {
            fab.setVisibility(View.GONE);
        }

        // Starts loading the report list for FinalUrlAddress. The list view is passed along so the
        // loader can fill it, and the click handler below relies on its items being My_Health
        // objects.
        new Downloader_illness(this, FinalUrlAddress, listView).execute();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This cast holds only while the list's adapter supplies My_Health items; any
                // other item type throws ClassCastException here.
                My_Health my_health = (My_Health) parent.getItemAtPosition(position);

                // Each field is trimmed so stray whitespace from the server is not passed on. trim
                // requires every getter below to return a non-null string, or the click throws.
                String illness_vitals = my_health.getIllness_vitals().trim();
                String illness_assessment = my_health.getIllness_assessment().trim();
                String illness_medication = my_health.getIllness_medication().trim();
                String illness_date = my_health.getIllness_date().trim();
                String illness_name = my_health.getIllness_name().trim();
                String illness_patient_id = my_health.getIllness_patient_id().trim();
                String illness_patient_name = my_health.getIllness_patient_name().trim();
                String illness_respondant_id = my_health.getIllness_respondant_id().trim();
                String illness_respondant_name = my_health.getIllness_respondant_name().trim();
                String illness_image = my_health.getIllness_image().trim();
                String illness_image_path = my_health.getIllness_image_path().trim();
                String illness_additional_intervention = my_health.getIllness_additional_interventions().trim();
                String illness_management_plan = my_health.getIllness_management_plan().trim();
                String illness_assigned_task = my_health.getIllness_assigned_task().trim();
                String illness_key_findings = my_health.getIllness_key_findings().trim();
                String illness_rating = my_health.getIllness_rating().trim();
                String illness_job_description = my_health.getIllness_job_description().trim();

                // Each value goes out under its own key, and those key names are the only link to
                // the detail screen. Renaming one here means the value arrives under a different
                // name.
                Intent intent = new Intent(Patient_Records.this, View_Patient_Record.class);

                intent.putExtra("illness_vitals", illness_vitals);
                intent.putExtra("illness_assessment", illness_assessment);
                intent.putExtra("illness_medication", illness_medication);
                intent.putExtra("illness_date", illness_date);
                intent.putExtra("illness_name", illness_name);
                intent.putExtra("illness_patient_id", illness_patient_id);
                intent.putExtra("illness_patient_name", illness_patient_name);
                intent.putExtra("illness_respondant_id", illness_respondant_id);
                intent.putExtra("illness_respondant_name", illness_respondant_name);
                intent.putExtra("illness_image", illness_image);
                intent.putExtra("illness_image_path", illness_image_path);
                intent.putExtra("illness_additional_intervention", illness_additional_intervention);
                intent.putExtra("illness_management_plan", illness_management_plan);
                intent.putExtra("illness_assigned_task", illness_assigned_task);
                intent.putExtra("illness_key_findings", illness_key_findings);
                intent.putExtra("illness_rating", illness_rating);
                intent.putExtra("illness_job_description", illness_job_description);

                startActivity(intent);
            }
        }); // end of item click listener



        // Creating a report is gated by the password dialog; the button is only visible when the
        // caller asked for it.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inflated without a parent because the dialog takes ownership of the view through
                // setView.
                View view = LayoutInflater.from(Patient_Records.this).inflate(R.layout.insert_password, null);
                // Declared final so the anonymous positive-button listener can read the typed text
                // when it is pressed.
                final EditText et_pass = (EditText) view.findViewById(R.id.et_insert_pwd);

                new AlertDialog.Builder(Patient_Records.this)
                        .setMessage("Enter password to create report ")
                        .setView(view)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Closes the dialog without any check or navigation.
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // The entry is compared with the value saved under the "password"
                                // preference key. The comparison is exact and case-sensitive.
                                String pass = et_pass.getText().toString();
                                String PassWord = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("password","");

                                if (pass.equals(PassWord)) {
                                    // The job description picks one of nine report activities,
                                    // ignoring case. Every branch sends the same seven extras,
                                    // with "id" carrying the integer jobID. If no label matches, a
                                    // correct password does nothing. job_description must be
                                    // non-null or this first comparison throws.
                                    if (job_description.equalsIgnoreCase("Home Care")){
                                        Intent intent = new Intent(Patient_Records.this, Report_HomeCare.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("Medical Screening")){
                                        Intent intent = new Intent(Patient_Records.this, Report_MedicalScreening.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("School Health")){
                                        Intent intent = new Intent(Patient_Records.this, Report_SchoolHealth.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("Hospital Appointment")){
                                        Intent intent = new Intent(Patient_Records.this, Report_HospitalAppointment.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("Mobile Lab")){
                                        Intent intent = new Intent(Patient_Records.this, Report_MobileLab.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("Diagnostic Appointment")){
                                        Intent intent = new Intent(Patient_Records.this, Report_DiagnosticAppointment.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("Pharmacy Errands")){
                                        Intent intent = new Intent(Patient_Records.this, Report_PharmacyErrand.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("Medical Report")){
                                        Intent intent = new Intent(Patient_Records.this, Report_MedicalReport.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                    else if (job_description.equalsIgnoreCase("Ambulance")){
                                        Intent intent = new Intent(Patient_Records.this, Report_Ambulance.class);
                                        intent.putExtra("id", jobID);
                                        intent.putExtra("illness_name", patientIllness);
                                        intent.putExtra("illness_patient_id", patientID);
                                        intent.putExtra("illness_patient_name", patient_name);
                                        intent.putExtra("illness_job_description", job_description);
                                        intent.putExtra("illness_job_friendly_id", job_friendly_id);
                                        intent.putExtra("hash", hash);
                                        startActivity(intent);
                                    }
                                } // end of password if statement
                                else {
                                    // A wrong password shows a toast. The dialog still closes
                                    // because the positive button dismisses it, so the user must
                                    // tap the floating button again to retry.
                                    Toast.makeText(Patient_Records.this, " Password Incorrect ", Toast.LENGTH_LONG).show();
                                }


                            }
                        })
                        .create()
                        .show();


            } // end of onclick
        });
    } // end of on create method

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the reload_page menu; returning true makes the menu show.
        getMenuInflater ().inflate(R.menu.reload_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reload item starts a fresh download with the same URL and list view. Every item,
        // including reload, is still passed to the superclass afterward.
        if (item.getItemId() == R.id.reload) {
            new Downloader_illness(this, FinalUrlAddress, listView).execute();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the foreground, including returns from the detail
        // view or a report form, so the list is requested again for the same patient and limit.
        new Downloader_illness(this, FinalUrlAddress, listView).execute();
    } // end of on resume

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow acts like the back key, returning to the previous screen.
        // Returning true reports the navigation as handled.
        onBackPressed();
        return true;
    }

    /**
     * String.valueOf turns a null argument into the text "null" instead of throwing. Java requires
     * UTF-8 support, so the checked exception is rethrown as an unchecked IllegalStateException
     * rather than returned as a partial URL.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }


} // end of class
