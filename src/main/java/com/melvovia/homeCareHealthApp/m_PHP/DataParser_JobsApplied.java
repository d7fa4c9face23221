/*
 * Parses a JSON array of applied-job records into My_Health objects on a background thread and
 * binds them to a ListView through a CustomAdapter_JobsApplied. A toast is shown instead of the
 * list when parsing fails. Unlike the job parsers, it reads lowercase keys and fills the JobStatus
 * fields of each object.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_JobsApplied;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_JobsApplied extends AsyncTask<Void, Void, Integer> {
    Context ctx;
    String jsonData;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Filled in parseData and passed to the adapter in onPostExecute.
     */
    ArrayList<My_Health> my_healths = new ArrayList<My_Health>();

    public DataParser_JobsApplied(Context ctx, String jsonData, ListView listView) {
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
        return parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (result == 0) {
            // Shown only when parseData returned 0, which happens on a JSONException; an input of
            // "[]" returns 1 and binds an empty adapter instead.
            Toast.makeText(ctx, "No jobs have been applied yet", Toast.LENGTH_SHORT).show();
        } else {
            CustomAdapter_JobsApplied adapter = new CustomAdapter_JobsApplied(ctx, my_healths);
            listView.setAdapter(adapter);

        }

    }


    /**
     * Returns 1 after every element converts and 0 at the first JSONException from bad JSON, a
     * missing key or a non-integer "id".
     */
    private int parseData() {

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            my_healths.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                int id = jsonObject.getInt("id");
                String job_description = jsonObject.getString("JobDescription");
                String job_illness = jsonObject.getString("illness");
                String job_status = jsonObject.getString("approval_status");
                // Keeps the first 10 characters and swaps hyphens for slashes, so "yyyy-MM-dd
                // HH:mm:ss" becomes "yyyy/MM/dd".
                String dateTime = jsonObject.getString("date_created").substring(0,10).replace("-","/");


                My_Health my_health = new My_Health();
                my_health.setId(id);
                my_health.setJobStatus_illness(job_illness);
                my_health.setJobStatus_jobDescription(job_description);
                my_health.setJobStatus_status(job_status);
                my_health.setJobStatus_date(dateTime);

                my_healths.add(my_health);

            }

            return 1;

        } catch (JSONException e) {
            // Records added before the failing element stay in the list, but the 0 return routes
            // to the toast.
            e.printStackTrace();
        }
        return 0;
    }


}
