/*
 * Lets a user pay by mobile money. The user picks a network, enters a number and an amount, and
 * the code POSTs a collection request, reads the returned transaction ID, waits 40 seconds,
 * queries that transaction's status, and on a success or settled status posts the details to the
 * app backend. State moves through instance fields: the spinner sets NetworkType, showJSON sets
 * TransactionId for the delayed check, and showJSON1 fills the status fields that RecordPayment
 * sends. A pending or failed status offers a retry that starts over with a new payment request.
 */
package com.melvovia.homeCareHealthApp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTransactions extends AppCompatActivity {
    EditText EDITTEXT_phoneNumber;
    EditText EDITTEXT_amount;
    TextView TEXTVIEW_reference;
    Spinner spinner;
    ArrayAdapter<CharSequence> adapter;
    Button BUTTON_makePayment;

    /**
     * Loaded from preferences, shown as the payment reference, and sent as ClientReference in the
     * payment request and as licence_pin to the backend.
     */
    String ghs_pin;
    String phone;
    /**
     * Channel code sent with the payment. It is set only by spinner positions 1 to 4 and stays
     * null until one of them is chosen.
     */
    String NetworkType;
    String name;
    String email;
    /**
     * Written by showJSON and read by the delayed status check when that check runs.
     */
    String TransactionId = "";
    /**
     * ResponseCode through Fee are filled by showJSON1 from the status response and sent by
     * RecordPayment.
     */
    String ResponseCode;
    String StartDate;
    String TransactionStatus;
    String NetworkTransactionId;
    String TransactionId2;
    String ClientReference;
    String TransactionAmount;
    String MobileNumber;
    String MobileChannelName;
    String InvoiceToken;
    String AmountAfterFees;
    String Fee;
    String category;

    ProgressBar progressBar;
    /**
     * Shared by MakePayment and CheckPaymentStatus. Each call replaces it, and the callbacks
     * dismiss whatever dialog the field holds when they run, so dialog and request stay paired
     * only while one request is in flight.
     */
    ProgressDialog loading;


    /**
     * Wires the views and loads pin, phone, name and email from default shared preferences, each
     * defaulting to "" when absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_transactions);

        EDITTEXT_phoneNumber = (EditText) findViewById(R.id.editText16);
        EDITTEXT_amount = (EditText) findViewById(R.id.editText27);
        TEXTVIEW_reference = (TextView) findViewById(R.id.textView25);
        spinner = (Spinner) findViewById(R.id.spinner3);
        BUTTON_makePayment = (Button) findViewById(R.id.button19);

        progressBar = (ProgressBar) findViewById(R.id.progressBar3);
        // The up arrow this enables is handled by onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        ghs_pin = preferences.getString("ghs_pin", "");
        phone = preferences.getString("phone", "");
        name = preferences.getString("name", "");
        email = preferences.getString("email", "");

        TEXTVIEW_reference.setText("Reference : " + ghs_pin);

        adapter = ArrayAdapter.createFromResource(this, R.array.momo_network, android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Position 0 hides the pay button, so a payment cannot start without a network. Positions
        // 1 to 4 show it and set the Channel code, so picking position 2 sets NetworkType to
        // "tigo-gh". Any other position leaves both the button and NetworkType unchanged.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0) {
                    BUTTON_makePayment.setVisibility(View.GONE);
                } else if (position == 1) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType = "mtn-gh";

                } else if (position == 2) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType = "tigo-gh";
                } else if (position == 3) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType = "airtel-gh";
                } else if (position == 4) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType = "vodafone-gh";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });

        BUTTON_makePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MakePayment();
            }
        });

    }

    public void MakePayment() {
        // The progress bar is only shown while waiting for the delayed status check, so a new
        // attempt hides any earlier one.
        progressBar.setVisibility(View.GONE);
        final String Phone_Number = EDITTEXT_phoneNumber.getText().toString().trim();
        final String Amount_ = EDITTEXT_amount.getText().toString().trim();

        // The check runs on trimmed text, so a field holding only spaces counts as empty and no
        // request is made.
        if (Phone_Number.equals("") || (Amount_.equals(""))) {
            Toast.makeText(this, "Please enter Phone Number and amount", Toast.LENGTH_LONG).show();
        } else {

            MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(this);
            WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(this);

            // Either detector reporting a connection is enough. With neither, the method returns
            // before any dialog or request is created.
            if (dataDetector.checkMobileInternetConn() || wifiDetector.checkMobileInternetConn()) {
            } else {
                Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new queue is built on every call, and only this request is added to it.
            RequestQueue queue = Volley.newRequestQueue(this);
            String serverUrl = "https://api.hubtel.com/v1/merchantaccount/merchants/YOUR_MERCHANT_ACCOUNT/receive/mobilemoney";
            loading = new ProgressDialog(this);
            loading.setMessage("Loading...");
            loading.show();

            // On success the response is parsed for the transaction ID, which also schedules the
            // status check. The progress bar stays visible until that check runs 40 seconds later.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, serverUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loading.dismiss();
                    showJSON(response);
                    progressBar.setVisibility(View.VISIBLE);
                    String pnumber = EDITTEXT_phoneNumber.getText().toString();
                    Toast.makeText(PaymentTransactions.this, "please confirm payment on "+pnumber, Toast.LENGTH_SHORT).show();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure no status check is scheduled, so the user has to press the button
                    // again.
                    loading.dismiss();
                    Toast.makeText(PaymentTransactions.this, "An error occurred", Toast.LENGTH_SHORT).show();
                }
            }) {
                // Basic authentication: the id:secret pair is Base64-encoded without line breaks
                // so the header value stays on one line. CheckPaymentStatus builds the same header
                // set.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    String credentials = "API_CLIENT_ID:API_CLIENT_SECRET";
                    String auth = "Basic "
                            + Base64.encodeToString(credentials.getBytes(),
                            Base64.NO_WRAP);

                    headers.put("Accept", "application/json");
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Authorization", auth);
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {

                    // Phone and amount are read from the fields again, untrimmed, when Volley
                    // builds the body. The trimmed copies above only gate the empty check.
                    Map<String, String> params = new HashMap<>();
                    params.put("CustomerName", name);
                    params.put("CustomerMsisdn", EDITTEXT_phoneNumber.getText().toString());
                    params.put("CustomerEmail", email);
                    params.put("Channel", NetworkType);
                    params.put("Amount", EDITTEXT_amount.getText().toString());
                    params.put("PrimaryCallbackUrl", "http://google.com");
                    params.put("SecondaryCallbackUrl", "http://google.com");
                    params.put("Description", "App_Registration");
                    params.put("ClientReference", ghs_pin);
                    params.put("FeesOnCustomer", "true");

                    return params;
                }
            };
            queue.add(stringRequest);
        }
    }

    /**
     * Data is read as a string and then parsed as its own JSON object. TransactionId is cleared
     * first, so a parse failure leaves "" instead of an earlier attempt's ID. getString throws at
     * the first missing key, and any value after it keeps its "" default.
     */
    private void showJSON(String response) {
        TransactionId = "";
        String AmountAfterCharges = "";
        String DeliveryFee = "";
        String ChargeOnDeliveryFee = "";

        // ResponseCode and ClientReference here are locals that hide the fields of the same names,
        // so those fields are not changed by this method.
        String ClientReference = "";
        String Description = "";
        String ExternalTransactionId = "";
        String Amount = "";
        String Charges = "";
        String ResponseCode = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            ResponseCode = jsonObject.getString("ResponseCode");
            String Data = jsonObject.getString("Data");
            JSONObject jsonObject2 = new JSONObject(Data);
            AmountAfterCharges = jsonObject2.getString("AmountAfterCharges");

            String AmountCharged = jsonObject2.getString("AmountCharged");
            DeliveryFee = jsonObject2.getString("DeliveryFee");
            ChargeOnDeliveryFee = jsonObject2.getString("ChargeOnDeliveryFee");
            TransactionId = jsonObject2.getString("TransactionId");

            ClientReference = jsonObject2.getString("ClientReference");
            Description = jsonObject2.getString("Description");
            ExternalTransactionId = jsonObject2.getString("ExternalTransactionId");
            Amount = jsonObject2.getString("Amount");
            Charges = jsonObject2.getString("Charges");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Give the customer time to confirm on the phone before checking the status
        new Handler().postDelayed(new Runnable() {
            // The Handler is created on the thread running this Volley response callback, which is
            // the main thread, so the check runs on the UI thread.
            @Override
            public void run() {

                progressBar.setVisibility(View.GONE);
                // TransactionId is read when the runnable fires, not when it was posted. After a
                // failed parse it is "", and the status URL carries an empty ID.
                CheckPaymentStatus(TransactionId);


            }
        }, 40000);


    }

    /**
     * Asks for the status of one transaction with a GET that carries the ID in the query string,
     * then passes the body to showJSON1. The ID is appended as given, with no URL encoding.
     */
    public void CheckPaymentStatus(String TransactionCode) {
        MobileInternetConnectionDetector Cm = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiCm = new WIFIInternetConnectionDetector(this);
        // Follows the same rule as MakePayment: the method stops only when both detectors report
        // no connection.
        if (!Cm.checkMobileInternetConn() && !wifiCm.checkMobileInternetConn()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestQueue queue = Volley.newRequestQueue(this);
        String serverUrl = "https://api.hubtel.com/v1/merchantaccount/merchants/YOUR_MERCHANT_ACCOUNT/transactions/status?hubtelTransactionId="+TransactionCode;
        // Replaces the shared dialog field. The payment dialog was already dismissed when its
        // response arrived.
        loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, serverUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading.dismiss();
                showJSON1(response);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Toast.makeText(PaymentTransactions.this, "An error occurred", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String credentials = "API_CLIENT_ID:API_CLIENT_SECRET";
                String auth = "Basic "
                        + Base64.encodeToString(credentials.getBytes(),
                        Base64.NO_WRAP);

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                headers.put("Authorization", auth);
                return headers;
            }

            // Returns no parameters, since the request needs only what is in the URL.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();


                return params;
            }
        };
        queue.add(stringRequest);

    }

    /**
     * Data is an array here, and only its first entry is read. Every status field is reset to ""
     * first, so a failed or partial parse cannot pass values from an earlier check to
     * RecordPayment.
     */
    private void showJSON1(String response1) {
        ResponseCode = "";
        StartDate = "";
        TransactionStatus = "";
        NetworkTransactionId = "";
        ClientReference = "";
        TransactionId2 = "";
        TransactionAmount = "";
        MobileNumber = "";
        MobileChannelName = "";
        InvoiceToken = "";
        AmountAfterFees = "";
        Fee = "";

        try {
            JSONObject jsonObject = new JSONObject(response1);

            ResponseCode = jsonObject.getString("ResponseCode");
            JSONArray jsonArray = jsonObject.getJSONArray("Data");
            // An empty array throws here and leaves TransactionStatus as "", so none of the
            // branches below runs and nothing is shown.
            JSONObject jsonObject2 = jsonArray.getJSONObject(0);

            StartDate = jsonObject2.getString("StartDate");
            TransactionStatus = jsonObject2.getString("TransactionStatus");
            NetworkTransactionId = jsonObject2.getString("NetworkTransactionId");
            TransactionId2 = jsonObject2.getString("TransactionId");
            ClientReference = jsonObject2.getString("ClientReference");
            TransactionAmount = jsonObject2.getString("TransactionAmount");
            MobileNumber = jsonObject2.getString("MobileNumber");
            MobileChannelName = jsonObject2.getString("MobileChannelName");
            InvoiceToken = jsonObject2.getString("InvoiceToken");
            AmountAfterFees = jsonObject2.getString("AmountAfterFees");
            Fee = jsonObject2.getString("Fee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Matching ignores case, and both Success and Settled record the payment. Any status other
        // than the four tested here is ignored without a message.
        if (TransactionStatus.equalsIgnoreCase("Success")) {
            RecordPayment();
        } else if (TransactionStatus.equalsIgnoreCase("Settled")) {
            RecordPayment();
        } else if (TransactionStatus.equalsIgnoreCase("Pending")) {
            // Try Again calls MakePayment, which sends a new payment request built from the
            // current fields instead of rechecking this transaction.
            AlertDialog informationdialog ;
            informationdialog = new AlertDialog.Builder(this)
                    .setMessage("Awaiting payment confirmation ")
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MakePayment();
                        }
                    }).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            informationdialog.show();
        } else if (TransactionStatus.equalsIgnoreCase("Failed")) {


            AlertDialog informationdialog ;
            informationdialog = new AlertDialog.Builder(this)
                    .setMessage("Transaction failed\nThis may be due to insufficient funds on mobile wallet")
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MakePayment();
                        }
                    }).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            informationdialog.show();
        }

    }

    /**
     * Posts the confirmed transaction details to the app backend. The dialog here is a local that
     * hides the shared field, so other requests cannot dismiss it.
     */
    private void RecordPayment() {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("please wait...");
        loading.show();
        String UPLOAD_URL = "http://backend.example/mobile/app_payments.php";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //Disimissing the progress dialog
                        loading.dismiss();
                        // Only a body equal to success, ignoring case, counts as recorded. Any
                        // other text, including an empty body, shows the error toast.
                        if (s.equalsIgnoreCase("success")) {
                            Toast.makeText(PaymentTransactions.this, "Payment confirmed", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PaymentTransactions.this, "An error occurred", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        // Try again calls RecordPayment again, which re-sends the same status
                        // fields because nothing changes them in between.
                        new AlertDialog.Builder(PaymentTransactions.this)
                                .setMessage("An error occurred")
                                .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        RecordPayment();
                                    }
                                }).create().show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values. The status fields are at least "" after
                // showJSON1, and ghs_pin falls back to "" when the preference is missing.
                Map<String, String> params = new Hashtable<String, String>();
                //Adding parameters
                params.put("purpose", "App Payment");
                params.put("licence_pin", ghs_pin);

                params.put("start_date", StartDate);
                params.put("transaction_status", TransactionStatus);
                params.put("network_transaction_id", NetworkTransactionId);
                params.put("transaction_id", TransactionId2);
                params.put("client_reference", ClientReference);
                params.put("transaction_amount", TransactionAmount);
                params.put("mobile_number", MobileNumber);
                params.put("mobile_channel_name", MobileChannelName);
                params.put("invoice_token", InvoiceToken);
                params.put("amount_after_fees", AmountAfterFees);
                params.put("fees", Fee);
                //returning parameters
                return params;
            }
        };

        // A negative retry count makes Volley skip automatic retries, so any failure goes straight
        // to the error listener and its retry dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                -1,
                0.0f));

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Treats the up arrow like the back key, also finishes the activity, and returns true to mark
     * the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return true;
    }
}
