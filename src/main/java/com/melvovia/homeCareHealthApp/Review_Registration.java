/*
 * Shows the registration details that the launching screen put in the intent as one text block. On
 * submit, it posts them as JSON to IP.hw_register together with IP.platform and IP.auth. A reply
 * whose statusCode reads 200 opens PaymentRegistration with the applicant's details and fee. Any
 * other reply shows the server's message, and a failed request shows the generic IP error texts.
 * The progress dialog opened before the request is closed by whichever listener runs.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the registration details that Register passes on and submits them. On success the
 * registration fee is paid in PaymentRegistration.
 */
public class Review_Registration extends AppCompatActivity {

    /**
     * Set to the current instance in onCreate so code outside this class can reach the screen;
     * nothing here clears it.
     */
    public static Activity reviewRegistration;

    TextView TV_details;
    Button BTN_submit;
    /**
     * Kept as a field so both response listeners can dismiss the same dialog.
     */
    ProgressDialog loading;
    /**
     * categoryId is posted but not shown; paymentAmount is shown and passed on but not posted.
     */
    String firstname, surname, ghs_pin, phone, email, category, type, categoryId, paymentAmount;
    String Ref_name, Ref_profession, Ref_rank, Ref_phone, Ref_email, Ref_institution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Review Registration");
        reviewRegistration = this;

        TV_details = findViewById(R.id.textView_review_details);
        BTN_submit = findViewById(R.id.button_review_submit);

        // Keys must match the ones the launching screen used; a missing extra reads as null.
        Intent i = getIntent();
        firstname = i.getStringExtra("Firstname");
        surname = i.getStringExtra("Surname");
        ghs_pin = i.getStringExtra("GHS_Pin");
        phone = i.getStringExtra("Phone");
        email = i.getStringExtra("Email");
        category = i.getStringExtra("Service_Provider_Category");
        type = i.getStringExtra("Service_Provider_Type");
        categoryId = i.getStringExtra("categoryId");
        paymentAmount = i.getStringExtra("Amount");
        Ref_name = i.getStringExtra("Ref_Name");
        Ref_profession = i.getStringExtra("Ref_Profession");
        Ref_rank = i.getStringExtra("Ref_Rank");
        Ref_phone = i.getStringExtra("Ref_Phone");
        Ref_email = i.getStringExtra("Ref_Email");
        Ref_institution = i.getStringExtra("Ref_Institution");

        // String concatenation prints a null extra as the word null, so a missing value shows up
        // here before submitting.
        TV_details.setText("Name : " + firstname + " " + surname + "\n" + "Pin : " + ghs_pin + "\n"
                + "Phone : " + phone + "\n" + "Email : " + email + "\n" + "Category : " + category + "\n"
                + "Account type : " + type + "\n" + "Registration fee : GHs " + paymentAmount + "\n\n"
                + "Referee\n" + "Name : " + Ref_name + "\n" + "Rank : " + Ref_rank + "\n" + "Profession : " + Ref_profession + "\n"
                + "Institution : " + Ref_institution + "\n" + "Phone : " + Ref_phone + "\n" + "Email : " + Ref_email);

        BTN_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SUBMIT();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void SUBMIT() {
        MobileInternetConnectionDetector mobileDetector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(this);
        // Either mobile data or Wi-Fi is enough; with neither, only the toast appears and nothing
        // is sent.
        if (!mobileDetector.checkMobileInternetConn() && !wifiDetector.checkMobileInternetConn()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        loading = new ProgressDialog(this);
        loading.setMessage("Please wait...");
        loading.show();

        // Keys here differ from the intent keys, for example ghsPin for GHS_Pin.
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("firstname", firstname);
            postparams.put("surname", surname);
            postparams.put("ghsPin", ghs_pin);
            postparams.put("phone", phone);
            postparams.put("email", email);
            postparams.put("serviceProviderCategory", category);
            postparams.put("serviceProviderType", type);
            postparams.put("categoryId", categoryId);
            postparams.put("refName", Ref_name);
            postparams.put("refProfession", Ref_profession);
            postparams.put("refRank", Ref_rank);
            postparams.put("refPhone", Ref_phone);
            postparams.put("refEmail", Ref_email);
            postparams.put("refInstitution", Ref_institution);
            postparams.put("platform", IP.platform);
            postparams.put("auth", IP.auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest jsonObjectRequest = new ApiRequest(IP.hw_register, postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        // optString gives an empty string for a missing key, so a reply without
                        // statusCode takes the alert branch. A numeric 200 is read as the text 200
                        // and still counts as success.
                        String statusCode = response.optString("statusCode");
                        String message = response.optString("message");
                        if (statusCode.equals("200")) {
                            // Only the applicant's details and Amount are passed on; the category
                            // id and referee are not.
                            Intent i = new Intent(Review_Registration.this, PaymentRegistration.class);
                            i.putExtra("Firstname", firstname);
                            i.putExtra("Surname", surname);
                            i.putExtra("GHS_Pin", ghs_pin);
                            i.putExtra("Phone", phone);
                            i.putExtra("Email", email);
                            i.putExtra("Service_Provider_Category", category);
                            i.putExtra("Service_Provider_Type", type);
                            i.putExtra("Amount", paymentAmount);
                            // This screen is not finished, so it stays behind the payment screen.
                            startActivity(i);
                        } else {
                            new AlertDialog.Builder(Review_Registration.this)
                                    .setMessage(message)
                                    .setPositiveButton("Ok", null)
                                    .create()
                                    .show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Reached when the request fails; the title and message come from IP, not
                        // from the server.
                        new AlertDialog.Builder(Review_Registration.this)
                                .setTitle(IP.errorMessageOops)
                                .setMessage(IP.errorMessageSomethingWentWrong)
                                .setPositiveButton("Ok", null)
                                .create()
                                .show();
                    }
                });

        // A new queue is made for each submit, so each tap of the button sends a fresh request.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }
}
