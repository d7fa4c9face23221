/*
 * Converts a JSON array of diagnostic appointment jobs into My_Health objects on a background
 * thread and lists them through CustomAdapter_Job_DiagnosticAppointment. A loading dialog covers
 * the parse. onPostExecute dismisses it and sets the adapter only when parseData reports success;
 * on failure it stays silent and leaves the ListView as it was. The worker thread writes
 * my_healths, and the UI thread reads it only after the background step returns.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_DiagnosticAppointment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_DiagnosticAppointment extends AsyncTask<Void,Void,Integer> {

    Context ctx ;
    String jsonData ;
    ListView listView ;
    /**
     * Set in onPreExecute and used in onPostExecute, which relies on the AsyncTask call order.
     */
    ProgressDialog progressDialog;

    /**
     * Passed to the adapter itself; no copy is made here.
     */
    ArrayList<My_Health> my_healths = new ArrayList<>();

    public DataParser_Job_DiagnosticAppointment(Context ctx, String jsonData, ListView listView) {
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
        // With result 0, neither a message nor an adapter is set. An empty array is not this case,
        // because it returns 1.
        if (result == 0)
        {
            // no records found
        }
        else
        {
            CustomAdapter_Job_DiagnosticAppointment adapter = new CustomAdapter_Job_DiagnosticAppointment(ctx,my_healths) ;
            listView.setAdapter(adapter);
        }
    }
    private int parseData()
    {
        try
        {
            // Invalid JSON, or a top-level object instead of an array, throws here and the method
            // returns 0.
            JSONArray jsonArray = new JSONArray(jsonData) ;
            JSONObject jsonObject = null ;

            my_healths.clear();

            for (int i = 0; i < jsonArray.length() ; i++)
            {
                jsonObject = jsonArray.getJSONObject(i) ;

                // Every key below must exist in each element. The first missing one, or an id that
                // is not a number, throws and stops the loop.
                int id = jsonObject.getInt("id") ;
                String FriendlyId = jsonObject.getString("FriendlyId") ;
                String ClientId = jsonObject.getString("ClientId") ;
                String ClientName = jsonObject.getString("ClientName") ;
                String JobDescription = jsonObject.getString("JobDescription") ;
                String location = jsonObject.getString("Location") ;
                String interest = jsonObject.getString("Interest") ;
                String service = jsonObject.getString("Service") ;
                String stateOfPatient = jsonObject.getString("StateOfPatient") ;
                String duration = jsonObject.getString("ServiceDuration") ;
                String amount = jsonObject.getString("Amount") ;
                String Note = jsonObject.getString("Note") ;
                String status = jsonObject.getString("Status") ;
                // Facilitation and Service are read here but not by the ambulance parser; they
                // feed setJob_facilitation and setJob_service.
                String facilitation = jsonObject.getString("Facilitation") ;
                String job_hash = jsonObject.getString("Hash");

                String dateTime = jsonObject.getString("DateCreated");
                // Cuts to the first 16 characters and replaces dashes, so "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy/MM/dd HH:mm". Shorter input is kept whole.
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length()));
                dateTime = dateTime.replace("-","/");


                My_Health my_health = new My_Health();
                my_health.setId(id);

                my_health.setJob_friendlyID(FriendlyId);
                my_health.setJob_clientID(ClientId);
                my_health.setJob_clientName(ClientName);
                my_health.setJob_JobDescription(JobDescription);
                my_health.setJob_location(location);
                my_health.setJob_facilitation(facilitation);
                my_health.setJob_interest(interest);
                my_health.setJob_service(service);
                my_health.setJob_StateOfPatient(stateOfPatient);
                my_health.setJob_serviceDuration(duration);
                my_health.setJob_amount(amount);
                my_health.setJob_note(Note);
                my_health.setJob_status(status);
                my_health.setJob_hash(job_hash);
                my_health.setJob_date_created(dateTime);
                // Added only after every field of the element has been read, so a failing element
                // never adds a half-filled record.
                my_healths.add(my_health);
            }
            return 1 ;

        }
        catch (JSONException e)
        {
            // Only prints the trace; the 0 below is what tells onPostExecute that parsing failed.
            e.printStackTrace();
        }
        return 0 ;
    }
}
