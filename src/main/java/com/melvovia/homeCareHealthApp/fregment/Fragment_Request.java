package com.melvovia.homeCareHealthApp.fregment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.melvovia.homeCareHealthApp.MobileInternetConnectionDetector;
import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.WIFIInternetConnectionDetector;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Request extends Fragment {

    Spinner spinner;
    ArrayAdapter<CharSequence> adapter;
    EditText ET_name,ET_amount, ET_number;
    Button BTN_request;
    /**
     * Network is set only by choosing spinner positions 1 to 4 and stays null until then; it is
     * sent as the "network" parameter.
     */
    String Network, friendly_id;
    RadioButton radioButton_momo,rb;
    TextView TV_display, TEXTVIEW_total;
    /**
     * Balance text from the last lookup, where empty means unknown; do_Deduction parses it and
     * RequestPayment sends it as previous_amount.
     */
    String AMOUNT= "";
    ProgressDialog loading;
    /**
     * Balance left after the request, computed in do_Deduction and read later by both POST bodies.
     */
    float current_total;
    private RadioGroup radioGroup;
    /**
     * Created on first use and shared by all three requests, so onDestroy can stop it.
     */
    RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_request, container, false);

        TEXTVIEW_total = (TextView) view.findViewById(R.id.textView36);
        spinner = (Spinner) view.findViewById(R.id.spinner2);
        TV_display = (TextView) view.findViewById(R.id.textView32);
        BTN_request = (Button) view.findViewById(R.id.button8);
        ET_name = (EditText) view.findViewById(R.id.editText21);
        ET_amount = (EditText) view.findViewById(R.id.editText12);
        ET_number = (EditText)  view.findViewById(R.id.editText19);
        radioButton_momo = (RadioButton) view.findViewById(R.id.rB_momo);

         // The balance arrives asynchronously; until showJSON runs, AMOUNT stays empty and any
         // request is refused as exceeding the balance.
         getTotalEarning();

        // Entries come from the momo_network array; the listener below maps indexes 1 to 4 to
        // network names and treats index 0 as no choice.
        adapter = ArrayAdapter.createFromResource(getContext(), R.array.momo_network, android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        BTN_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                do_Deduction();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Position 0 hides the button, so no request can start until a network is picked;
                // Network keeps any earlier choice.
                if (position == 0) {

                    BTN_request.setVisibility(View.GONE);

 } else if (position == 1) {

                    BTN_request.setVisibility(View.VISIBLE);
                    Network = "MTN";

                } else if (position == 2) {

                    BTN_request.setVisibility(View.VISIBLE);
                    Network = "Tigo";

                } else if (position == 3) {

                    BTN_request.setVisibility(View.VISIBLE);
                    Network = "Airtel";

  } else if (position == 4) {

                    BTN_request.setVisibility(View.VISIBLE);
                    Network = "Vodafone";

   }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers; the getContext() checks in the callbacks cover
        // replies delivered after the fragment is detached.
        if (requestQueue != null) requestQueue.stop();
    }

    /**
     * Fetches the balance with a GET request keyed by the "chg_pin" value of the default
     * preferences and passes the body to showJSON; with no connection it only shows a toast, and
     * AMOUNT keeps its previous value.
     */
    private void getTotalEarning(){

        MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(getContext());
        WIFIInternetConnectionDetector wifiDectector = new WIFIInternetConnectionDetector(getContext());

        if(!dataDetector.checkMobileInternetConn() && !wifiDectector.checkMobileInternetConn() ){

            Toast.makeText(getContext(),"No internet connection",Toast.LENGTH_SHORT).show();

} else {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            String Pin = sp.getString("chg_pin", "");

            String url = "https://dashboard.clinic.example/chg_mobile/my_total_amount.php?chg_pin="+Pin;

            StringRequest stringRequest = new StringRequest(url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            showJSON(response);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (getContext() == null) return; // the screen was left before the reply came
                            Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();
                        }
                    });

            if (requestQueue == null) { requestQueue = Volley.newRequestQueue(getContext()); }
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Reads result[0].Current_Amount; a body {"result":[{"Current_Amount":"120.50"}]} shows "GHs
     * 120.50" and leaves AMOUNT as "120.50".
     */
    private void showJSON(String response){

        try {

            JSONObject jsonResponse = new JSONObject(response);
            JSONArray jsonArray = jsonResponse.getJSONArray("result");
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            AMOUNT = jsonObject.getString("Current_Amount");

        } catch (JSONException e) {
            // On a parse failure AMOUNT keeps whatever it held before, so an earlier balance stays
            // in effect.
            e.printStackTrace();
        }

         if(!AMOUNT.isEmpty() && AMOUNT != null && !"null".equals(AMOUNT)){

                TEXTVIEW_total.setVisibility(View.VISIBLE);
                TEXTVIEW_total.setText("GHs " +AMOUNT);

} else {

             // Empty or "null" balances display as 0.00, and AMOUNT is reset to empty, which
             // do_Deduction treats as zero.
             TEXTVIEW_total.setVisibility(View.VISIBLE);
             TEXTVIEW_total.setText("GHs "+"0.00");
             AMOUNT = "";

         }

    }

    /**
     * Validates the form in a fixed order: all three fields present, amount not above the balance,
     * phone-number length, then name length. Only the first failing check shows a dialog, and the
     * POST runs only when all of them pass.
     */
    private void do_Deduction(){

        String NAME_ = ET_name.getText().toString().trim();
        String AMOUNT_ = ET_amount.getText().toString().trim();
        String NUMBER_ = ET_number.getText().toString().trim();

        // Checks run on trimmed text, so fields holding only spaces count as empty.
        if(NAME_.equals("") || NUMBER_.equals("") || AMOUNT_.equals("")){

            Toast.makeText(getContext(),"Please enter Phone Number, Amount and Name on SIM",Toast.LENGTH_LONG).show();
            return;
        }

        // an unknown balance counts as zero so the check below rejects the request
        float initial_total = AMOUNT.equals("") ? 0 : Float.parseFloat(AMOUNT);
        float requested_Amount = Float.parseFloat(ET_amount.getText().toString());
        // Computed before validation: a balance of 50 and a request of 20 give 30, later sent as
        // "30.0" because String.valueOf formats the float; a request of 60 gives -10, but that
        // case is rejected below.
        current_total = initial_total - requested_Amount;

        // A request equal to the balance passes, e.g. 50 of 50 leaves 0.
        if(initial_total < requested_Amount || AMOUNT.equals(null) || AMOUNT.equals("") ){

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("You have entered a higher value than you have available");

            builder.

                    setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

            .create().show();

        } else if(NUMBER_.length() < 10 || NUMBER_.length() >= 14){

            // Reached when the trimmed number has fewer than 10 or at least 14 characters; lengths
            // 10 to 13 pass.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please check the mobile number ");

            builder.

                    setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

                    .create().show();


        } else if(NAME_.length() < 8) {

            // Names shorter than 8 characters, counting inner spaces, are rejected.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setMessage("Name length is short");
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();

        } else {

            // A local dialog, dismissed in both callbacks once a reply arrives while the fragment
            // is still attached.
            final ProgressDialog loading = new ProgressDialog(getContext());

            loading.setMessage("Loading...");
            loading.show();

            // These PINs come from the "MYPREFS" file, whereas the balance lookup reads "chg_pin"
            // from the default preferences.
            SharedPreferences sp = getActivity().getSharedPreferences("MYPREFS", Context.MODE_PRIVATE);
            final String CHG_pin = sp.getString("chg_pin", "");
            final String GHS_pin = sp.getString("ghs_pin", "");

            String server_url = "https://dashboard.clinic.example/chg_mobile/do_deduction.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {

                            if (getContext() == null) return; // the screen was left before the reply came
                            loading.dismiss();

                            // Only a body equal to "success", ignoring case, moves on to the
                            // payment request; any other text is reported as an error and nothing
                            // else is sent.
                            if (s.equalsIgnoreCase("success")) {

                                RequestPayment();

       } else {

                                Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();

     }

                        }

                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            if (getContext() == null) return; // the screen was left before the reply came
                            loading.dismiss();
                            Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();

   }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    // Hashtable throws NullPointerException on null values; the preference reads
                    // default to empty strings, so these three values are non-null.
                    Map<String, String> params = new Hashtable<String, String>();

                    params.put("chg_pin", CHG_pin);
                    params.put("ghs_pin", GHS_pin);
                    // The server receives the balance after deduction, not the requested amount.
                    params.put("amount", String.valueOf(current_total));

                    return params;
                }

            };

            // no retries, so a slow server cannot receive the deduction twice
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
            if (requestQueue == null) { requestQueue = Volley.newRequestQueue(getContext()); }
            requestQueue.add(stringRequest);

        }

    }

    /**
     * Second step, reached only from a successful deduction; it reuses AMOUNT and current_total
     * from do_Deduction and rereads the form fields, so those must stay unchanged in between.
     */
    private void RequestPayment(){

        MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(getContext());
        WIFIInternetConnectionDetector wifiDetector = new WIFIInternetConnectionDetector(getContext());

        if (!dataDetector.checkMobileInternetConn() && !wifiDetector.checkMobileInternetConn()) {

            Toast.makeText(getContext(), "No internet connectivity", Toast.LENGTH_SHORT).show();

 } else {

            final ProgressDialog loading = new ProgressDialog(getContext());

            loading.setMessage("Loading...");
            loading.show();

            SharedPreferences sp = getActivity().getSharedPreferences("MYPREFS", Context.MODE_PRIVATE);
            final String CHG_pin = sp.getString("chg_pin", "");
            final String CHG_name = sp.getString("name", "");
            final String GHS_pin = sp.getString("ghs_pin", "");

            String server_url = "https://dashboard.clinic.example/chg_mobile/request_payment.php";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, server_url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {

                            if (getContext() == null) return; // the screen was left before the reply came
                            loading.dismiss();

                            if (s.equalsIgnoreCase("success")) {

                                // Handler() binds to the looper of the current thread, which is
                                // the main thread for Volley callbacks, so the delayed work also
                                // runs there.
                                Handler handler = new Handler();

                                // After 2000 ms the balance is fetched again, the three fields are
                                // cleared and the request button is hidden.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (getContext() == null) return; // the screen was left meanwhile
                                        getTotalEarning();
                                        ET_amount.setText("");
                                        ET_name.setText("");
                                        ET_number.setText("");
                                        BTN_request.setVisibility(View.GONE);

                                    }
                                }, 2000);

  // The confirmation dialog is shown at once, before the delayed refresh runs.
  AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage(" Request has been sent\n" + "Payment would be made ");
                                builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();


                            } else {

                                Toast.makeText(getContext(), "An error occurred", Toast.LENGTH_SHORT).show();

    }

                        }

                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            if (getContext() == null) return; // the screen was left before the reply came
                            loading.dismiss();
                            // This failure path shows a custom centred toast layout instead of the
                            // plain text toast used elsewhere.
                            View view = getLayoutInflater().inflate(R.layout.toast_error_occured, null);

                            Toast toast = new Toast(getContext());

                            toast.setView(view);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.show();

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new Hashtable<String, String>();

                    params.put("chg_pin", CHG_pin);
                    params.put("chg_name", CHG_name);
                    params.put("ghs_pin", GHS_pin);
                    // Amount and payment details are read from the fields at send time, while
                    // previous_amount and current_amount come from values stored during
                    // do_Deduction; with AMOUNT "50" and 20 requested, they are "50" and "30.0".
                    params.put("amount", ET_amount.getText().toString());
                    params.put("previous_amount", AMOUNT);
                    params.put("current_amount", String.valueOf(current_total));
                    params.put("payment_mode", "Mobile Money");
                    // Network must be non-null here because Hashtable rejects nulls; it is set
                    // once any spinner position from 1 to 4 has been chosen.
                    params.put("network", Network);
                    params.put("payment_number", ET_number.getText().toString());
                    params.put("payment_name", ET_name.getText().toString());

                    return params;

                }

            };

            // Same no-retry policy as the deduction request, so the payment details are posted
            // without retries.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
            if (requestQueue == null) { requestQueue = Volley.newRequestQueue(getContext()); }
            requestQueue.add(stringRequest);
        }

    }

}
