/*
 * Builds My_Health objects from a JSON array of mobile lab job records on a background thread and
 * attaches them to a ListView through a CustomAdapter_Job_MobileLab. The AsyncTask callbacks run
 * in a fixed order. onPreExecute shows the loading dialog and doInBackground calls parseData.
 * onPostExecute dismisses the dialog and, on success, sets the adapter. The my_healths list
 * carries the parsed records from the worker thread to the UI thread.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_MobileLab;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_MobileLab extends AsyncTask<Void, Void, Integer> {
    Context ctx;
    String jsonData;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Populated during parseData and consumed in onPostExecute, which runs after doInBackground
     * has returned.
     */
    ArrayList<My_Health> my_healths = new ArrayList<My_Health>();

    /**
     * Only keeps references; work begins when execute is called, and one instance cannot be
     * executed twice.
     */
    public DataParser_Job_MobileLab(Context ctx, String jsonData, ListView listView) {
        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown on the UI thread before the background step, then closed by onPostExecute through
        // this same field.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs off the UI thread; the success flag from parseData becomes the argument of
        // onPostExecute.
        return parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {


        super.onPostExecute(result);
        // Dismissing first means the dialog disappears whatever the parse outcome.
        progressDialog.dismiss();

        if (result == 0) {

        } else {
            // Reached on a result of 1, which includes an input of "[]" that produces an empty
            // adapter.
            CustomAdapter_Job_MobileLab adapter = new CustomAdapter_Job_MobileLab(ctx, my_healths);
            listView.setAdapter(adapter);

        }

    }


    /**
     * Yields 1 if every array element converted and 0 on the first JSONException, such as invalid
     * JSON, a missing key or an "id" that is not an int.
     */
    private int parseData() {

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // Ensures the list contains only this input's records.
            my_healths.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // One bad element stops the loop and fails the whole parse.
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
                String job_hash = jsonObject.getString("Hash");
                String job_service = jsonObject.getString("Service");
                String job_facilitation = jsonObject.getString("Facilitation");
                // The first 16 characters then hyphen-to-slash map a value like "yyyy-MM-dd
                // HH:mm:ss" to "yyyy/MM/dd HH:mm". Shorter text is kept whole.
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
                my_health.setJob_hash(job_hash);
                my_health.setJob_service(job_service);
                my_health.setJob_facilitation(job_facilitation);

                // Appended in the same order as the JSON array.
                my_healths.add(my_health);

            }

            return 1;

        } catch (JSONException e) {
            // Records added before the error stay in my_healths, but returning 0 prevents them
            // being shown.
            e.printStackTrace();
        }
        return 0;
    }


}
