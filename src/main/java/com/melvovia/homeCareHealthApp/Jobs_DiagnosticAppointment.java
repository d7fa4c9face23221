/*
 * Lists the diagnostic appointment jobs of one service type from a PHP page and opens the
 * available ones in View_Job. onCreate builds the address as Main_IP plus the intent's url_path
 * plus the stored account_type. It starts Downloader_Jobs_DiagnosticAppointment with that address
 * and the ListView. A row tap reads the row's My_Health item, trims every field, and forwards the
 * fields to View_Job only when the status is "Available" in any letter case; otherwise it shows a
 * toast. Compared with Jobs_Ambulance, this screen also reads the service and facilitation fields
 * and does not read the service reason. The reload menu item reruns the download, and the button
 * opens Jobs_Applied_Status.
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
import com.melvovia.homeCareHealthApp.m_PHP.Downloader_Jobs_DiagnosticAppointment;

public class Jobs_DiagnosticAppointment extends AppCompatActivity {

    ListView listView;
    Button BTN_appliedJobs;
    String serviceType;
    String url_path;
    /**
     * Static and shared by every instance of this screen; the most recent onCreate sets it and
     * reload reads it.
     */
    static String FinalUrlAddress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs_diagnostic_appointment);

        // Both calls assume the theme supplies an action bar; getSupportActionBar() is not
        // null-checked.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        serviceType = i.getStringExtra("serviceType");
        // A missing extra is null and becomes the text "null" when concatenated into the title and
        // the address.
        url_path = i.getStringExtra("url_path");

        setTitle(serviceType + " Jobs");

        listView = (ListView) findViewById(R.id.ListView_diagnosticAppointment);
        BTN_appliedJobs = (Button) findViewById(R.id.Button_diagnosticAppointment);

        String Account_Type = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("account_type", "");
        // For example, url_path "x/" with account type "y" gives Main_IP + "x/y"; the default ""
        // adds nothing.
        FinalUrlAddress = IP.Main_IP + url_path + Account_Type;

        new Downloader_Jobs_DiagnosticAppointment(this, FinalUrlAddress, listView).execute();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Assumes the downloader's adapter holds My_Health items; the cast throws
                // otherwise.
                My_Health my_jobs = (My_Health) parent.getItemAtPosition(position);


                int job_id = my_jobs.getId();
                // Each getter result is trimmed, so any null field throws NullPointerException
                // before the status is checked.
                String job_description = my_jobs.getJob_JobDescription().trim();
                String job_friendlyId = my_jobs.getJob_friendlyID().trim();
                String note = my_jobs.getJob_note().trim();
                // The service name is read here instead of the service reason used by
                // Jobs_Ambulance.
                String service = my_jobs.getJob_service().trim();
                String stateOfPatient = my_jobs.getJob_StateOfPatient().trim();
                // Facilitation is read only in this list; Jobs_Ambulance does not read it.
                String facilitation = my_jobs.getJob_facilitation().trim();
                String interest = my_jobs.getJob_interest().trim();
                String location = my_jobs.getJob_location().trim();
                String duration = my_jobs.getJob_serviceDuration().trim();
                String amount = my_jobs.getJob_amount().trim();
                String patient_id = my_jobs.getJob_clientID().trim();
                String patient_name = my_jobs.getJob_clientName().trim();
                String date = my_jobs.getJob_date_created().trim();
                String hash = my_jobs.getJob_hash().trim();
                String status = my_jobs.getJob_status().trim();


                // The comparison is case-insensitive on the trimmed status, so "AVAILABLE" also
                // passes.
                if (status.equalsIgnoreCase("Available")) {

                   Intent intent = new Intent(Jobs_DiagnosticAppointment.this, View_Job.class);


                    // The job id is an int extra; every other value is a String, and View_Job must
                    // read them under these same keys.
                    intent.putExtra("id", job_id);
                    intent.putExtra("JobDescription", job_description);
                    intent.putExtra("FriendlyId", job_friendlyId);
                    intent.putExtra("Interest", interest);
                    intent.putExtra("Note", note);
                    // The service name is stored under the ServiceReason key, the key
                    // Jobs_Ambulance fills from getJob_serviceReason.
                    intent.putExtra("ServiceReason", service);
                    intent.putExtra("StateOfPatient", stateOfPatient);
                    // The Facilitation extra is sent from this list only.
                    intent.putExtra("Facilitation", facilitation);
                    intent.putExtra("Location", location);
                    intent.putExtra("ServiceDuration", duration);
                    intent.putExtra("ClientId", patient_id);
                    intent.putExtra("ClientName", patient_name);
                    intent.putExtra("Amount", amount);
                    intent.putExtra("Date", date);
                    intent.putExtra("JobHash", hash);

                    startActivity(intent);
                } else {
                    Toast.makeText(Jobs_DiagnosticAppointment.this, "This job is unavailable", Toast.LENGTH_LONG).show();

                }


            }
        });


        BTN_appliedJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the applied-jobs list, which is keyed by the stored chg_pin rather than by
                // this screen's service type.
                Intent i = new Intent(Jobs_DiagnosticAppointment.this, Jobs_Applied_Status.class);
                startActivity(i);
            }
        });


    }


    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back, so the previous screen is shown as it was left.
        onBackPressed();
        return true;
    }


    // inflate the menu. this adds items to the action bar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reload_page, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.reload:
                // Refetches with the saved static address into the same ListView.
                new Downloader_Jobs_DiagnosticAppointment(this, FinalUrlAddress, listView).execute();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
