/*
 * Parses a JSON array of current jobs into My_Health objects off the UI thread and fills a
 * ListView with them through CustomAdapter_CurrentJobs. A loading dialog is shown in onPreExecute
 * and dismissed in onPostExecute. onPostExecute runs only after doInBackground has filled
 * my_healths, so the list is never read mid-parse. On a parse failure a toast is shown and the
 * list view is left untouched.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_CurrentJobs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_CurrentJobs extends AsyncTask<Void,Void,Integer> {

    Context ctx ;
    String jsonData ;
    ListView listView ;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; it is null before the task starts.
     */
    ProgressDialog progressDialog;

    ArrayList<My_Health> my_healths = new ArrayList<>();

    public DataParser_CurrentJobs(Context ctx, String jsonData, ListView listView) {
        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        return this.parseData () ;
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // 0 comes only from a JSONException in parseData; an empty array gives 1 and an empty
        // list.
        if (result == 0)
        {
            Toast.makeText(ctx,"No records available",Toast.LENGTH_SHORT).show();
        }
        else
        {
            CustomAdapter_CurrentJobs adapter = new CustomAdapter_CurrentJobs(ctx,my_healths) ;
            listView.setAdapter(adapter);

        }

    }

    private int parseData()
    {
        try
        {
            JSONArray jsonArray = new JSONArray(jsonData) ;
            JSONObject jsonObject = null ;

            // Emptied before the loop so only records from this jsonData end up in the list.
            my_healths.clear();

            for (int i = 0; i < jsonArray.length() ; i++)
            {
                jsonObject = jsonArray.getJSONObject(i) ;

                // Each key read here is required: a missing key or a non-numeric id throws
                // JSONException and ends the whole parse with 0, not just this record.
                int id = jsonObject.getInt("id") ;
                String my_patient_id = jsonObject.getString("ClientId");
                String my_patient_name = jsonObject.getString("ClientName");
                String my_patient_jobDescription = jsonObject.getString("JobDescription");
                String my_patient_illness = jsonObject.getString("illness");
                String my_patient_job_friendly_id = jsonObject.getString("FriendlyId");
                // The applied_hash value is stored as the record's job hash through
                // setMy_patient_job_hash.
                String my_patient_job_hash = jsonObject.getString("applied_hash");



                My_Health my_health = new My_Health();
                my_health.setId(id);

                my_health.setMy_patient_id(my_patient_id);
                my_health.setMy_patient_name(my_patient_name);
                my_health.setMy_patient_job_description(my_patient_jobDescription);
                my_health.setMy_patient_illness(my_patient_illness);
                my_health.setMy_patient_job_friendly_id(my_patient_job_friendly_id);
                my_health.setMy_patient_job_hash(my_patient_job_hash);
                my_healths.add(my_health);
            }
            return 1 ;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return 0 ;
    }
}
