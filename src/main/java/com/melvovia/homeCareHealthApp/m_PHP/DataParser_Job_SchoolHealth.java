/*
 * Reads a JSON array of school health job records into My_Health objects in the background and
 * binds them to a ListView with a CustomAdapter_Job_SchoolHealth. The steps follow the AsyncTask
 * order. A progress dialog is shown in onPreExecute, parsing runs in doInBackground, and
 * onPostExecute dismisses the dialog and attaches the adapter when parsing succeeded. Each record
 * carries a service requester, a package type and a number of people in addition to the common job
 * fields.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_SchoolHealth;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_SchoolHealth extends AsyncTask<Void, Void, Integer> {
    Context ctx;
    String jsonData;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Filled on the worker thread by parseData and given to the adapter in onPostExecute, after
     * the parse has finished.
     */
    ArrayList<My_Health> my_healths = new ArrayList<My_Health>();

    /**
     * Just records its inputs; no work happens until execute, and the task may be executed only
     * once.
     */
    public DataParser_Job_SchoolHealth(Context ctx, String jsonData, ListView listView) {
        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Made on the UI thread before the background step; onPostExecute closes it via this
        // field.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs on a background thread, returning the success flag that onPostExecute receives.
        return parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Closed before the branch so both outcomes remove the loading dialog.
        progressDialog.dismiss();
        if (result == 0) {

        } else {
            // Reached on success; an empty array still produces an adapter with no rows.
            CustomAdapter_Job_SchoolHealth adapter = new CustomAdapter_Job_SchoolHealth(ctx, my_healths);
            listView.setAdapter(adapter);

        }

    }


    /**
     * Produces 1 when every element was converted and 0 on the first JSONException, such as from
     * malformed text, a missing key or a non-integer "id".
     */
    private int parseData() {

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // Empties the list first so only this input's records are present.
            my_healths.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A single bad element aborts the parse for the whole array.
                int id = jsonObject.getInt("id");
                String job_description = jsonObject.getString("JobDescription");
                String job_location = jsonObject.getString("Location");
                String job_amount = jsonObject.getString("Amount");
                String job_duration = jsonObject.getString("ServiceDuration");
                String job_status = jsonObject.getString("Status");
                String job_interest = jsonObject.getString("Interest");
                String job_patient_id = jsonObject.getString("ClientId");
                String job_patient_name = jsonObject.getString("ClientName");
                String job_friendlyId = jsonObject.getString("FriendlyId");
                String job_note = jsonObject.getString("Note");
                String job_serviceRequester = jsonObject.getString("ServiceRequester");
                String job_packageType = jsonObject.getString("PackageType");
                String job_serviceDuration = jsonObject.getString("ServiceDuration");
                // Read with getString, so a numeric JSON value is stored as its text.
                String job_numberOfPeople = jsonObject.getString("NumberOfPeople");
                String job_hash = jsonObject.getString("Hash");
                // Keeps 16 characters with hyphens turned to slashes, so a value like "yyyy-MM-dd
                // HH:mm:ss" becomes "yyyy/MM/dd HH:mm". Shorter text is kept whole.
                String dateTime = jsonObject.getString("DateCreated");
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length())).replace("-","/");


                My_Health my_health = new My_Health();
                my_health.setId(id);
                my_health.setJob_interest(job_interest);
                my_health.setJob_JobDescription(job_description);
                my_health.setJob_location(job_location);
                my_health.setJob_serviceDuration(job_duration);
                my_health.setJob_status(job_status);
                my_health.setJob_clientID(job_patient_id);
                my_health.setJob_clientName(job_patient_name);
                my_health.setJob_amount(job_amount);
                my_health.setJob_date_created(dateTime);
                my_health.setJob_friendlyID(job_friendlyId);
                my_health.setJob_note(job_note);
                my_health.setJob_serviceRequester(job_serviceRequester);
                my_health.setJob_packageType(job_packageType);
                my_health.setJob_numberofPeople(job_numberOfPeople);
                my_health.setJob_serviceDuration(job_serviceDuration);
                my_health.setJob_hash(job_hash);

                // Appended in JSON order, so list index equals array index.
                my_healths.add(my_health);

            }

            return 1;

        } catch (JSONException e) {
            // Elements added before the error remain, but returning 0 keeps them from being bound.
            e.printStackTrace();
        }
        return 0;
    }


}
