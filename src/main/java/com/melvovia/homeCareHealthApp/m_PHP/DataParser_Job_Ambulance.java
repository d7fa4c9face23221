/*
 * Parses a JSON array of ambulance job postings into My_Health objects in the background and shows
 * them in a ListView through CustomAdapter_Job_Ambulance. AsyncTask calls onPreExecute,
 * doInBackground and onPostExecute in that order. So the dialog exists before it is dismissed, and
 * my_healths is complete before it is bound. Unlike the credit and earning parsers, a failed parse
 * shows no message: the dialog closes and the list view keeps whatever adapter it had.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_Ambulance;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_Ambulance extends AsyncTask<Void,Void,Integer> {

    /**
     * Used to build both the dialog and the adapter.
     */
    Context ctx ;
    /**
     * The whole response body; parseData expects a top-level JSON array of objects.
     */
    String jsonData ;
    ListView listView ;
    ProgressDialog progressDialog;

    ArrayList<My_Health> my_healths = new ArrayList<>();

    public DataParser_Job_Ambulance(Context ctx, String jsonData, ListView listView) {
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

        // Worker-thread step: it only parses and fills my_healths, leaving view changes to
        // onPostExecute.
        return this.parseData () ;
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // 0 means the JSON could not be fully read, and nothing is shown then. An empty array
        // returns 1 and sets an adapter with no rows.
        if (result == 0)
        {
            // no records found
        }
        else
        {
            CustomAdapter_Job_Ambulance adapter = new CustomAdapter_Job_Ambulance(ctx,my_healths) ;
            listView.setAdapter(adapter);
        }
    }
    private int parseData()
    {
        try
        {
            JSONArray jsonArray = new JSONArray(jsonData) ;
            JSONObject jsonObject = null ;

            my_healths.clear();

            // Each element becomes one record, added in array order, so my_healths keeps the JSON
            // order.
            for (int i = 0; i < jsonArray.length() ; i++)
            {
                // An element that is not an object throws here and ends the parse with 0.
                jsonObject = jsonArray.getJSONObject(i) ;

                // Every key read below is required: getString or getInt throws on a missing key,
                // and a non-numeric id also throws.
                int id = jsonObject.getInt("id") ;
                String job_description = jsonObject.getString("JobDescription");
                String job_location = jsonObject.getString("Location");
                String job_StateOfPatient = jsonObject.getString("StateOfPatient");
                String job_amount = jsonObject.getString("Amount");
                String job_duration = jsonObject.getString("ServiceDuration");
                String job_note = jsonObject.getString("Note");
                String job_status = jsonObject.getString("Status");
                String job_interest = jsonObject.getString("Interest");
                String job_patient_id = jsonObject.getString("ClientId");
                String job_patient_name = jsonObject.getString("ClientName");
                String job_friendlyId = jsonObject.getString("FriendlyId");
                String job_hash = jsonObject.getString("Hash");
                String job_ServiceReason = jsonObject.getString("ServiceReason");

                String dateTime = jsonObject.getString("DateCreated");
                // "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd HH:mm". A value under 16 characters
                // is kept whole.
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length()));
                dateTime = dateTime.replace("-","/");

                My_Health my_health = new My_Health();
                my_health.setId(id);

                my_health.setJob_interest(job_interest);
                my_health.setJob_StateOfPatient(job_StateOfPatient);
                my_health.setJob_note(job_note);
                my_health.setJob_JobDescription(job_description);
                my_health.setJob_location(job_location);
                my_health.setJob_serviceDuration(job_duration);
                my_health.setJob_status(job_status);
                my_health.setJob_clientID(job_patient_id);
                my_health.setJob_clientName(job_patient_name);
                my_health.setJob_amount(job_amount);
                my_health.setJob_hash(job_hash);
                my_health.setJob_date_created(dateTime);
                my_health.setJob_friendlyID(job_friendlyId);
                my_health.setJob_serviceReason(job_ServiceReason);

                my_healths.add(my_health);
            }
            // Reached only when every element parsed, so a partial list is never returned with 1.
            return 1 ;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return 0 ;
    }
}
