/*
 * Parses a JSON array of hospital appointment jobs into My_Health objects off the UI thread and
 * binds them to a ListView through CustomAdapter_Job_HospitalAppointment. The loading dialog is
 * created in onPreExecute and dismissed in onPostExecute. doInBackground fills my_healths before
 * onPostExecute reads it, which the AsyncTask call order guarantees. When parsing fails, nothing
 * is shown and the ListView keeps its previous adapter.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_HospitalAppointment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_HospitalAppointment extends AsyncTask<Void,Void,Integer> {

    /**
     * Used for the dialog in onPreExecute and for the adapter in onPostExecute.
     */
    Context ctx ;
    String jsonData ;
    ListView listView ;
    ProgressDialog progressDialog;

    /**
     * Shared between the worker-thread parse and the UI-thread binding; the adapter gets this list
     * itself.
     */
    ArrayList<My_Health> my_healths = new ArrayList<>();

    public DataParser_Job_HospitalAppointment(Context ctx, String jsonData, ListView listView) {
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

        // Background step: it only parses, with no view access, and its 1 or 0 result goes to
        // onPostExecute.
        return this.parseData () ;
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // 0 comes from a caught JSONException. An empty array returns 1, so it sets an adapter
        // with no rows.
        if (result == 0)
        {
            // no records found
        }
        else
        {
            CustomAdapter_Job_HospitalAppointment adapter = new CustomAdapter_Job_HospitalAppointment(ctx,my_healths) ;
            listView.setAdapter(adapter);
        }
    }
    private int parseData()
    {
        try
        {
            // Throws unless jsonData is a JSON array; the catch below then makes the method return
            // 0.
            JSONArray jsonArray = new JSONArray(jsonData) ;
            JSONObject jsonObject = null ;

            my_healths.clear();

            for (int i = 0; i < jsonArray.length() ; i++)
            {
                jsonObject = jsonArray.getJSONObject(i) ;

                // Every key read below must exist. getString and getInt throw on a missing key,
                // which stops the loop and drops the whole result.
                int id = jsonObject.getInt("id") ;
                String job_description = jsonObject.getString("JobDescription");
                String job_location = jsonObject.getString("Location");
                String job_amount = jsonObject.getString("Amount");
                String job_duration = jsonObject.getString("ServiceDuration");
                String job_status = jsonObject.getString("Status");
                String job_interest = jsonObject.getString("Interest");
                String job_patient_id = jsonObject.getString("ClientId");
                String job_patient_name = jsonObject.getString("ClientName");
                String job_friendlyId = jsonObject.getString("FriendlyId");
                String job_service = jsonObject.getString("Service");
                String job_stateOfPatient = jsonObject.getString("StateOfPatient");
                String job_hash = jsonObject.getString("Hash");
                String job_note = jsonObject.getString("Note");

                String dateTime = jsonObject.getString("DateCreated");
                // First 16 characters only, with dashes turned into slashes: "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy/MM/dd HH:mm". If DateCreated is shorter, it is kept whole.
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length()));
                dateTime = dateTime.replace("-","/");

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
                my_health.setJob_service(job_service);
                my_health.setJob_hash(job_hash);
                my_health.setJob_note(job_note);
                my_health.setJob_StateOfPatient(job_stateOfPatient);
                my_health.setJob_date_created(dateTime);
                my_health.setJob_friendlyID(job_friendlyId);

                // One record per element, in the order the JSON gives them.
                my_healths.add(my_health);
            }
            // Only reached when every element parsed. Records added before a failure stay in the
            // list but are never bound.
            return 1 ;

        }
        catch (JSONException e)
        {
            // Prints the trace, then the method falls through to return 0.
            e.printStackTrace();
        }
        return 0 ;
    }
}
