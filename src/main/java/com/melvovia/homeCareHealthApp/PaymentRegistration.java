/*
 * Takes a registering user's details from the launching intent, charges the registration fee by
 * mobile money, and records the payment on the clinic backend. Picking a network in the spinner
 * shows the pay button. MakePayment posts the charge request. showJSON keeps the returned
 * transaction id and waits 40 seconds, then CheckPaymentStatus fetches that transaction's status
 * and showJSON1 stores the status fields and branches on them. On Success or Settled,
 * RecordPayment posts the stored fields to the backend and opens Done_Registering once the backend
 * answers "success"; on Pending or Failed, a retry starts a new charge from MakePayment.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class PaymentRegistration extends AppCompatActivity{

    /**
     * Set in onCreate to the instance being created, so it refers to the most recently created
     * screen of this kind.
     */
    public static Activity payment_registration_activity;

    /**
     * Channel value sent with the charge request. It is set only when the spinner picks position 1
     * to 4 and keeps its last value if the user later returns to position 0.
     */
    String NetworkType;

    /**
     * Charge id from the first response, passed to the delayed status check. showJSON resets it to
     * empty before each parse.
     */
    String TransactionId ="";
    Spinner spinner;
    EditText EDITTEXT_phoneNumber;

    /**
     * Filled from the intent extras in onCreate and read later by the request bodies of
     * MakePayment and RecordPayment.
     */
    String phone, email, ghs_pin,surname, firstname, category, type, paymentAmount;

    TextView TEXTVIEW_amount, TEXTVIEW_reference;

    Button BUTTON_makePayment;

    /**
     * Reassigned by each charge and status request. Each response or error callback dismisses
     * whichever dialog the field holds at that moment.
     */
    ProgressDialog loading;


    TextView TEXXVIEW_message;

    /**
     * Shown after the charge request is accepted and hidden when the 40-second wait in showJSON
     * ends.
     */
    ProgressBar   progressBar;

    /**
     * Status fields written by showJSON1 and read by RecordPayment's request body. showJSON1
     * resets all of them to empty strings first, so after a partial parse RecordPayment sends
     * empty strings rather than nulls.
     */
    String ResponseCode, StartDate, TransactionStatus,NetworkTransactionId ,ClientReference ,TransactionId2,
            TransactionAmount ,MobileNumber ,MobileChannelName ,InvoiceToken ,AmountAfterFees,Fee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_registration);

        // Stored before any other setup, so the static reference is in place as soon as the screen
        // starts creating its views.
        payment_registration_activity = this;

        TEXXVIEW_message = (TextView) findViewById(R.id.textView75);
        EDITTEXT_phoneNumber = (EditText) findViewById(R.id.editText18_RegNumber);


        TEXTVIEW_amount = (TextView) findViewById(R.id.textView38_RegAmount);
        TEXTVIEW_reference = (TextView) findViewById(R.id.textView37_RegReference);
        spinner = (Spinner) findViewById(R.id.spinner4);

        BUTTON_makePayment = (Button) findViewById(R.id.button20);

        progressBar= (ProgressBar) findViewById(R.id.progressBar2);


        TEXXVIEW_message.setText("Thank you. \nTo complete your registration, approve payment for the annual subscription fee \n" +
                " 50 GHS : Individual \n" +
                "   300 GHS: Service Provider");

        // Intent
        Intent i = getIntent();

        // Any extra the caller did not put in the intent comes back as null.
        firstname = i.getStringExtra("Firstname");
        surname = i.getStringExtra("Surname");
        ghs_pin = i.getStringExtra("GHS_Pin");
        phone = i.getStringExtra("Phone");
        email = i.getStringExtra("Email");
        category = i.getStringExtra("Service_Provider_Category");
        type = i.getStringExtra("Service_Provider_Type");
        paymentAmount = i.getStringExtra("Amount");


        // The licence pin doubles as the payment reference shown here and as ClientReference in
        // the charge request.
        TEXTVIEW_reference.setText("Reference : "+ghs_pin);
        TEXTVIEW_amount.setText("Amount :  GHs "+paymentAmount);


        // Spinner entries come from the momo_network array resource; position 0 is handled below
        // as "no network chosen".
        adapter = ArrayAdapter.createFromResource(this, R.array.momo_network,
                android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
                                       long id) {

                // Position 0 hides the pay button, so a charge cannot start until one of positions
                // 1 to 4 has set NetworkType.
                if (position == 0) {
                    BUTTON_makePayment.setVisibility(View.GONE);
                }else if (position == 1) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType="mtn-gh";
                }else if (position == 2) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType="tigo-gh";
                }else if (position == 3) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType="airtel-gh";
                }else if (position == 4) {
                    BUTTON_makePayment.setVisibility(View.VISIBLE);
                    NetworkType="vodafone-gh";
                }}

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // On Click Listener
        BUTTON_makePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MakePayment();

            }

        });

    }


    ArrayAdapter<CharSequence> adapter;

    /**
     * Validates input and connectivity, then posts the charge. A successful reply hands off to
     * showJSON, which drives the status check. The Try Again buttons in showJSON1 also call this,
     * so each retry sends a fresh charge request.
     */
    public void MakePayment(){
        // Hides any progress bar left visible by an earlier attempt before a new charge starts.
        progressBar.setVisibility(View.GONE);

        // Checks only for an empty number after trimming; getParams later reads the field again
        // untrimmed.
        String MM_ = EDITTEXT_phoneNumber.getText().toString().trim();
        if (MM_.equals("")) {
            Toast.makeText(this, "Please enter Phone Number ", Toast.LENGTH_LONG).show();
            return;
        }


        MobileInternetConnectionDetector digicelDectector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiDectector = new WIFIInternetConnectionDetector(this);

        // Payment proceeds if either the mobile or the Wi-Fi detector reports a connection; it
        // stops only when both report none.
        if (!digicelDectector.checkMobileInternetConn() && !wifiDectector.checkMobileInternetConn()) {//Please connect to internet
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each call builds its own Volley queue instead of sharing one across the three requests.
        RequestQueue requestQueue1 = Volley.newRequestQueue(this);

        String serverUrl ="https://api.hubtel.com/v1/merchantaccount/merchants/MERCHANT_ACCOUNT_ID/receive/mobilemoney";


        loading = new ProgressDialog(this);
        loading.setMessage("Loading...");
        loading.show();

        // Volley calls getHeaders and getParams when the request is sent, so the phone number and
        // NetworkType are read at send time, not when the request is built.
        final StringRequest stringRequest =  new StringRequest(Request.Method.POST,serverUrl,

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful HTTP reply counts as accepted here; whether money
                        // actually moved is known only from the later status check.
                        loading.dismiss();

                        showJSON(response);
                        // Runs after showJSON has scheduled the delayed check; that callback hides
                        // the bar again 40 seconds later.
                        progressBar.setVisibility(View.VISIBLE);

                        String number = EDITTEXT_phoneNumber.getText().toString();
                        Toast.makeText(PaymentRegistration.this, "please confirm payment on "+number, Toast.LENGTH_SHORT).show();

                    }

                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        loading.dismiss();
                        Toast.makeText(PaymentRegistration.this, "An error occurred", Toast.LENGTH_SHORT).show();


                    }
                }){



            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // Basic auth from the client id and secret
                String hubtel_id="HUBTEL_CLIENT_ID";
                String hubtel_api_key="HUBTEL_CLIENT_SECRET";
                String id = hubtel_id+":"+hubtel_api_key;
                // NO_WRAP keeps the Base64 text on one line with no trailing newline, which a
                // header value needs. The result is the Basic credential built from "id:key".
                String basic64 = "Basic " + Base64.encodeToString( id.getBytes(), Base64.NO_WRAP);

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", basic64);


                return headers;
            }


            @Override
            public Map<String, String> getParams() {

                Map<String,String> params = new HashMap<String, String>();


                // The names are joined with no separator, so firstname "A" and surname "B" send
                // "AB".
                params.put("CustomerName", firstname + surname);
                // Sent as typed, without the trim applied in the emptiness check above.
                params.put("CustomerMsisdn", EDITTEXT_phoneNumber.getText().toString());
                params.put("CustomerEmail", email);
                // Carries the channel string chosen in the spinner listener for positions 1 to 4.
                params.put("Channel", NetworkType);
                params.put("Amount", paymentAmount);
                params.put("PrimaryCallbackUrl", "http://google.com");
                params.put("SecondaryCallbackUrl", "http://google.com");
                params.put("Description", "App_Registration");
                // The licence pin is the client reference, which links the charge to this
                // registration.
                params.put("ClientReference", ghs_pin);
                params.put("FeesOnCustomer", "true");
                return params;
            }
        };

        requestQueue1.add(stringRequest);

    }

    /**
     * Parses the charge reply for its transaction id, then schedules CheckPaymentStatus 40 seconds
     * later whether or not parsing succeeded.
     */
    private void showJSON(String response){

        // The reset means a reply without a readable TransactionId leads to a status check with an
        // empty id.
        TransactionId = "";
        try {
            //Creating a json object of the response request
            JSONObject jsonObject = new JSONObject(response);

            // These locals shadow the same-named fields, so from this reply only TransactionId
            // reaches a field.
            String ResponseCode = jsonObject.getString("ResponseCode");
            String Data = jsonObject.getString("Data");
            // Data arrives as a nested object; getString returns its text, which is parsed again
            // here.
            JSONObject data = new JSONObject(Data);

            String AmountAfterFees = data.getString("AmountAfterCharges");
            String AmountCharged = data.getString("AmountCharged");
            String DeliveryFee = data.getString("DeliveryFee");
            String ChargeOnDeliveryFee = data.getString("ChargeOnDeliveryFee");
            // getString throws if a key is missing, so TransactionId is set only when every key
            // before it is present.
            TransactionId = data.getString("TransactionId");
            String ClientReference = data.getString("ClientReference");
            String Description = data.getString("Description");
            String ExternalTransactionId = data.getString("ExternalTransactionId");
            String Amount = data.getString("Amount");
            String Charges = data.getString("Charges");


        }

        catch (JSONException e) {
            // A parse failure is only logged; the delayed status check below still runs.
            e.printStackTrace();
        }


        // The Handler is created on the main thread inside the Volley callback, so the delayed run
        // can touch views directly. The delay is 40000 ms, which is 40 seconds.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressBar.setVisibility(View.GONE);
                CheckPaymentStatus(TransactionId);


            }
        }, 40000);

    }


    /**
     * Polls the payment status of one transaction by id and hands the reply to showJSON1. It has
     * the same connectivity check and auth headers as MakePayment.
     */
    public void  CheckPaymentStatus(final  String TransactionCode) {

        MobileInternetConnectionDetector digicelDectector = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiDectector = new WIFIInternetConnectionDetector(this);

        if (!digicelDectector.checkMobileInternetConn() && !wifiDectector.checkMobileInternetConn()) {//Please connect to internet
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestQueue requestQueue1 = Volley.newRequestQueue(this);

        // The transaction id travels in the query string of this GET request.
        String serverUrl ="https://api.hubtel.com/v1/merchantaccount/merchants/MERCHANT_ACCOUNT_ID/transactions/status?hubtelTransactionId="+TransactionCode;


        loading = new ProgressDialog(this);
        loading.setMessage("Please Wait...");
        loading.show();

        // The same Basic auth headers as the charge request are built again in getHeaders below.
        final StringRequest stringRequest =  new StringRequest(Request.Method.GET,serverUrl,

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();


                        showJSON1(response);

                    }

                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        loading.dismiss();
                        Toast.makeText(PaymentRegistration.this, "An error occurred", Toast.LENGTH_SHORT).show();


                    }
                }){



            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                // Basic auth from the client id and secret
                String hubtel_id="HUBTEL_CLIENT_ID";
                String hubtel_api_key="HUBTEL_CLIENT_SECRET";
                String id = hubtel_id+":"+hubtel_api_key;
                String basic64 = "Basic " + Base64.encodeToString( id.getBytes(), Base64.NO_WRAP);

                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("Authorization", basic64);


                return headers;
            }


            @Override
            public Map<String, String> getParams() {

                // An empty map, since the GET request carries its id in the URL.
                Map<String,String> params = new HashMap<String, String>();
                return params;
            }
        };

        requestQueue1.add(stringRequest);

    }


    /**
     * Stores the status fields from the first entry of the Data array and chooses the next step
     * from TransactionStatus.
     */
    private void showJSON1(String response){

        // Resetting every field first means a failed parse leaves TransactionStatus empty. An
        // empty status matches none of the four branches below, so no dialog appears and nothing
        // is recorded.
        ResponseCode = "";
        StartDate = "";
        TransactionStatus ="";
        NetworkTransactionId ="";
        ClientReference ="";
        TransactionId2 ="";
        TransactionAmount ="";
        MobileNumber ="";
        MobileChannelName ="";
        InvoiceToken ="";
        AmountAfterFees ="";
        Fee ="";



        try {
            //Creating a json object of the response request
            JSONObject jsonObject = new JSONObject(response);

            //Extracting the json array from the response
            ResponseCode = jsonObject.getString("ResponseCode");
            // Here Data is an array, unlike the nested object in the charge reply.
            JSONArray jsonArray = jsonObject.getJSONArray("Data");

            // Only the first entry is read; getJSONObject throws on an empty array, which is
            // caught below.
            JSONObject obj = jsonArray.getJSONObject(0);

            StartDate = obj.getString("StartDate");
            TransactionStatus = obj.getString("TransactionStatus");
            NetworkTransactionId = obj.getString("NetworkTransactionId");
            TransactionId2 = obj.getString("TransactionId");
            ClientReference = obj.getString("ClientReference");
            TransactionAmount = obj.getString("TransactionAmount");
            MobileNumber = obj.getString("MobileNumber");
            MobileChannelName = obj.getString("MobileChannelName");
            InvoiceToken = obj.getString("InvoiceToken");
            AmountAfterFees = obj.getString("AmountAfterFees");
            Fee = obj.getString("Fee");

        }

        catch (JSONException e) {
            e.printStackTrace();
        }

        // Matching ignores case, and both Success and Settled count as paid.
        if (TransactionStatus.equalsIgnoreCase("Success")) {

            RecordPayment();


        }
        else if (TransactionStatus.equalsIgnoreCase("Settled")) {
            RecordPayment();

        }

        else if (TransactionStatus.equalsIgnoreCase("Pending")) {

            // Pending gets no automatic re-check; the user either starts a new charge or dismisses
            // the dialog.
            new AlertDialog.Builder(this)
                    .setMessage("Awaiting payment confirmation ")
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Starts a whole new charge request rather than polling the pending
                            // transaction again.
                            MakePayment();
                        }
                    })
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    })
                    .create()
                    .show();

        }

        else if (TransactionStatus.equalsIgnoreCase("Failed")) {
            new AlertDialog.Builder(this)
                    .setMessage("Transaction failed\nThis may be due to insufficient funds on mobile wallet")
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            MakePayment();
                        }
                    })
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    })
                    .create()
                    .show();
        }

    }



    /**
     * Not calling the superclass keeps the screen open on back; only the Go Back button finishes
     * it.
     */
    @Override
    public void onBackPressed() {

        // Ok only closes the dialog, so the user stays on the payment screen.
        new AlertDialog.Builder(this)
                .setMessage("To complete your registration, approve payment for the annual subscription fee ")
                .setNegativeButton("Go Back",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                })
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                })
                .create()
                .show();

                 }


    /**
     * Posts the stored status fields to the clinic backend. Only a reply body equal to "success",
     * ignoring case, moves on to Done_Registering and closes this screen.
     */
    private void RecordPayment() {

        // This local shadows the loading field, so this dialog is separate from the ones used by
        // the payment requests.
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage("please wait...");
        loading.show();

        String UPLOAD_URL = "https://dashboard.clinic.example/mobile/app_payments.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        loading.dismiss();


                        // A successful HTTP reply with any other body shows an error toast and
                        // leaves the user here with no retry option.
                        if (s.equalsIgnoreCase("success")) {

                            Toast.makeText(PaymentRegistration.this, "Payment confirmed", Toast.LENGTH_SHORT).show();
                            Intent   i = new Intent(PaymentRegistration.this, Done_Registering.class);
                            startActivity(i);
                            finish();
                        } else{
                            Toast.makeText(PaymentRegistration.this, "An error occurred", Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        loading.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentRegistration.this);
                        builder.setMessage("An error occurred")
                                .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Retries resend the same stored fields, since showJSON1
                                        // is not run again in between.
                                        RecordPayment();
                                    }

                                }).create().show();


                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable throws NullPointerException on null values, so ghs_pin must be
                // non-null. The status fields are at worst empty strings because of the reset in
                // showJSON1.
                Map<String, String> params = new Hashtable<String, String>();


                // Fixed purpose label that the backend receives with every recorded registration
                // payment.
                String p = "App Registration";
                params.put("purpose", p);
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

                return params;
            }
        };
        // no timeout and no retries, so the payment is not recorded twice
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0));

        // A new queue is built for each recording attempt, including each Try again.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }




}
