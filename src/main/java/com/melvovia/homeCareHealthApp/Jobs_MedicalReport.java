/*
 * Loads a list of jobs from the mobile API and lets the user open any job whose status is
 * available. onCreate joins the intent's url_path to the stored account type to form the request
 * URL, which is kept in a static field. It then runs a Downloader_Jobs_MedicalReport task against
 * the list view. A tap on an available row forwards the job's fields to View_Job, the button opens
 * Jobs_Applied_Status, and the reload menu item downloads again from the stored URL.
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
import com.melvovia.homeCareHealthApp.m_PHP.Downloader_Jobs_MedicalReport;

public class Jobs_MedicalReport extends AppCompatActivity {

    ListView listView;
    Button BTN_appliedJobs;
    String serviceType;
    String url_path;

    /**
     * Shared by all instances of this activity, because it is static: the latest onCreate
     * overwrites it, and reload reads that latest value. It is null before any onCreate runs.
     */
    static String FinalUrlAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs_medical_report);
        // Both calls need a theme with an action bar, since getSupportActionBar returns null
        // otherwise; they enable the Up arrow that onSupportNavigateUp handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent i = getIntent();
        // A missing extra comes back as null, and concatenation renders it as "null": the title
        // becomes "null Jobs", or the URL ends in null.
        serviceType = i.getStringExtra("serviceType");
        url_path = i.getStringExtra("url_path");
        setTitle(serviceType + " Jobs");

        listView = (ListView) findViewById(R.id.ListView_medicalReport);
        BTN_appliedJobs = (Button) findViewById(R.id.Button_medicalReport);
        //get the login infos from the storage
        String Account_Type = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("account_type", "");
        // If no account type is stored, the empty default leaves the URL as base plus url_path.
        // For example, url_path "a/" with type "b" gives .../mobile_api/a/b.
        String url_patAddress = "https://dashboard.homecare.example/mobile_api/"+url_path;

        FinalUrlAddress = url_patAddress+Account_Type;
        //download asynctask from remote db
        new Downloader_Jobs_MedicalReport(this,FinalUrlAddress, listView).execute();

        // listview onclick events
        listView. setOnItemClickListener(new AdapterView. OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list's adapter must supply My_Health items, or this cast throws
                // ClassCastException.
                My_Health my_jobs = (My_Health) parent.getItemAtPosition(position);
                final int job_id =  my_jobs.getId();
                // Every getter must return non-null, because trim on null throws
                // NullPointerException before the status check.
                final String job_description = my_jobs.getJob_JobDescription().trim();
                final String job_friendlyId = my_jobs.getJob_friendlyID().trim();
                final String note = my_jobs.getJob_note().trim();
                final String serviceReason = my_jobs.getJob_service().trim();
                final String facilitation = my_jobs.getJob_facilitation().trim();
                final String interest = my_jobs.getJob_interest().trim();
                final String location = my_jobs.getJob_location().trim();
                final String duration = my_jobs.getJob_serviceDuration().trim();
                final String amount = my_jobs.getJob_amount().trim();
                final String patient_id = my_jobs.getJob_clientID().trim();
                final String patient_name = my_jobs.getJob_clientName().trim();
                final String date = my_jobs.getJob_date_created().trim();
                final String hash = my_jobs.getJob_hash().trim();
                String status = my_jobs.getJob_status().trim();

                // The comparison is trimmed and case-insensitive, so "available" and " Available "
                // both open the job. Anything else, including an empty status, only shows the
                // toast.
                if (status.equalsIgnoreCase("Available")) {
                    Intent intent = new Intent(Jobs_MedicalReport.this, View_Job.class);
                    // The id is an int extra and the remaining fields are strings, so the receiver
                    // must read the id with the int getter. This screen also sends Facilitation
                    // and ServiceReason.
                    intent.putExtra("id", job_id);
                    intent.putExtra("JobDescription", job_description);
                    intent.putExtra("FriendlyId", job_friendlyId);
                    intent.putExtra("Interest", interest);
                    intent.putExtra("Note", note);
                    intent.putExtra("ServiceReason", serviceReason);
                    intent.putExtra("Location", location);
                    intent.putExtra("Facilitation", facilitation);
                    intent.putExtra("ServiceDuration", duration);
                    intent.putExtra("ClientId", patient_id);
                    intent.putExtra("ClientName", patient_name);
                    intent.putExtra("Amount", amount);
                    intent.putExtra("Date", date);
                    intent.putExtra("JobHash", hash);
                    startActivity(intent);

                }else{
                    Toast.makeText(Jobs_MedicalReport.this, "This job is unavailable", Toast.LENGTH_LONG).show();
                }

            }
        });

        //applied events
        BTN_appliedJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Jobs_MedicalReport.this, Jobs_Applied_Status.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the Up arrow behave like Back; returning true consumes the event.
        onBackPressed();
        return true;
    }


    // reload menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returning true is what makes the reload menu show.
        getMenuInflater().inflate(R.menu.reload_page, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == R.id.reload){
            // Each press starts a new task, reusing the stored URL and the list view from
            // onCreate.
            new Downloader_Jobs_MedicalReport(this,FinalUrlAddress, listView).execute();
        }
        // super is still called for every item, reload included, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
