/*
 * Collects a referee's name, profession, rank, phone, email and institution, then asks the server
 * for the registration amount before moving on to Register. The submit button checks only the
 * phone number; a valid one starts GET_PAYMENT_AMOUNT. That method checks connectivity and posts
 * the provider type as JSON through a Volley queue built on first use. On a status of "200" it
 * forwards the referee fields, the amount and the extras received from the previous screen to
 * Register. Failures show dialogs whose retry buttons call GET_PAYMENT_AMOUNT again, and the
 * queue, progress dialog and parsed response values live in fields shared by the click handler,
 * the callbacks and onDestroy.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reference extends AppCompatActivity {
    /**
     * Category, type and categoryId come from the launching intent; statusCode, message and
     * paymentAmount are filled from the amount response, and each response overwrites the values
     * left by the one before.
     */
    String Service_provider_category, Service_provider_type, paymentAmount, statusCode, message, AMOUNT_PAYABLE_url, categoryId;
    EditText ET_name, ET_profession, ET_rank, ET_phone, ET_email, ET_institution;
    TextView TV_message;

    Button BTN_submit;
    /**
     * Public and static, so any class can reach the most recently created instance; it is
     * reassigned on every onCreate and not cleared here.
     */
    public static Activity refereeActivity;
    /**
     * Replaced by a new dialog on every request that passes the connectivity check; the response
     * and error callbacks dismiss whichever instance the field holds at that moment.
     */
    ProgressDialog loading;
    /**
     * Null until the first request is attempted, then reused for every later one, which is why
     * onDestroy checks it before stopping it.
     */
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reference);
        refereeActivity = this;
        setTitle("Provide Referee");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TV_message = findViewById(R.id.textView24);
        ET_name = findViewById(R.id.editText18);
        ET_profession = findViewById(R.id.editText22);
        ET_rank = findViewById(R.id.editText20);
        ET_phone = findViewById(R.id.editText24);
        ET_email = findViewById(R.id.editText23);
        ET_institution = findViewById(R.id.editText26);

        BTN_submit = findViewById(R.id.button21);

        TV_message.setText("NB: A referee must be a senior health practitioner, administrator or tutor in an approved health training institution");

        // These extras are kept in fields because they are only forwarded later, when the amount
        // response arrives; a missing extra stays null and is passed on as null.
        Intent i = getIntent();
        Service_provider_category = i.getStringExtra("Service_Provider_Category");
        Service_provider_type = i.getStringExtra("Service_Provider_Type");
        categoryId = i.getStringExtra("categoryId");


        BTN_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Name = ET_name.getText().toString().trim();
                String Profession = ET_profession.getText().toString().trim();
                String Rank = ET_rank.getText().toString().trim();
                String Phone = ET_phone.getText().toString().trim();
                String Institution = ET_institution.getText().toString().trim();
                String Email = ET_email.getText().toString().trim();

                // Phone numbers must have 10 digits and start with 02, 03 or 05
                if (Phone.length() == 10) {
                    // With the length fixed at 10, substring(0, 2) cannot fail; for example
                    // 0241234567 gives prefix 02 and starts the request, while 0441234567 gives 04
                    // and only shows the toast.
                    String prefix = Phone.substring(0, 2);
                    if (prefix.equals("02") || prefix.equals("03") || prefix.equals("05")) {
                        // Register needs the registration amount, so it is fetched first
                        GET_PAYMENT_AMOUNT();
                    } else {
                        Toast.makeText(Reference.this, "check the phone number", Toast.LENGTH_LONG).show();
                    }

                } else if (Phone.length() > 10 || Phone.length() < 10) {
                    // Any other length, including an empty field of length 0, only shows the toast
                    // and sends no request.
                    Toast.makeText(Reference.this, "check the phone number", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads; the check is needed because the queue exists only
        // once a request has been attempted.
        if (mRequestQueue != null) mRequestQueue.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button and returns to whatever screen
        // launched this one.
        onBackPressed();
        return true;
    }


    /**
     * Fetches the registration amount for the current provider type. It is re-entered from the
     * no-connection, non-200 and error dialogs, so each retry repeats the connectivity check and
     * builds a fresh request while reusing the same queue.
     */
    private void GET_PAYMENT_AMOUNT() {
        MobileInternetConnectionDetector mobileInternetConnectionDetector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiInternetConnectionDetector = new WIFIInternetConnectionDetector(this);
        // The request is skipped only when both the mobile and the Wi-Fi detectors report no
        // connection; either one being connected is enough to continue.
        if (!mobileInternetConnectionDetector.checkMobileInternetConn() && (!wifiInternetConnectionDetector.checkMobileInternetConn())) {
            AlertDialog dialog = new AlertDialog.Builder(this).setMessage("No internet connection").setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            }).setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GET_PAYMENT_AMOUNT();
                }
            }).create();
            dialog.show();
        } else {
            loading = new ProgressDialog(this);
            loading.setMessage("Please wait...");
            loading.show();


            // The first call builds the screen's private queue with a 1 MB disk cache in the app
            // cache directory. It has to be started by hand, and onDestroy stops it.
            if (mRequestQueue == null) {
                Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap

                Network network = new BasicNetwork(new HurlStack());

                mRequestQueue = new RequestQueue(cache, network);
                mRequestQueue.start();
            }

            // The reply is expected to be a JSON object with statusCode, message and amount, each
            // read as a string in the response listener.
            String URL = "https://dashboard.example/chg_mobile/app_registration_amount.php";
            JSONObject postparams = new JSONObject();
            try {


                // The body holds a single field carrying the provider type from the previous
                // screen, for example {"individualOrganization":"Individual"}.
                postparams.put("individualOrganization", Service_provider_type);


                Log.d("PARAMS", postparams.toString());

                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        URL, postparams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is dismissed before parsing, so it closes whether or
                        // not the fields can be read.
                        loading.dismiss();
                        try {
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(response.toString());
                            // getString throws when a key is absent, and the catch only prints the
                            // trace, so any field not reached keeps the value left by the previous
                            // response.
                            statusCode = jsonObject.getString("statusCode");
                            message = jsonObject.getString("message");
                            paymentAmount = jsonObject.getString("amount");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The status is compared as text: only the exact string "200" moves on to
                        // Register, and anything else shows the server's message with a retry
                        // option.
                        if (statusCode.equals("200")) {
                            Intent intent = new Intent(Reference.this, Register.class);
                            intent.putExtra("Service_Provider_Category", Service_provider_category);
                            intent.putExtra("Service_Provider_Type", Service_provider_type);

                            // Referee fields are read again from the EditTexts without trimming,
                            // so surrounding spaces reach Register, which reads these keys along
                            // with the amount and categoryId in its onCreate.
                            intent.putExtra("Ref_Institution", ET_institution.getText().toString());
                            intent.putExtra("Ref_Name", ET_name.getText().toString());
                            intent.putExtra("Ref_Profession", ET_profession.getText().toString());
                            intent.putExtra("Ref_Rank", ET_rank.getText().toString());
                            intent.putExtra("Ref_Email", ET_email.getText().toString());
                            intent.putExtra("Ref_Phone", ET_phone.getText().toString());
                            intent.putExtra("Payment_Amount", paymentAmount);
                            intent.putExtra("categoryId", categoryId);

                            // This screen is not finished, so it stays on the back stack and
                            // Register's Edit button returns to it.
                            startActivity(intent);
                        } else {
                            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(Reference.this).setMessage(message).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retrying repeats the whole fetch, including the connectivity
                                    // check and a new progress dialog.
                                    GET_PAYMENT_AMOUNT();
                                }
                            }).create();
                            dialog.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley sends timeouts, failed connections and HTTP error statuses here;
                        // Try Again repeats the fetch, while Ok closes this screen instead of
                        // leaving the user on the form.
                        loading.dismiss();
                        AlertDialog dialog;
                        dialog = new AlertDialog.Builder(Reference.this)
                                .setMessage("An error occurred \nInternet connection is slow")
                                .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        GET_PAYMENT_AMOUNT();
                                    }
                                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        finish();
                                    }
                                }).create();
                        dialog.show();
                    }
                }) {

                    @Override
                    public Map getHeaders() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<>();
                        // Each request carries these two fixed headers alongside the JSON body.
                        params.put("Content", "application/x-www-form-urlencoded");
                        params.put("Content-Type", "application/json");
                        return params;
                    }
                };
                mRequestQueue.add(jsonObjectRequest);

                // DefaultRetryPolicy(30000, -1, 0f) gives exactly one attempt. Volley retries only
                // while the retry count stays at or below the maximum, and after the first failure
                // the count is 1, which is above -1. HurlStack passes the timeout of 30 seconds to
                // HttpURLConnection, so a server that stalls ends in the error dialog.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        -1,
                        0.0F));
            } catch (JSONException e1) {
                // Errors while building the JSON body or the request are only logged, with no
                // dialog for the user.
                Log.e("JSONError", e1.getMessage());
            } catch (Exception e1) {
                Log.e("GENERAL", e1.getMessage());

            }
        }
    }
}
