/*
 * Parses a JSON array of screening job records into My_Health objects off the UI thread and binds
 * them to a ListView through a CustomAdapter_Job_MedicalScreening. A progress dialog is shown in
 * onPreExecute and then parseData runs in doInBackground. onPostExecute closes the dialog and sets
 * the adapter only on success. Besides the common job fields, each record carries a screening
 * type, a service requester, the patient's state and a number of people.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_MedicalScreening;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_MedicalScreening extends AsyncTask<Void, Void, Integer> {
    Context ctx;
    String jsonData;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Written by parseData on the worker thread; onPostExecute hands this list to the adapter
     * after the parse has returned.
     */
    ArrayList<My_Health> my_healths = new ArrayList<My_Health>();

    /**
     * Stores the context, raw JSON and target list view; nothing runs until execute is called, and
     * each instance can be executed once.
     */
    public DataParser_Job_MedicalScreening(Context ctx, String jsonData, ListView listView) {
        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Needs ctx to be able to host a dialog; this field must be set here because onPostExecute
        // dismisses it unconditionally.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Executes on a background thread, so it must not touch listView; its 1 or 0 is delivered
        // to onPostExecute.
        return parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Closed before the branch so success and failure both remove the dialog.
        progressDialog.dismiss();
        if (result == 0) {

        } else {
            // Only a result of 1 gets here; an empty JSON array still counts as success and yields
            // an adapter over zero items.
            CustomAdapter_Job_MedicalScreening adapter = new CustomAdapter_Job_MedicalScreening(ctx, my_healths);
            listView.setAdapter(adapter);

        }

    }


    /**
     * Gives 1 after all elements are converted and 0 as soon as any JSONException is thrown, for
     * instance by unparsable text, a missing key or a non-numeric "id".
     */
    private int parseData() {

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // Resets the list so repeated data from an earlier call cannot accumulate.
            my_healths.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Any missing or mistyped key on any element aborts the parse for every element.
                int id = jsonObject.getInt("id");
                String job_description = jsonObject.getString("JobDescription");
                String job_serviceRequester = jsonObject.getString("ServiceRequester");
                String job_location = jsonObject.getString("Location");
                String job_screening = jsonObject.getString("ScreeningType");
                String job_amount = jsonObject.getString("Amount");
                String job_serviceDuration = jsonObject.getString("ServiceDuration");
                String job_status = jsonObject.getString("Status");
                String job_interest = jsonObject.getString("Interest");
                String job_patient_id = jsonObject.getString("ClientId");
                String job_patient_name = jsonObject.getString("ClientName");
                String job_friendlyId = jsonObject.getString("FriendlyId");
                String job_note = jsonObject.getString("Note");
                String job_hash = jsonObject.getString("Hash");
                String job_stateOfPatient = jsonObject.getString("StateOfPatient");
                // Read with getString, so a numeric JSON value is kept as its text form rather
                // than checked as a number.
                String job_NumberOfPeople = jsonObject.getString("NumberOfPeople");
                // Trimmed to 16 characters with hyphens replaced by slashes, so a value like
                // "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd HH:mm". Shorter text is kept whole.
                String dateTime = jsonObject.getString("DateCreated");
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length())).replace("-","/");


                My_Health my_health = new My_Health();
                my_health.setId(id);
                my_health.setJob_interest(job_interest);
                my_health.setJob_screeningType(job_screening);
                my_health.setJob_serviceRequester(job_serviceRequester);
                my_health.setJob_JobDescription(job_description);
                my_health.setJob_location(job_location);
                my_health.setJob_serviceDuration(job_serviceDuration);
                my_health.setJob_status(job_status);
                my_health.setJob_clientID(job_patient_id);
                my_health.setJob_clientName(job_patient_name);
                my_health.setJob_amount(job_amount);
                my_health.setJob_note(job_note);
                my_health.setJob_hash(job_hash);
                my_health.setJob_StateOfPatient(job_stateOfPatient);
                my_health.setJob_numberofPeople(job_NumberOfPeople);
                my_health.setJob_date_created(dateTime);
                my_health.setJob_friendlyID(job_friendlyId);

                // Added in JSON order, keeping list index equal to array index.
                my_healths.add(my_health);

            }

            return 1;

        } catch (JSONException e) {
            // Entries added before the failing element remain in the list, yet nothing is bound
            // because 0 is returned.
            e.printStackTrace();
        }
        return 0;
    }


}
