/*
 * Home screen after login, linking to jobs, news, assigned patients, earnings and payment
 * transactions, with a button that opens the dialer. On creation it checks connectivity and, if
 * online, fetches the PIN expiry date with Volley. It parses the date from the first element of
 * the JSON "result" array and shows it on the expiry button. Logout removes the stored profile
 * keys from the default preferences, ends the Session and returns to Login.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logged_In extends AppCompatActivity
{
    /**
     * BTN_expire is both the link to payment transactions and the label that shows the fetched PIN
     * expiry date.
     */
    Button BTN_earnings,BTN_news,BTN_expire,BTN_patient,BTN_jobs;
    FloatingActionButton FAB_call;
    /**
     * Kept as a field so the logout handler can end the session.
     */
    Session session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logged_in);

        session = new Session(Logged_In.this);
        BTN_earnings = (Button)findViewById(R.id.button_earnings);
        BTN_news = (Button)findViewById(R.id.button6);
        BTN_expire = (Button)findViewById(R.id.button_expire);
        BTN_patient = (Button)findViewById(R.id.button7);
        BTN_jobs = (Button)findViewById(R.id.button);
        FAB_call = (FloatingActionButton)findViewById(R.id.floatingActionButton);


        // get pin expiry date
        getExpiryDate();


        BTN_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Logged_In.this, Service_List.class));
            }
        });


        BTN_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Logged_In.this,Page_News.class));
            }
        });

        BTN_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Logged_In.this,Assigned_Jobs.class));
            }
        });

        BTN_earnings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Logged_In.this,EARNINGS.class));
            }
        });

        BTN_expire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Logged_In.this,PaymentTransactions.class));
            }
        });
        
        FAB_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only opens the dialer with the number filled in, so unlike
                // ACTION_CALL it needs no permission.
                Intent i= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0302000000"));
                startActivity(i);

            }
        });

    }

    // fetch the pin expiry date
    private void getExpiryDate()
    {

        // create connection detector
        MobileInternetConnectionDetector connectionDetectorData = new MobileInternetConnectionDetector(Logged_In.this);
        WIFIInternetConnectionDetector connectionDetectorWifi = new WIFIInternetConnectionDetector(Logged_In.this);

        // The fetch is skipped only when both detectors report no connection, so either mobile
        // data or Wi-Fi is enough.
        if (!connectionDetectorData.checkMobileInternetConn() && !connectionDetectorWifi.checkMobileInternetConn())
        {
            Toast.makeText(Logged_In.this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // The pin is read from the private "MYPREFS" file, not from the default preferences that
        // logout clears. An empty pin is still sent as an empty query value.
        SharedPreferences preferences = getSharedPreferences("MYPREFS", MODE_PRIVATE);
        String Pin = preferences.getString("pin", "");

        String url = "https://dashboard.carehub.example/mobile_api/check_id_expiry_date.php?pin="+Pin;
        // A StringRequest built with only a URL uses GET. Volley delivers the response on the main
        // thread, so showJSON_ can update the button directly.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                showJSON_(response);
            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the button keeps the text set in its layout.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });

        //Creating a Request Queue
        RequestQueue requestQueue = Volley.newRequestQueue(Logged_In.this);
        //Adding request to the queue
        requestQueue.add(stringRequest);

    }

    // parse the expiry date from the JSON response and show it
    private void showJSON_(String response_)
    {
        // variables/objects
        String ID_Expiry_Date = "";

        try
        {
            JSONObject jsonObject   = new JSONObject(response_);
            JSONArray jsonArray     = jsonObject.getJSONArray("result");

            // Only the first element is used. An empty array throws JSONException, which is
            // caught, leaving the date empty.
            JSONObject item  = jsonArray.getJSONObject(0);


            ID_Expiry_Date   = item.getString("PIN_Expiry_Date");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The label changes only when a non-empty value other than the literal "null" was parsed.
        // After any parse failure the value stays "" and the button text is left alone.
        if (!ID_Expiry_Date.isEmpty() && ID_Expiry_Date != null && !"null".equals(ID_Expiry_Date))
        {
            BTN_expire.setText("PIN Expiry Date : "+ID_Expiry_Date);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.loggedin, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.profile){
            startActivity(new Intent(Logged_In.this, View_Profile.class));
        }

        if (item.getItemId()==R.id.logout){
            //Variables for the logging off
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("firstname");
            editor.remove("surname");
            editor.remove("pin");
            editor.remove("phone");
            editor.remove("email");
            editor.remove("password");
            editor.remove("department");
            // apply commits the removals in the background, and the activity continues without
            // waiting.
            editor.apply();

            // The session ends before navigating, and finish takes this screen off the back stack,
            // so Back from Login cannot return to it.
            session.logout();
            finish();
            startActivity(new Intent(Logged_In.this,Login.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
