package com.melvovia.homeCareHealthApp.fregment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvovia.homeCareHealthApp.Assigned_Jobs;
import com.melvovia.homeCareHealthApp.EARNINGS;
import com.melvovia.homeCareHealthApp.MobileInternetConnectionDetector;
import com.melvovia.homeCareHealthApp.Page_News;
import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.Service_List;
import com.melvovia.homeCareHealthApp.Session;
import com.melvovia.homeCareHealthApp.WIFIInternetConnectionDetector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Home extends Fragment {

    /**
     * Only BTN_expire is rewritten after creation, by showJSON_; the other buttons only launch
     * screens.
     */
    Button BTN_earnings, BTN_news, BTN_assignedJobs, BTN_jobs, BTN_expire;
    FloatingActionButton FAB_call;
    Session session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        BTN_earnings = (Button) view.findViewById(R.id.button_recentEarnings);
        BTN_news  = (Button) view.findViewById(R.id.button_trainingNews);
        BTN_expire = (Button) view.findViewById(R.id.button_expire_);
        BTN_assignedJobs = (Button) view.findViewById(R.id.button_assignedJobs);
        BTN_jobs = (Button) view.findViewById(R.id.button_jobs);

        // Called before the listeners are attached; the Volley reply arrives later on the main
        // thread, so the expiry text may change after the screen is already shown.
        getExpiryDate();

        BTN_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), Service_List.class));

            }
        });

        BTN_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), Page_News.class));

            }
        });

        BTN_assignedJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), Assigned_Jobs.class));

   }
        });

        BTN_earnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = LayoutInflater.from(getContext());

                // Inflated with a null parent because the dialog becomes its container through
                // setView.
                final View view = inflater.inflate(R.layout.insert_password, null);

                final EditText et_pass = (EditText) view.findViewById(R.id.et_insert_pwd);

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage("Enter password to view earnings ");

                builder.setView(view);

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

                builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String pass = et_pass.getText().toString();
                        // The typed text must equal the stored "password" value exactly, including
                        // case and spaces, since the input is not trimmed.
                        String PassWord = getContext().getSharedPreferences("MYPREFS", Context.MODE_PRIVATE).getString("password", "");

                        if (pass.equals(PassWord)) {

                            startActivity(new Intent(getContext(), EARNINGS.class));

                  } else {

                            // The positive button closes the dialog in either case, so after a
                            // mismatch the user has to tap the earnings button again.
                            Toast.makeText(getContext(), " Password Incorrect ", Toast.LENGTH_LONG).show();

                        }

                    }
                }).create().show();


            }
        });

        return view;
    }

    private void getExpiryDate(){

        MobileInternetConnectionDetector dataDetector = new MobileInternetConnectionDetector(getActivity());
        WIFIInternetConnectionDetector wifiDectector = new WIFIInternetConnectionDetector(getActivity());

        // The lookup is skipped only when both the mobile-data and the Wi-Fi detector report no
        // connection.
        if(!dataDetector.checkMobileInternetConn() && !wifiDectector.checkMobileInternetConn() ){

            Toast.makeText(getActivity(),"No internet connection",Toast.LENGTH_SHORT).show();

         } else {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            // This lookup reads the "ghs_pin" key of the default preferences.
            String Pin = sp.getString("ghs_pin", "");

            String url = "http://dashboard.clinic.example/chg_mobile/check_id_expiry_date.php?pin="+Pin;

            StringRequest stringRequest = new StringRequest(url,

                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            showJSON_(response);

                         }
                    },
                    new Response.ErrorListener() {
                        // Errors are dropped, so on failure the expiry button keeps the text it
                        // already has.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

            // A new queue is created and started on each call; this method runs once per view
            // creation.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Expects a JSON object whose "result" array holds at least one object with a
     * "PIN_Expiry_Date" field; only the first element is read.
     */
    private void showJSON_(String response_){

        String  ID_Expiry_Date="";

        try {

            JSONObject j = new JSONObject(response_);
            JSONArray jsonArray = j.getJSONArray("result");
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            ID_Expiry_Date = jsonObject.getString("PIN_Expiry_Date");

        } catch (JSONException e) {
            // A missing key, an empty array or a malformed body leaves ID_Expiry_Date empty, which
            // the check below treats as nothing to show.
            e.printStackTrace();
        }

        // Besides the empty string, the literal text "null" is skipped, which is how org.json's
        // getString renders a JSON null; a value X sets the text to "PIN Expiry Date : X".
        if(!ID_Expiry_Date.isEmpty() && ID_Expiry_Date != null && !"null".equals(ID_Expiry_Date) ){

 BTN_expire.setText("PIN Expiry Date : " + ID_Expiry_Date);
      }

    }

}
