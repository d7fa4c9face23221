/*
 * Lists the jobs assigned to the signed-in provider and opens one when it is tapped. onCreate
 * reads the stored "chg_pin" preference, appends it to the endpoint address, and hands that
 * address and the ListView to Downloader_CurrentJobs. The reload menu item repeats the same
 * download with the same address. A tap casts the row to My_Health and copies its job fields into
 * extras for Patient_Records.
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
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_PHP.Downloader_CurrentJobs;

public class Assigned_Jobs extends AppCompatActivity {

    /**
     * Built once in onCreate and reused by the reload item, so a pin saved later is not picked up
     * until the activity is recreated.
     */
    String FinalUrlAddress;
    ListView listView;

    //The url address for the assigned patients
    String urlAddress = "https://dashboard.samplecare.example/mobile/all_my_patients.php?chg_pin=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_patients);

        //add the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Get the ID of the Nurse/Mobile Health Provider
        String Pin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("chg_pin", "");

        // The pin read just above defaults to an empty string when none is stored, so the request
        // still goes out with an empty chg_pin value. A pin of 1234 yields an address ending in
        // chg_pin=1234.
        FinalUrlAddress = urlAddress + Pin;

        //Listview to display the patients allocated to you
        listView = (ListView)findViewById(R.id.listView_Mypatients);

        //Fetch the data
        new Downloader_CurrentJobs(Assigned_Jobs.this, FinalUrlAddress, listView).execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The cast requires every adapter item to be a My_Health; an item of any other
                // type throws ClassCastException.
                My_Health my_patient = (My_Health)adapterView.getItemAtPosition(position);

                int job_id=my_patient.getId();
                String my_patient_id=my_patient.getMy_patient_id();
                String my_patient_name=my_patient.getMy_patient_name();
                String my_patient_illness=my_patient.getMy_patient_illness();
                String my_patient_job_description=my_patient.getMy_patient_job_description();
                String my_patient_job_friendly_id=my_patient.getMy_patient_job_friendly_id();
                String my_patient_job_hash=my_patient.getMy_patient_job_hash();

                // This path sends ShowFAB "Show" and Limit "1", while Guest_Login sends "Hide" and
                // "20" under the same keys; job_id is the only int extra.
                Intent i=new Intent(Assigned_Jobs.this,Patient_Records.class);
                i.putExtra("patientID",my_patient_id);
                i.putExtra("my_patient_name",my_patient_name);
                i.putExtra("my_patient_illness",my_patient_illness);
                i.putExtra("my_patient_job_description",my_patient_job_description);
                i.putExtra("my_patient_job_friendly_id",my_patient_job_friendly_id);
                i.putExtra("hash",my_patient_job_hash);
                i.putExtra("job_id",job_id);
                i.putExtra("ShowFAB", "Show");
                i.putExtra("Limit", "1");
                startActivity(i);
            }
        });

    }

    //This is for the reload popup menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reload_page, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the reload item starts a new download; every item, reload included, still returns
        // super's result.
        if (id == R.id.reload) {

            new Downloader_CurrentJobs(Assigned_Jobs.this, FinalUrlAddress, listView).execute();

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The Up arrow is handled like back; true marks it as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
