/*
 * Converts a JSON array of pharmacy errand job records into My_Health objects on a worker thread
 * and shows them in a ListView via a CustomAdapter_Job_PharmacyErrands. onPreExecute puts up a
 * progress dialog and doInBackground runs parseData. onPostExecute takes the dialog down and binds
 * the adapter only when parsing returned 1. Each record carries a prescription and the patient's
 * state alongside the common job fields, and no service duration is read.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_PharmacyErrands;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_PharmacyErrand extends AsyncTask<Void, Void, Integer> {
    Context ctx;
    String jsonData;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Shared between the background parse, which fills it, and onPostExecute, which passes it to
     * the adapter.
     */
    ArrayList<My_Health> my_healths = new ArrayList<My_Health>();

    /**
     * Saves its arguments only; execution starts with execute and an instance runs once.
     */
    public DataParser_Job_PharmacyErrand(Context ctx, String jsonData, ListView listView) {
        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created on the UI thread ahead of the background step; onPostExecute depends on this
        // field being non-null to dismiss it.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Executes on a worker thread and returns parseData's 1 or 0 to onPostExecute.
        return parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Placed before the result check so the dialog closes in every outcome.
        progressDialog.dismiss();
        if (result == 0) {

        } else {
            // Runs for any successful parse, including an empty array that yields an empty list.
            CustomAdapter_Job_PharmacyErrands adapter = new CustomAdapter_Job_PharmacyErrands(ctx, my_healths);
            listView.setAdapter(adapter);

        }

    }


    /**
     * Returns 1 after converting every element and 0 at the first JSONException, raised for bad
     * JSON, a non-object element, a missing key or an "id" not readable as an int.
     */
    private int parseData() {

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // Clears previous entries so the list mirrors only this input.
            my_healths.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // The first missing or mistyped field anywhere ends parsing for all elements.
                int id = jsonObject.getInt("id");
                String job_description = jsonObject.getString("JobDescription");
                String job_location = jsonObject.getString("Location");
                String job_amount = jsonObject.getString("Amount");
                String job_status = jsonObject.getString("Status");
                String job_interest = jsonObject.getString("Interest");
                String job_patient_id = jsonObject.getString("ClientId");
                String job_patient_name = jsonObject.getString("ClientName");
                String job_friendlyId = jsonObject.getString("FriendlyId");
                String job_note = jsonObject.getString("Note");
                String job_service = jsonObject.getString("Service");
                String job_stateofPatient = jsonObject.getString("StateOfPatient");
                // Read with getString, so any JSON value type is stored as text.
                String job_prescription = jsonObject.getString("Prescription");
                String job_hash = jsonObject.getString("Hash");
                // First 16 characters with hyphens as slashes, so a value like "yyyy-MM-dd
                // HH:mm:ss" gives "yyyy/MM/dd HH:mm". Shorter text is kept whole.
                String dateTime = jsonObject.getString("DateCreated");
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length())).replace("-","/");


                My_Health my_health = new My_Health();
                my_health.setId(id);
                my_health.setJob_interest(job_interest);
                my_health.setJob_note(job_note);
                my_health.setJob_JobDescription(job_description);
                my_health.setJob_location(job_location);
                my_health.setJob_status(job_status);
                my_health.setJob_service(job_service);
                my_health.setJob_StateOfPatient(job_stateofPatient);
                my_health.setJob_drugPrescription(job_prescription);
                my_health.setJob_hash(job_hash);
                my_health.setJob_clientID(job_patient_id);
                my_health.setJob_clientName(job_patient_name);
                my_health.setJob_amount(job_amount);
                my_health.setJob_date_created(dateTime);
                my_health.setJob_friendlyID(job_friendlyId);

                // Kept in array order so list position matches JSON position.
                my_healths.add(my_health);

            }

            return 1;

        } catch (JSONException e) {
            // Any records added before the failure remain in the list, but the 0 return stops them
            // from reaching the adapter.
            e.printStackTrace();
        }
        return 0;
    }


}
