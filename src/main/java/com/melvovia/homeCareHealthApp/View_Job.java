/*
 * Shows one job's details, passed in as intent extras, and lets the user apply for it. onCreate
 * copies the extras into fields and builds the display text, choosing from the description which
 * extra becomes ExtraInfo. The apply button calls Check_Job_Request, which asks the server whether
 * the user's pin has already applied for the job's friendly ID. showJSON reads that reply and
 * either shows a notice or calls ApplyForJob, which posts the application. Both requests go
 * through one Volley queue held in a field and stopped in onDestroy.
 */
package com.melvovia.homeCareHealthApp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Job extends AppCompatActivity {

    /**
     * Single text view that holds the whole multi-line job summary built in onCreate.
     */
    TextView TV_display;
    Button BTN_apply;

    /**
     * Service-specific detail picked in onCreate and later sent as the illness parameter; it is
     * null when the chosen extra was absent.
     */
    String ExtraInfo;

    String description;
    String interest;
    String location;
    String duration;
    String amount;
    String date;
    String note;
    String illness;
    String patient_id;
    String patient_name;
    /**
     * Read from the id extra, with a default of 0 when the caller omits it.
     */
    int job_id;
    /**
     * Key the server uses for the job, in both the duplicate check and the application.
     */
    String job_friendlyId;
    String jobHash;
    String serviceReason;
    String stateOfPatient;
    String facilitation;
    String packageType;
    String numberOfPeople;
    String screeningType;
    String prescription;
    String serviceRequester;
    ProgressDialog loading;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_job);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TV_display = (TextView) findViewById(R.id.textView40);
        BTN_apply = (Button) findViewById(R.id.button17);

        // All values come from the launching intent. getStringExtra yields null for any key it
        // lacks, and string concatenation shows each such null as the text "null" in the summary.
        Intent receiveData = getIntent();
        job_id = receiveData.getIntExtra("id",0);
        description = receiveData.getStringExtra("JobDescription");
        interest = receiveData.getStringExtra("Interest");
        location = receiveData.getStringExtra("Location");
        duration = receiveData.getStringExtra("ServiceDuration");
        amount = receiveData.getStringExtra("Amount");
        date = receiveData.getStringExtra("Date");
        note = receiveData.getStringExtra("Note");
        illness = receiveData.getStringExtra("illness");
        patient_id = receiveData.getStringExtra("ClientId");
        patient_name = receiveData.getStringExtra("ClientName");
        job_friendlyId = receiveData.getStringExtra("FriendlyId");
        jobHash = receiveData.getStringExtra("JobHash");
        serviceReason = receiveData.getStringExtra("ServiceReason");
        stateOfPatient = receiveData.getStringExtra("StateOfPatient");
        facilitation = receiveData.getStringExtra("Facilitation");
        screeningType = receiveData.getStringExtra("ScreeningType");
        numberOfPeople = receiveData.getStringExtra("NumberOfPeople");
        prescription = receiveData.getStringExtra("Prescription");
        serviceRequester = receiveData.getStringExtra("ServiceRequester");
        packageType = receiveData.getStringExtra("PackageType");

        // The "JobDescription" extra is required, because a null description throws here. Every
        // branch shows only the first 10 characters of "Date", or all of a shorter one. The
        // branch also decides which extra becomes ExtraInfo, which is posted as the "illness"
        // parameter on apply.
        if(description.equalsIgnoreCase("Home Care")){
            ExtraInfo = illness;
            TV_display.setText("Description : "+description+"\n\n"+"Illness : "+illness+"\n\n"+"For : "+interest
                    +"\n\n"+"Location : "+location+"\n\n"+"Duration : "+duration+"\n\n"+
                    "Note  : "+note+"\n\n"+"GHS "+amount+" payable"+"\n\n"+"Date Posted : "+date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("Medical Screening")){
            // For Medical Screening, ExtraInfo holds the screening type rather than an illness, so
            // that type is what gets posted as the illness field.
            ExtraInfo = screeningType;
            TV_display.setText("Description : "+description+"\n\n"+"Screening Type : "+screeningType+"\n\n"+
                    "Number Of People : "+numberOfPeople+"\n\n"+"For : "+interest+"\n\n"+
                    "Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+"Note  :  "+note+"\n\n"+
                    "GHS "+amount+" payable"+"\n\n"+"Date Posted : "+date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("School Health")){
            ExtraInfo = packageType;
            TV_display.setText("Description : "+description+"\n\n"+"Requested By : "+serviceRequester+"\n\n"+
                    "Package Type : "+packageType+"\n\n"+"Number Of People : "+numberOfPeople+"\n\n"+
                    "For : "+interest+"\n\n"+"Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+
                    "Note  :  "+note+"\n\n"+"GHS "+amount+" payable"+"\n\n"+"Date Posted : "
                    +date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("Hospital Appointment")){
            ExtraInfo = stateOfPatient;
            TV_display.setText("Description : "+description+"\n\n"+"State of patient : "+stateOfPatient+"\n\n"+
                    "For : "+interest+"\n\n"+"Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+
                    "Note  :  "+note+"\n\n"+"GHS "+amount+" payable"+"\n\n"+"Date Posted : "+
                    date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("Mobile Lab")){
            ExtraInfo = serviceReason;
            TV_display.setText("Description : "+description+"\n\n"+"Service : "+serviceReason+"\n\n"+
                    "For : "+interest+"\n\n"+"Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+
                    "Note  :  "+note+"\n\n"+"GHS "+amount+" payable"+"\n\n"+"Date Posted : "+
                    date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("Diagnostic Appointment")){
            ExtraInfo = serviceReason;
            TV_display.setText("Description : "+description+"\n\n"+"Service : "+serviceReason+"\n\n"+
                    "State of patient : "+stateOfPatient+"\n\n"+"For   : "+interest+"\n\n"+
                    "Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+"Note  :  "+note+"\n\n"+
                    "GHS "+amount+" payable"+"\n\n"+"Date Posted : "+date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("Pharmacy Errands")){
            // Pharmacy Errands leaves out the For and Duration lines that the other branches show.
            ExtraInfo = prescription;
            TV_display.setText("Description : "+description+"\n\n"+"Prescription : "+prescription+"\n\n"+
                    "State Of Patient : "+stateOfPatient+"\n\n"+"Location : "+location+"\n\n"+
                    "Note  :  "+note+"\n\n"+"GHS "+amount+" payable"+"\n\n"+"Date Posted : "+
                    date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("Medical Report")){
            ExtraInfo = serviceReason;
            TV_display.setText("Description : "+description+"\n\n"+"Service : "+serviceReason+"\n\n"+
                    "For : "+interest+"\n\n"+"Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+
                    "Note  :  "+note+"\n\n"+"GHS "+amount+" payable"+"\n\n"+"Date Posted : "+
                    date.substring(0, Math.min(10, date.length())));

        }else if (description.equalsIgnoreCase("Ambulance")){
            ExtraInfo = stateOfPatient;
            TV_display.setText("Description : "+description+"\n\n"+"State Of Patient : "+stateOfPatient+"\n\n"+
                    "Reason for service : "+serviceReason+"\n\n"+"For : "+interest+"\n\n"+
                    "Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+"Note  :  "+note+"\n\n"+
                    "GHS "+amount+" payable"+"\n\n"+"Date Posted : "+date.substring(0, Math.min(10, date.length())));

        }else {
            // Any description not matched above (the comparisons ignore case) lands here and is
            // shown like Ambulance, with the patient's state as ExtraInfo.
            ExtraInfo = stateOfPatient;
            TV_display.setText("Description : "+description+"\n\n"+"State Of Patient : "+stateOfPatient+"\n\n"+
                    "Reason for service : "+serviceReason+"\n\n"+"For : "+interest+"\n\n"+
                    "Location : "+location+"\n\n"+"Duration :  "+duration+"\n\n"+"Note  :  "+note+"\n\n"+
                    "GHS "+amount+" payable"+"\n\n"+"Date Posted : "+date.substring(0, Math.min(10, date.length())));

        }

        // Applying first runs the duplicate check; the application itself is sent only from
        // showJSON.
        BTN_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Check_Job_Request();
            }
        });
    }

    /**
     * Sends a GET to the duplicate-check script with the stored pin and the job's friendly ID, and
     * hands the reply body to showJSON. With neither a mobile nor a Wi-Fi connection it only shows
     * a toast and sends nothing.
     */
    private void Check_Job_Request() {
        MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(this);
        if(dataDetector.checkMobileInternetConn() || wifiDetector.checkMobileInternetConn()){

            // The dialog stays up until the reply or an error arrives, and both listeners dismiss
            // it.
            final ProgressDialog loading = new ProgressDialog(this);
            loading.setMessage("Applying for Job...");
            loading.show();
            // The pin comes from the app's default shared preferences, or an empty string when
            // none is stored.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String  CHG_pin = preferences.getString("chg_pin", "");

            // Uri.encode escapes characters such as & and spaces, so a pin or ID containing them
            // stays a single query value.
            String check_job_request_url = "https://dashboard.homecare-portal.example/chg_mobile/double_check_job_request.php?chg_pin="+Uri.encode(CHG_pin)+"&friendly_id="+Uri.encode(job_friendlyId);
            StringRequest stringRequest = new StringRequest(check_job_request_url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            loading.dismiss();
                            showJSON(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any Volley failure, such as a timeout or an error status, gets the
                            // same slow-connection toast, and no application is sent.
                            Toast.makeText(View_Job.this, " Internet connection is slow\n Please try again ...", Toast.LENGTH_LONG).show();
                            loading.dismiss();

                        }
                    }
            );
            // The screen's one request queue, made on the first call and stopped in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(stringRequest);
        }else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects a body like {"result":[{"Friendly_ID":"J7"}]} and reads only the first element of
     * result. If the body is not JSON, the array is missing or empty, or the key is absent, the
     * JSONException is logged and Friendly_Id stays empty.
     */
    private void showJSON(String response) {
        String Friendly_Id = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject findData = result.getJSONObject(0);
            Friendly_Id = findData.getString("Friendly_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.valueOf turns a null job_friendlyId into "null". Trace: with job_friendlyId J7
        // and the reply above, the IDs match and only the notice shows. With an empty result
        // array, Friendly_Id is "", which differs, so the next branch applies.
        if (Friendly_Id.equals(String.valueOf(job_friendlyId))){

            // The notice sends nothing; Ok only closes the dialog, and the screen stays open.
            new AlertDialog.Builder(this).setMessage("You have already applied for this job.\nwe will get back to you")
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        }else if (Friendly_Id != String.valueOf(job_friendlyId) || Friendly_Id == null){

            // Whenever the IDs differ, the two strings are different objects, so this condition
            // holds and every non-matching reply leads to an application.
            ApplyForJob();

        }
    }

    ////////////////////////////// Code to apply for jobs //////////////////////////////////////
    private void ApplyForJob() {

        // Check whether the user has a data or wifi connection

        MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(this);

        // Returns before any dialog or request when neither detector reports a connection.
        if (!dataDetector.checkMobileInternetConn() && !wifiDetector.checkMobileInternetConn()){
            Toast.makeText(getApplicationContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();
            return;
        }

        // A separate local dialog from the one in the check, dismissed by both listeners below.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.show();

        // The pin, interest, category and name come from the MYPREFS store, each defaulting to an
        // empty string. They are final so the getParams override can read them.
        SharedPreferences preferences = getSharedPreferences("MYPREFS", MODE_PRIVATE);
        final String  CHG_pin = preferences.getString("chg_pin", "");
        final String Interest = preferences.getString("interest", "");
        final String SPC = preferences.getString("category", "");
        final String NAME = preferences.getString("name", "");
        String applyJobURL = "https://dashboard.homecare-portal.example/chg_mobile/accept_job.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, applyJobURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        loading.dismiss();

                        // Only a body equal to success, ignoring case, counts as accepted; any
                        // other text, such as an error message, gets the generic toast.
                        if(s.equalsIgnoreCase("success")){

                            new AlertDialog.Builder(View_Job.this).setMessage("Application has been sent\nCheck application status in jobs applied")
                                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Confirming closes this screen and returns to the one
                                            // that opened it.
                                            finish();
                                            dialog.dismiss();
                                        }
                                    }).create().show();

                        }else{

                            Toast.makeText(View_Job.this, "An error occurred", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        loading.dismiss();

                        // Network failures use a custom toast layout centered on screen instead of
                        // the plain text toast.
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast_error_occured,null);
                        Toast toast = new Toast(getApplicationContext());
                        toast.setView(layout);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the form-encoded POST body from this map. Hashtable rejects null
                // values, so a missing FriendlyId, ClientName or JobHash extra, or a null
                // ExtraInfo, throws a NullPointerException here. Only patient_id is wrapped by
                // String.valueOf, so a missing one goes out as the text null.
                Map<String,String> parmas = new Hashtable<String, String>();
                parmas.put("friendly_id",job_friendlyId);
                parmas.put("description",description);
                parmas.put("illness",ExtraInfo);
                parmas.put("patient_id",String.valueOf(patient_id));
                parmas.put("patient_name",patient_name);
                parmas.put("chg_pin",CHG_pin);
                parmas.put("chg_name",NAME);
                parmas.put("service_provider_category",SPC);
                parmas.put("interest",Interest);
                parmas.put("hash",jobHash);
                return parmas;
            }
        };
        // A retry count below zero makes Volley skip every retry. The application POST is
        // therefore sent only once per attempt, and waits at most 30 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 0.0F));
        // Reuses the queue the duplicate check created, so both requests share the one queue that
        // onDestroy stops.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);


    }

    /**
     * The up arrow acts like the back button, and returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's cache and network dispatchers along with the screen; the null check
        // covers a screen closed before any request was made.
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }
}
