/*
 * Lists home care jobs from the JSON API in a RecyclerView and opens the available ones in
 * View_Job. LOAD_JOBS runs on every onResume and from the reload menu. It first checks for mobile
 * data or Wi-Fi, then creates one Volley queue on first use. It posts serviceId, the stored userId
 * as chgPin, and the auth token, with a Basic Authorization header. A reply whose statusCode is
 * "200" refills jobsList from its "response" array and reattaches the adapter. Any other code
 * shows the server's message as a toast, and a network failure shows a dialog. The adapter reports
 * taps through onJobSelected, and onDestroy stops the queue.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.melvovia.homeCareHealthApp.adapters.Jobs_Adapter;
import com.melvovia.homeCareHealthApp.adapters.Jobs_ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jobs_HomeCare extends AppCompatActivity implements Jobs_Adapter.Jobs_AdapterListener {

    public static Activity jobsHomeCare;

    RecyclerView recyclerView;
    private Jobs_Adapter jobsAdapter;
    private List<Jobs_ListItem> jobsList;
    ProgressBar progressBar;
    ListView listView;

    /**
     * These three fields are overwritten by each response and are only meaningful inside the
     * current callback.
     */
    JSONArray responseArray;
    String statusCode;
    String message;
    /**
     * Created lazily in LOAD_JOBS and stopped in onDestroy; null until the first load that finds a
     * connection.
     */
    RequestQueue queue;


    private SearchView searchView;

    String serviceId;
    String serviceType;
    String userId;
    Button BTN_appliedJobs;
    static String FinalUrlAddress = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs_home_care);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        // Sent unchanged as "serviceId"; only serviceType is used for the title.
        serviceId = i.getStringExtra("serviceId");
        serviceType = i.getStringExtra("serviceType");


        setTitle(serviceType + " Jobs");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewHomeCare);
        BTN_appliedJobs = (Button) findViewById(R.id.Button_homeCare);

        progressBar = (ProgressBar) findViewById(R.id.progressBarHomeCare);

        // The adapter is given jobsList and this activity as its listener, but it is attached to
        // the RecyclerView only after a successful response.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        jobsList = new ArrayList<>();
        jobsAdapter = new Jobs_Adapter(this, jobsList, this);


        // With no stored value the default "" is sent as chgPin.
        userId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("userId", "");


        BTN_appliedJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Jobs_HomeCare.this, Jobs_Applied_Status.class);
                startActivity(i);
            }
        });
    }


    /**
     * Fetches and shows the job list; because onResume calls it, returning from View_Job or from
     * the applied-jobs screen always refetches.
     */
    public void LOAD_JOBS() {
        MobileInternetConnectionDetector checkMobileInternetCon = new MobileInternetConnectionDetector(this);
        WIFIInternetConnectionDetector checkWifiConn = new WIFIInternetConnectionDetector(this);
        Boolean isMobileDataPresent = checkMobileInternetCon.checkMobileInternetConn();
        Boolean isWifiPresent = checkWifiConn.checkMobileInternetConn();

        // Either connection type is enough; with neither, only a toast is shown and the current
        // list is left as it is.
        if ((isMobileDataPresent) || (isWifiPresent)) {
            progressBar.setVisibility(View.VISIBLE);
            // The first call creates and starts the screen's one queue, with a 1024 * 1024 =
            // 1,048,576-byte disk cache in the app cache dir; later calls reuse it, and
            // onDestroy stops it.
            if (queue == null) {
                Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024);
                Network network = new BasicNetwork(new HurlStack());
                queue = new RequestQueue(cache, network);
                queue.start();
            }


            // Same address as IP.hw_viewAllJobs.
            String URL = IP.mainIP + "healthWorker/viewAllJobs";


            JSONObject postparams = new JSONObject();

            try {
                // org.json drops a key whose value is null, so a missing serviceId extra means the
                // body has no serviceId at all.
                postparams.put("serviceId", serviceId);
                postparams.put("chgPin", userId);
                postparams.put("auth", IP.auth);

                // POSTs postparams as the JSON body; Volley's default delivery runs both listeners
                // on the main thread, so views are updated directly.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, postparams,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressBar.setVisibility(View.GONE);

                                // Reset for each response, so a reply missing either key
                                // falls to the else branch with the generic message, instead of
                                // keeping the previous response's values.
                                statusCode = null;
                                message = IP.errorMessageSomethingWentWrong;
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // getString converts non-string values, so a numeric 200 in
                                    // the reply still becomes "200" and matches below.
                                    statusCode = jsonObject.getString("statusCode");
                                    message = jsonObject.getString("message");


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Written as "200".equals, so a null statusCode left by a failed
                                // parse takes the else branch without throwing.
                                if ("200".equals(statusCode)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(String.valueOf(response));

                                        statusCode = jsonObject.getString("statusCode");
                                        message = jsonObject.getString("message");
                                        // If "response" is missing or is not an array, this throws
                                        // before clear(), so the previously loaded jobs stay in
                                        // the list.
                                        responseArray = jsonObject.getJSONArray("response");

                                        // replace the previous results instead of appending to them on reload
                                        jobsList.clear();
                                        // Any row missing one of these keys throws here; rows
                                        // added before it stay in jobsList and setAdapter is
                                        // skipped.
                                        for (int i = 0; i < responseArray.length(); i++) {

                                            JSONObject successDetail = responseArray.getJSONObject(i);
                                            // The 16 values must follow the parameter order of the
                                            // Jobs_ListItem constructor.
                                            Jobs_ListItem jobs_listItem = new Jobs_ListItem(
                                                    successDetail.getString("JobId"),
                                                    successDetail.getString("ClientId"),
                                                    successDetail.getString("ServiceTypeId"),
                                                    successDetail.getString("Service"),
                                                    successDetail.getString("Duration"),
                                                    successDetail.getString("StateOfPatient"),
                                                    successDetail.getString("ReasonForRequest"),
                                                    successDetail.getString("Location"),
                                                    successDetail.getString("Amount"),
                                                    successDetail.getString("Interest"),
                                                    successDetail.getString("JobStatus"),
                                                    successDetail.getString("Note"),
                                                    successDetail.getString("Facilitation"),
                                                    successDetail.getString("NumberOfPeople"),
                                                    successDetail.getString("Prescription"),
                                                    successDetail.getString("DateCreated")
                                            );

                                            jobsList.add(jobs_listItem);
                                        }

                                        // Setting the adapter again after each refill is what
                                        // redraws the list; no notify method is called anywhere.
                                        recyclerView.setAdapter(jobsAdapter);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The toast shows the server's message, or the generic text
                                    // when the message could not be read.
                                    Toast.makeText(Jobs_HomeCare.this, message, Toast.LENGTH_SHORT).show();

                                }

                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Every Volley failure (HTTP error, no route, parse error) shows
                                // the same dialog, so the cause is only visible in logs.
                                progressBar.setVisibility(View.GONE);
                                new android.app.AlertDialog.Builder(Jobs_HomeCare.this)
                                        .setTitle(IP.errorMessageOops)
                                        .setMessage(IP.errorMessageSomethingWentWrong)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();


                                            }
                                        })
                                        .create()
                                        .show();

                            }
                        }
                ) {

                    @Override
                    public Map getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        String creds = String.format("%s:%s", IP.APIusername, IP.APIpassword);
                        String AUTH = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
                        params.put("Authorization", AUTH);
                        params.put("Content", "application/x-www-form-urlencoded");
                        params.put("Content-Type", "application/json");

                        return params;
                    }

                };


                queue.add(jsonObjectRequest);
                // A timeout of 0 ms means no timeout for HttpURLConnection. Max retries of -1
                // makes Volley's first retry check (0 <= -1) fail, so a failed request is never
                // retried.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        0,
                        -1,
                        0f));
            } catch (JSONException ex) {
                Log.e("JSONError", ex.getMessage());
            } catch (Exception ex) {
                Log.e("GENERAL", ex.getMessage());
            }
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // The queue stays null if no load ever found a connection, hence the check.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Runs on the first resume after onCreate as well, which is why onCreate itself does not
        // fetch.
        LOAD_JOBS();
        super.onResume();
    }

    @Override
    public void onJobSelected(Jobs_ListItem job) {
        // As in the other job lists, only an available job opens. The item carries no friendly id,
        // client name or hash, so the job id stands in for them.
        if (job.getJobStatus().trim().equalsIgnoreCase("Available")) {
            Intent intent = new Intent(Jobs_HomeCare.this, View_Job.class);
            // The service name is sent as the job description.
            intent.putExtra("JobDescription", job.getService());
            intent.putExtra("FriendlyId", job.getJobId());
            // The reason for request is sent under "illness", not the ServiceReason key that the
            // other job lists use.
            intent.putExtra("illness", job.getReasonForRequest());
            intent.putExtra("Interest", job.getInterest());
            intent.putExtra("Note", job.getNote());
            intent.putExtra("Location", job.getLocation());
            intent.putExtra("ServiceDuration", job.getDuration());
            intent.putExtra("ClientId", job.getClientId());
            intent.putExtra("ClientName", job.getJobId());
            intent.putExtra("Amount", job.getAmount());
            intent.putExtra("Date", job.getDateCreated());
            intent.putExtra("JobHash", job.getJobId());
            startActivity(intent);
        } else {
            Toast.makeText(Jobs_HomeCare.this, "This job is unavailable", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back.
        onBackPressed();
        return true;
    }

    /**
     * inflate the menu. this adds items to the action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reload_page, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.reload:
                // Reload goes through the same connection check and queue as a normal load.
                LOAD_JOBS();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
