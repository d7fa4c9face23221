/*
 * Shows the jobs the signed-in worker has applied for. onCreate appends the stored chg_pin
 * preference to the jobs_i_applied.php address on Main_IP. It passes that address and the ListView
 * to Downloader_jobsApplied. The reload menu item repeats the same download with the address saved
 * in an instance field.
 */
package com.melvovia.homeCareHealthApp;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_PHP.Downloader_jobsApplied;

public class Jobs_Applied_Status extends AppCompatActivity {

    ListView listView;
    /**
     * The pin is appended as the query value; with no stored pin the default "" leaves the address
     * ending in "chg_pin=".
     */
    static final String urlAddress = IP.Main_IP + "jobs_i_applied.php?chg_pin=";
    /**
     * A per-instance field, unlike the static address in the job list screens.
     */
    String FinalUrlAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jobs_applied_status);

        listView = (ListView) findViewById(R.id.lv_applied_jobs);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setTitle("Jobs Applied");


        // The pin is read once per onCreate, so a pin changed while this screen is open is only
        // picked up when the screen is created again.
        String CHG_pin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("chg_pin", "");
        FinalUrlAddress = urlAddress + CHG_pin;


        new Downloader_jobsApplied(this, FinalUrlAddress, listView).execute();
    }


    @Override
    public boolean onSupportNavigateUp() {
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
                // Reload reuses the address built in onCreate.
                new Downloader_jobsApplied(this, FinalUrlAddress, listView).execute();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
