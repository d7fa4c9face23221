/*
 * Lists the jobs of one service type, fetched from a PHP page, and opens a detail screen for the
 * ones still available. onCreate reads serviceType and url_path from the launching intent. It
 * appends the stored account_type preference to Main_IP plus url_path, then hands that address and
 * the ListView to Downloader_Jobs_Ambulance. Tapping a row reads its My_Health item and forwards
 * its fields to View_Job only when the status is "Available"; any other status shows a toast. The
 * reload menu item reruns the download with the saved address, and the button opens
 * Jobs_Applied_Status.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_PHP.Downloader_Jobs_Ambulance;

public class Jobs_Ambulance extends AppCompatActivity {


    ListView listView;
    Button BTN_appliedJobs;
    String serviceType;
    String url_path;
    /**
     * Static, so it belongs to the class rather than to one screen instance; the reload action
     * uses whatever the most recent onCreate stored.
     */
    static String FinalUrlAddress = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs_ambulance);

        // The theme must provide an action bar, because getSupportActionBar() is dereferenced
        // without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        serviceType = i.getStringExtra("serviceType");
        // Neither extra is checked; a missing one is null, which string concatenation turns into
        // the text "null" in the title or address.
        url_path = i.getStringExtra("url_path");

        setTitle(serviceType + " Jobs");

        listView = (ListView) findViewById(R.id.ListView_ambulance);
        BTN_appliedJobs = (Button) findViewById(R.id.Button_ambulance);


        String Account_Type = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("account_type", "");
        // For example, url_path "a/" and account type "b" give Main_IP + "a/b"; with no stored
        // account type the default "" appends nothing.
        FinalUrlAddress = IP.Main_IP + url_path + Account_Type;

        new Downloader_Jobs_Ambulance(this, FinalUrlAddress, listView).execute();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast relies on the downloader's adapter holding My_Health items; any other
                // item type throws ClassCastException here.
                My_Health my_jobs = (My_Health) parent.getItemAtPosition(position);


                int job_id = my_jobs.getId();
                // Every field is trimmed before use, so a null field on the item throws
                // NullPointerException before the status check is reached.
                String job_description = my_jobs.getJob_JobDescription().trim();
                String job_friendlyId = my_jobs.getJob_friendlyID().trim();
                String note = my_jobs.getJob_note().trim();
                String stateOfPatient = my_jobs.getJob_StateOfPatient().trim();
                String interest = my_jobs.getJob_interest().trim();
                String location = my_jobs.getJob_location().trim();
                String duration = my_jobs.getJob_serviceDuration().trim();
                String amount = my_jobs.getJob_amount().trim();
                String patient_id = my_jobs.getJob_clientID().trim();
                String patient_name = my_jobs.getJob_clientName().trim();
                String date = my_jobs.getJob_date_created().trim();
                String hash = my_jobs.getJob_hash().trim();
                String serviceReason = my_jobs.getJob_serviceReason().trim();
                String status = my_jobs.getJob_status().trim();


                // The match ignores case, so "available" or " AVAILABLE " (after trim) also open
                // the job.
                if (status.equalsIgnoreCase("Available")) {

                    Intent intent = new Intent(Jobs_Ambulance.this, View_Job.class);


                    // The id goes in as an int and the rest as Strings; these key names must match
                    // the ones View_Job reads.
                    intent.putExtra("id", job_id);
                    intent.putExtra("JobDescription", job_description);
                    intent.putExtra("FriendlyId", job_friendlyId);
                    intent.putExtra("Interest", interest);
                    intent.putExtra("Note", note);
                    intent.putExtra("StateOfPatient", stateOfPatient);
                    intent.putExtra("Location", location);
                    intent.putExtra("ServiceDuration", duration);
                    intent.putExtra("ClientId", patient_id);
                    intent.putExtra("ClientName", patient_name);
                    intent.putExtra("Amount", amount);
                    intent.putExtra("Date", date);
                    intent.putExtra("JobHash", hash);
                    // In this list the service reason comes from getJob_serviceReason.
                    intent.putExtra("ServiceReason", serviceReason);

                    startActivity(intent);

                } else {
                    Toast.makeText(Jobs_Ambulance.this, "This job is unavailable", Toast.LENGTH_LONG).show();

                }


            }
        });


        BTN_appliedJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of jobs this worker applied for, which that screen looks up by
                // the stored chg_pin.
                Intent i = new Intent(Jobs_Ambulance.this, Jobs_Applied_Status.class);
                startActivity(i);
            }
        });


    }


    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow behaves exactly like the back button, closing this screen rather
        // than rebuilding a parent.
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
                // Refetches into the same ListView with the address saved in onCreate; the row
                // click listener stays attached.
                new Downloader_Jobs_Ambulance(this, FinalUrlAddress, listView).execute();
                break;
            default:
                break;
        }
        // Returns the superclass result even when reload was handled here.
        return super.onOptionsItemSelected(item);
    }
}
