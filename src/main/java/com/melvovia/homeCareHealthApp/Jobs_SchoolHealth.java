/*
 * Lists jobs of one service type and lets the user open the details of an available job. onCreate
 * builds the request URL from the "url_path" extra and the stored account type, then hands it and
 * the list view to Downloader_Jobs_SchoolHealth, which fills the list. Tapping an item reads its
 * My_Health fields and either starts View_Job with them as extras or shows a toast when the job's
 * status is not "Available". The reload menu item runs a fresh download with the URL kept in the
 * static FinalUrlAddress, and a button opens the applied-jobs status screen.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.melvovia.homeCareHealthApp.m_PHP.Downloader_Jobs_SchoolHealth;

public class Jobs_SchoolHealth extends AppCompatActivity
{
    ListView listView;
    Button BTN_appliedJobs;
    /**
     * serviceType only builds the screen title, while url_path is the request path segment. Both
     * come from intent extras, and a missing extra turns into the text "null" once concatenated.
     */
    String serviceType,url_path;
    /**
     * Static, so it is shared by every instance of this activity. It is set in onCreate and reused
     * by the reload item, so a reload always uses the URL from the most recently created instance.
     */
    static String FinalUrlAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs_school_health);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        serviceType = i.getStringExtra("serviceType");
        url_path = i.getStringExtra("url_path");
        setTitle(serviceType+" Jobs");

        listView = (ListView)findViewById(R.id.ListView_schoolHealth);
        BTN_appliedJobs = (Button)findViewById(R.id.Button_schoolHealth);

        // get account type
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to an empty string when no account type is stored, and the URL then ends with
        // url_path alone.
        String Account_Type = preferences.getString("account_type","");

        // The account type is appended straight after url_path with no separator, so url_path has
        // to end exactly where the account type belongs in the address.
        FinalUrlAddress = "https://dashboard.carehub.example/mobile_api/"+url_path+Account_Type;
        // The downloader gets the list view so it can fill it itself. The click handler below
        // assumes the adapter it installs holds My_Health items.
        new Downloader_Jobs_SchoolHealth(Jobs_SchoolHealth.this, FinalUrlAddress, listView).execute();


        // handle listview item click
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The cast fails if the adapter's items are of any other type.
                My_Health my_jobs = (My_Health)adapterView.getItemAtPosition(position);

                int job_id = my_jobs.getId();
                String job_description = my_jobs.getJob_JobDescription().trim();
                String job_friendlyId = my_jobs.getJob_friendlyID().trim();
                String note = my_jobs.getJob_note().trim();
                String interest = my_jobs.getJob_interest().trim();
                String location = my_jobs.getJob_location().trim();
                String serviceRequester = my_jobs.getJob_serviceRequester().trim();
                String numberOfPeople = my_jobs.getJob_numberofPeople().trim();
                String packageType = my_jobs.getJob_packageType().trim();
                String duration = my_jobs.getJob_serviceDuration().trim();
                String amount = my_jobs.getJob_amount().trim();
                String patient_id = my_jobs.getJob_clientID().trim();
                String patient_name = my_jobs.getJob_clientName().trim();
                String date = my_jobs.getJob_date_created().trim();
                String hash = my_jobs.getJob_hash().trim();
                String status = my_jobs.getJob_status().trim();


                // Only a status equal to "Available", ignoring case, opens the details screen.
                // Every other value, including an empty one, only shows the toast.
                if (status.equalsIgnoreCase("Available"))
                {
                    Intent intent = new Intent(Jobs_SchoolHealth.this,View_Job.class);

                    // These keys must match the ones View_Job reads. The id is passed as an int
                    // and every other field as a trimmed string.
                    intent.putExtra("id", job_id);
                    intent.putExtra("JobDescription", job_description);
                    intent.putExtra("FriendlyId", job_friendlyId);
                    intent.putExtra("Interest", interest);
                    intent.putExtra("Note", note);
                    intent.putExtra("ServiceRequester", serviceRequester);
                    intent.putExtra("NumberOfPeople", numberOfPeople);
                    intent.putExtra("PackageType", packageType);
                    intent.putExtra("Location", location);
                    intent.putExtra("ServiceDuration", duration);
                    intent.putExtra("ClientId", patient_id);
                    intent.putExtra("ClientName", patient_name);
                    intent.putExtra("Amount", amount);
                    intent.putExtra("Date", date);
                    intent.putExtra("JobHash", hash);
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(Jobs_SchoolHealth.this, "This job is unavailable",Toast.LENGTH_LONG).show();
                }
            }
        });

        BTN_appliedJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Jobs_SchoolHealth.this, Jobs_Applied_Status.class));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The Up arrow behaves like Back and returns to whichever screen started this one.
        onBackPressed();
        return  true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reload_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.reload)
        {
            // Each reload creates a new downloader, because a single instance is run only once
            // here.
            new Downloader_Jobs_SchoolHealth(Jobs_SchoolHealth.this, FinalUrlAddress, listView).execute();
        }
        // Other items, such as the home arrow, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
