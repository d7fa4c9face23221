/*
 * Fetches the list of services with one authenticated JSON POST through Volley and shows it in a
 * RecyclerView. onCreate builds the list and adapter, then calls ALL_SERVICES, which checks
 * connectivity, shows a progress dialog and queues the request. The response listener fills
 * serviceList and attaches the adapter, and the error listener shows a dialog. Because the
 * activity is also the adapter's listener, a tapped row comes back to onServiceSelected, which
 * picks the next screen from the service id.
 */
package com.melvovia.homeCareHealthApp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.widget.SearchView;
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
import com.melvovia.homeCareHealthApp.adapters.Services_Adapter;
import com.melvovia.homeCareHealthApp.adapters.Services_ListItem;
import com.melvovia.homeCareHealthApp.health_requests.Request_HomeCare_StepOne;
import com.melvovia.homeCareHealthApp.user.UserServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceList2 extends AppCompatActivity implements Services_Adapter.Services_AdapterListener {

    /**
     * Non-cancelable dialog shown while the list loads; both response callbacks dismiss it.
     */
    ProgressDialog loading;
    RecyclerView recyclerView;
    private SearchView searchView;

    /**
     * Backs the adapter; the response listener appends to it and then attaches the adapter to the
     * list view.
     */
    private List<Services_ListItem> serviceList;
    private Services_Adapter serviceAdapter;
    /**
     * These are fields rather than locals so the response callback can write them; a failed parse
     * leaves the values from any earlier response.
     */
    String statusCode,message;
    String MS_result;
    JSONArray responseArray;
    RequestQueue requestQueue;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_list2);

        setTitle("Service List");

        recyclerView=(RecyclerView) findViewById(R.id.recyclerViewSL2serviceList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        serviceList=new ArrayList<>();
        // The activity is passed as the listener so that taps on a row reach onServiceSelected.
        serviceAdapter=new Services_Adapter(this,serviceList,this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The request starts from onCreate, so the list is fetched again each time this activity
        // is created.
        ALL_SERVICES();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String userId = preferences.getString("userId", "");
    }

    /**
     * Sends one POST only when the detectors report mobile or Wi-Fi data connected; otherwise it
     * shows a toast and sends nothing.
     */
    public void ALL_SERVICES() {

        //Internet connection
        MobileInternetConnectionDetector connectionDetector=new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector wifiConnectionDetector=new WIFIInternetConnectionDetector(this);
        Boolean isMobileInternetConnected=connectionDetector.checkMobileInternetConn();
        Boolean isWIFIInternetConnected=wifiConnectionDetector.checkMobileInternetConn();
        {
            if (isMobileInternetConnected || isWIFIInternetConnected) {
                // Indeterminate and non-cancelable, so the user waits until a response or error
                // callback dismisses it.
                loading = ProgressDialog.show(this, "Please wait...", "loading service...", false, false);

                // One queue for the screen, made on first use and stopped in onDestroy.
                if (requestQueue == null) {
                    // Instantiate the cache
                    Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap

                    // Set up the network to use HttpURLConnection as the HTTP client.
                    Network network = new BasicNetwork(new HurlStack());

                    // Instantiate the RequestQueue with the cache and network.
                    requestQueue = new RequestQueue(cache, network);

                    // Start the queue
                    requestQueue.start();
                }

                String URL = "https://service-host.example/api/user/listOfServices";

                JSONObject postparams = new JSONObject();
                try{
                    // The auth field goes in the JSON body; the request also sends Basic
                    // credentials in its headers.
                    postparams.put("auth", "YOUR_AUTH_TOKEN");

                    Log.d("PARAMS", "listOfServices request prepared");
                    JsonObjectRequest jsonObjReq;
                    // Volley delivers both callbacks on the main thread, so they can touch views
                    // directly.
                    jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL, postparams, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before parsing so the dialog closes even when the body is
                            // malformed.
                            loading.dismiss();

                            try {
                                // Parsed from the response's string form into a new object; a
                                // missing key jumps to the catch and leaves the remaining fields
                                // unchanged.
                                JSONObject responseBody = new JSONObject(response.toString());
                                // statusCode is compared as the string "200" taken from the JSON
                                // body, not the HTTP status. A body with statusCode "404", or with
                                // none (statusCode stays null), goes to the toast branch showing message.
                                statusCode = responseBody.getString("statusCode");
                                message = responseBody.getString("message");
                                responseArray = responseBody.getJSONArray("response");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if ("200".equals(statusCode)) {
                                try {
                                    // Parsed again for the loop; statusCode and message are read a
                                    // second time with the same values.
                                    JSONObject obj = new JSONObject(String.valueOf(response));
                                    statusCode = obj.getString("statusCode");
                                    message = obj.getString("message");
                                    responseArray = obj.getJSONArray("response");
                                    // Each item needs "ServiceId" and "Service" as strings. A
                                    // missing key throws inside the loop and skips setAdapter, so
                                    // no list is shown and the error toast says so.
                                    for (int i = 0; i < responseArray.length(); i++) {
                                        JSONObject serviceJson = responseArray.getJSONObject(i);

                                        Services_ListItem serviceItem = new Services_ListItem(
                                                serviceJson.getString("ServiceId"),
                                                serviceJson.getString("Service")
                                        );
                                        serviceList.add(serviceItem);
                                    }
                                    // Setting the adapter after filling lets the view read the
                                    // full list at once; the adapter was built on this same list
                                    // object in onCreate.
                                    recyclerView.setAdapter(serviceAdapter);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ServiceList2.this, IP.errorMessageSomethingWentWrong, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //condition else it failed; a body without its message gets the error text
                                Toast.makeText(ServiceList2.this,
                                        message != null ? message : IP.errorMessageSomethingWentWrong, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Do something when error occurred
                            loading.dismiss();

                            // Network failures, timeouts and HTTP error statuses reported by
                            // Volley all end here with the same message.
                            new android.app.AlertDialog.Builder(ServiceList2.this)
                                    .setTitle("Oops!! \uD83D\uDE14")
                                    .setMessage("Something went wrong. Try again please")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).create().show();
                        }
                    }) {
                        @Override
                        public Map getHeaders() throws AuthFailureError {
                            Map<String, String> params = new HashMap();
                            // Basic scheme: Base64 of the id:secret pair, with NO_WRAP so no
                            // newline ends up inside the header value.
                            String auth = "Basic "
                                    + Base64.encodeToString(("YOUR_APP_ID:YOUR_APP_SECRET").getBytes(),
                                    Base64.NO_WRAP);
                            params.put("Authorization", auth);
                            params.put("Content", "application/x-www-form-urlencoded");
                            params.put("Content-Type", "application/json");
                            return params;
                        }
                    };
                    // Add the request to the RequestQueue.
                    requestQueue.add(jsonObjReq);
                    // A timeout of 30 s is passed to HttpURLConnection, so a server that never
                    // answers ends in the error dialog. A max retry count of -1 means
                    // hasAttemptRemaining is false after the first try, so the POST is never resent.
                    jsonObjReq.setRetryPolicy(new
                            DefaultRetryPolicy(30000, -1, 0));
                } catch (JSONException err) {
                    // Failures while building or queueing the request are only logged here.
                    Log.e("JSONError", err.getMessage());
                } catch (Exception err) {
                    Log.e("GENERAL", err.getMessage());
                }
            }else{
                // Offline: no dialog is shown and no queue is created.
                Toast.makeText(ServiceList2.this,"No internet connection",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads so they don't outlive the activity; the queue is
        // null if no request was ever made, for example when offline.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onServiceSelected(Services_ListItem service) {

        String serviceId = service.getServiceId();
        String serviceName = service.getServiceName();
        if(serviceId.equals("1")){
        Intent i = new Intent(this,Request_HomeCare_StepOne.class);
        i.putExtra("serviceId",serviceId);
        i.putExtra("serviceName",serviceName);
        startActivity(i);
    }//end of home care service
        else if(serviceId.equals("2")){
        Intent i = new Intent(this,UserServiceRequest.class);
        i.putExtra("serviceId",serviceId);
        i.putExtra("serviceName",serviceName);
        startActivity(i);
    }//end of covid testing service
        else if(serviceId.equals("3")){
        Intent i = new Intent(this,UserServiceRequest.class);
        i.putExtra("serviceId",serviceId);
        i.putExtra("serviceName",serviceName);
        startActivity(i);
    }
        else if(serviceId.equals("4")){
        Intent i = new Intent(this,UserServiceRequest.class);
        i.putExtra("serviceId",serviceId);
        i.putExtra("serviceName",serviceName);
        startActivity(i);
    }
        else if(serviceId.equals("5")){
        Intent i = new Intent(this,UserServiceRequest.class);
        i.putExtra("serviceId",serviceId);
        i.putExtra("serviceName",serviceName);
        startActivity(i);
    }
        else {
        Toast.makeText(this,"Coming soon ...",Toast.LENGTH_SHORT).show();
    }
}
}
