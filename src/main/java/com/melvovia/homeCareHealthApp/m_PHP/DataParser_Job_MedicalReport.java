/*
 * Turns a JSON array string of job records into My_Health objects on a background thread, then
 * shows them through a CustomAdapter_Job_MedicalReport on the given ListView. The AsyncTask
 * lifecycle fixes the order of calls. onPreExecute shows a progress dialog on the UI thread, and
 * doInBackground runs parseData off that thread. onPostExecute then dismisses the dialog and binds
 * the adapter only when parsing reported success. The my_healths list is the state shared between
 * the background parse and the UI-thread binding.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_MedicalReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_MedicalReport extends AsyncTask<Void, Void, Integer> {
    Context ctx;
    String jsonData;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Filled by parseData on the worker thread and read in onPostExecute, which passes this list
     * to the adapter.
     */
    ArrayList<My_Health> my_healths = new ArrayList<My_Health>();

    /**
     * Only stores its arguments; no parsing or UI work happens until the task is executed, and as
     * an AsyncTask an instance can run only once.
     */
    public DataParser_Job_MedicalReport(Context ctx, String jsonData, ListView listView) {
        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Built on the UI thread before doInBackground starts, and onPostExecute dismisses this
        // same instance, so the dialog stays up for the length of the parse.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs on a worker thread; the 1 or 0 from parseData becomes the result passed to
        // onPostExecute.
        return parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Dismissed before the result is checked, so the dialog closes on both success and
        // failure.
        progressDialog.dismiss();
        if (result == 0) {

        } else {
            // Reached only after a successful parse; an input of "[]" also lands here and binds an
            // adapter over an empty list.
            CustomAdapter_Job_MedicalReport adapter = new CustomAdapter_Job_MedicalReport(ctx, my_healths);
            listView.setAdapter(adapter);

        }

    }


    /**
     * Returns 1 when every element was read and 0 at the first JSONException: malformed JSON, an
     * element that is not an object, a missing key, or an "id" that cannot be read as an int. The
     * value is a success flag, not a count.
     */
    private int parseData() {

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            // Drops any earlier contents so the list holds only entries from this input.
            my_healths.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // A failure on any single key ends the whole parse, not just this element.
                int id = jsonObject.getInt("id");
                String job_description = jsonObject.getString("JobDescription");
                String job_location = jsonObject.getString("Location");
                String job_amount  = jsonObject.getString("Amount");
                String job_duration  = jsonObject.getString("ServiceDuration");
                String job_status = jsonObject.getString("Status");
                String job_interest = jsonObject.getString("Interest");
                String job_patient_id = jsonObject.getString("ClientId");
                String job_patient_name = jsonObject.getString("ClientName");
                String job_friendlyId = jsonObject.getString("FriendlyId");
                String job_note = jsonObject.getString("Note");
                String job_service = jsonObject.getString("Service");
                String job_facilitation = jsonObject.getString("Facilitation");
                String job_hash = jsonObject.getString("Hash");
                // Keeps 16 characters and turns every hyphen into a slash, so a value like
                // "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd HH:mm". Shorter text is kept whole.
                String dateTime = jsonObject.getString("DateCreated");
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length())).replace("-","/");


                My_Health my_health = new My_Health();
                my_health.setId(id);
                my_health.setJob_interest(job_interest);
                my_health.setJob_note(job_note);
                my_health.setJob_JobDescription(job_description);
                my_health.setJob_location(job_location);
                my_health.setJob_serviceDuration(job_duration);
                my_health.setJob_status(job_status);
                my_health.setJob_clientID(job_patient_id);
                my_health.setJob_facilitation(job_facilitation);
                my_health.setJob_service(job_service);
                my_health.setJob_hash(job_hash);
                my_health.setJob_clientName(job_patient_name);
                my_health.setJob_amount(job_amount);
                my_health.setJob_date_created(dateTime);
                my_health.setJob_friendlyID(job_friendlyId);

                // Appended in array order, so list position i matches JSON index i.
                my_healths.add(my_health);

            }

            return 1;

        } catch (JSONException e) {
            // If a later element fails, the entries already added stay in my_healths, but the 0
            // return keeps onPostExecute from binding them.
            e.printStackTrace();
        }
        return 0;
    }


}
