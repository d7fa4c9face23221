/*
 * Fills sixteen edit fields from the extras of the starting intent. On Save it posts their trimmed
 * text, with the CHG PIN and IP.auth, to healthWorker/updateProfile through ApiRequest. EXTRAS,
 * FIELDS and KEYS are parallel arrays: index i ties one extra to one field and one request key,
 * and both loops rely on that. A 200 status shows the server message and moves on to View_Profile.
 * Any other status, or a network error, leaves the screen open with the typed values.
 */
package com.melvovia.homeCareHealthApp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile values View_Profile passes, in editable fields. Save posts them to
 * healthWorker/updateProfile under the keys viewProfile answers with, then shows the profile again.
 */
public class Edit_Profile extends AppCompatActivity {

    /** The extra View_Profile passes, the field that edits it and the key the server stores it under. */
    static final String[] EXTRAS = {"Name", "Email", "Phone", "Address", "Gender", "Age_Range", "Job_Title",
            "Currently_Working", "Place_Of_Work", "Region", "Educational_Background", "Professional_Description",
            "Speciality", "Interest", "Working_Experience", "Commitment"};
    /**
     * Must keep the same length and order as EXTRAS and KEYS. For example, index 1 fills
     * et_edit_email from the "Email" extra and posts it as "EmailAddress".
     */
    static final int[] FIELDS = {R.id.et_edit_name, R.id.et_edit_email, R.id.et_edit_phone, R.id.et_edit_address,
            R.id.et_edit_gender, R.id.et_edit_age_range, R.id.et_edit_job_title, R.id.et_edit_currently_working,
            R.id.et_edit_place_of_work, R.id.et_edit_region, R.id.et_edit_educational_background,
            R.id.et_edit_professional_description, R.id.et_edit_speciality, R.id.et_edit_interest,
            R.id.et_edit_working_experience, R.id.et_edit_commitment};
    /**
     * Some names differ from EXTRAS, as "Phone" becomes "PhoneNumber". The upload loop runs over
     * KEYS.length and indexes FIELDS with the same i, so a key added here without a matching
     * FIELDS entry would overrun FIELDS.
     */
    static final String[] KEYS = {"Name", "EmailAddress", "PhoneNumber", "Address", "Gender", "AgeRange", "JobTitle",
            "CurrentlyWorking", "PlaceOfWork", "Region", "EducationalBackground", "ProfessionalDescription",
            "Speciality", "Interest", "WorkingExperience", "Commitment"};

    /**
     * The worker's CHG PIN, read from the "CHG_Pin" extra. It is shown in a TextView, so it cannot
     * be edited, and it is sent with every save to identify whose profile changes.
     */
    String chgPin;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        chgPin = intent.getStringExtra("CHG_Pin");
        ((TextView) findViewById(R.id.tv_edit_chg_pin)).setText(chgPin);
        // A missing extra gives null, which leaves that field empty.
        for (int i = 0; i < EXTRAS.length; i++) {
            ((EditText) findViewById(FIELDS[i])).setText(intent.getStringExtra(EXTRAS[i]));
        }

        Button save = (Button) findViewById(R.id.button_save_profile);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    private void saveProfile() {
        // Gives up before building the request when neither mobile data nor Wi-Fi reports a
        // connection.
        if (!new MobileInternetConnectionDetector(this).checkMobileInternetConn()
                && !new WIFIInternetConnectionDetector(this).checkMobileInternetConn()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject postparams = new JSONObject();
        // A JSONException here is only printed, so the request still goes out with whatever keys
        // were put before it.
        try {
            postparams.put("chgPin", chgPin);
            postparams.put("auth", IP.auth);
            for (int i = 0; i < KEYS.length; i++) {
                postparams.put(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is not cancelable, so the worker cannot press Save again until the response
        // or error listener dismisses it.
        loading = ProgressDialog.show(this, "Please wait...", "saving...", false, false);
        ApiRequest request = new ApiRequest(IP.mainIP + "healthWorker/updateProfile", postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        String message = response.optString("message");
                        // optString gives "" for a missing statusCode, which takes the failure
                        // branch. It also turns a numeric 200 into "200", so either form counts as
                        // success.
                        if ("200".equals(response.optString("statusCode"))) {
                            Toast.makeText(Edit_Profile.this, message, Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(Edit_Profile.this, View_Profile.class));
                            finish();
                        } else {
                            new AlertDialog.Builder(Edit_Profile.this).setMessage(message)
                                    .setPositiveButton("Ok", null).create().show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        new AlertDialog.Builder(Edit_Profile.this).setTitle(IP.errorMessageOops)
                                .setMessage(IP.errorMessageSomethingWentWrong)
                                .setPositiveButton("Ok", null).create().show();
                    }
                });
        // no retries, so a slow server does not receive the change twice
        request.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0f));
        // A new request queue is created for each save.
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
