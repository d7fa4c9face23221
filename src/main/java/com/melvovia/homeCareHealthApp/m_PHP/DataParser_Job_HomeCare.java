/*
 * Builds My_Health records from a JSON array of home-care jobs on a worker thread and shows them
 * in a ListView with CustomAdapter_Job_HomeCare. onPreExecute opens a loading dialog and
 * doInBackground fills my_healths through parseData. onPostExecute closes the dialog and sets the
 * adapter only on success. A failed parse shows nothing and leaves the ListView untouched. This
 * parser reads illness, Service and StateOfPatient along with the common job fields.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Job_HomeCare;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Job_HomeCare extends AsyncTask<Void,Void,Integer> {

    /**
     * Context for both the loading dialog and the adapter.
     */
    Context ctx ;
    String jsonData ;
    ListView listView ;
    ProgressDialog progressDialog;

    ArrayList<My_Health> my_healths = new ArrayList<>();

    public DataParser_Job_HomeCare(Context ctx, String jsonData, ListView listView) {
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

        // Runs off the UI thread, so it only parses; the integer result is handed to
        // onPostExecute.
        return this.parseData () ;
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // 0 only when a JSONException was caught; an empty array yields 1 and an adapter with no
        // rows.
        if (result == 0)
        {
            // no records found
        }
        else
        {
            CustomAdapter_Job_HomeCare adapter = new CustomAdapter_Job_HomeCare(ctx,my_healths) ;
            listView.setAdapter(adapter);
        }
    }
    private int parseData()
    {
        try
        {
            JSONArray jsonArray = new JSONArray(jsonData) ;
            JSONObject jsonObject = null ;

            // Emptied before parsing so the list holds only records from this jsonData.
            my_healths.clear();

            for (int i = 0; i < jsonArray.length() ; i++)
            {
                // Throws, and so ends the parse with 0, if an element is not a JSON object.
                jsonObject = jsonArray.getJSONObject(i) ;

                // All keys read below are required. Any missing one, or an id that is not a
                // number, throws and aborts the whole parse instead of skipping the element.
                int id = jsonObject.getInt("id") ;
                String FriendlyId = jsonObject.getString("FriendlyId") ;
                String ClientId = jsonObject.getString("ClientId") ;
                String ClientName = jsonObject.getString("ClientName") ;
                String JobDescription = jsonObject.getString("JobDescription") ;
                // Among the job parsers, only this one reads illness; the value goes to
                // setJob_illness.
                String illness = jsonObject.getString("illness") ;
                String location = jsonObject.getString("Location") ;
                String interest = jsonObject.getString("Interest") ;
                String duration = jsonObject.getString("ServiceDuration") ;
                String amount = jsonObject.getString("Amount") ;
                String Note = jsonObject.getString("Note") ;
                String status = jsonObject.getString("Status") ;
                String job_hash = jsonObject.getString("Hash");
                String job_service = jsonObject.getString("Service") ;
                String job_stateOfPatient = jsonObject.getString("StateOfPatient") ;

                String dateTime = jsonObject.getString("DateCreated");
                // Keeps 16 characters and turns dashes into slashes: "yyyy-MM-dd HH:mm:ss" becomes
                // "yyyy/MM/dd HH:mm". Shorter strings are kept whole.
                dateTime = dateTime.substring(0, Math.min(16, dateTime.length()));
                dateTime = dateTime.replace("-","/");

                My_Health my_health = new My_Health();
                my_health.setId(id);

                my_health.setJob_friendlyID(FriendlyId);
                my_health.setJob_clientID(ClientId);
                my_health.setJob_clientName(ClientName);
                my_health.setJob_JobDescription(JobDescription);
                my_health.setJob_illness(illness);
                my_health.setJob_location(location);
                my_health.setJob_interest(interest);
                my_health.setJob_serviceDuration(duration);
                my_health.setJob_amount(amount);
                my_health.setJob_note(Note);
                my_health.setJob_status(status);
                my_health.setJob_hash(job_hash);
                my_health.setJob_service(job_service);
                my_health.setJob_StateOfPatient(job_stateOfPatient);
                my_health.setJob_JobDescription(JobDescription);
                my_health.setJob_date_created(dateTime);

                // Records are added in array order, one per element.
                my_healths.add(my_health);
            }
            // Reached only when no element threw, so partial results are never reported as
            // success.
            return 1 ;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return 0 ;
    }
}
