/*
 * Turns a JSON array of credit records into My_Health objects on a worker thread and shows them in
 * a ListView through CustomAdapter_Credit. AsyncTask runs the three steps in order: onPreExecute
 * shows a loading dialog, doInBackground runs parseData to fill my_healths, and onPostExecute
 * dismisses the dialog and then either binds the list or shows a toast. my_healths is the only
 * state passed from the worker thread to the UI thread, and the UI thread reads it only after
 * parsing has returned.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Credit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Credit extends AsyncTask<Void,Void,Integer> {

    Context ctx ;
    String jsonData ;
    ListView listView ;
    ProgressDialog progressDialog;

    /**
     * Cleared at the start of each parse and handed itself to the adapter, so it holds only this
     * run's records.
     */
    ArrayList<My_Health> my_healths = new ArrayList<>();

    public DataParser_Credit(Context ctx, String jsonData, ListView listView) {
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

        // Runs on a worker thread, so parsing touches no views here; the 1 or 0 result is passed
        // on to onPostExecute.
        return this.parseData () ;
    }
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        // A result of 0 means a JSONException was caught. An empty array still returns 1, so it
        // sets an adapter with no rows and shows no toast.
        if (result == 0)
        {
            Toast.makeText(ctx,"No records available",Toast.LENGTH_SHORT).show();
        }
        else
        {
            CustomAdapter_Credit adapter = new CustomAdapter_Credit(ctx,my_healths) ;
            listView.setAdapter(adapter);
        }
    }
    /**
     * Returns 1 once every element is read and 0 on the first JSONException, such as text that is
     * not an array, a missing key or a non-numeric id. Records built before the failure stay in
     * my_healths but are not shown.
     */
    private int parseData()
    {
        try
        {
            JSONArray jsonArray = new JSONArray(jsonData) ;
            JSONObject jsonObject = null ;

            my_healths.clear();

            for (int i = 0; i < jsonArray.length() ; i++)
            {
                jsonObject = jsonArray.getJSONObject(i) ;

                int id = jsonObject.getInt("id") ;
                // CHG_Pin and CHG_Name must be present, because getString throws when a key is
                // missing, even though neither value is set on the record.
                String chg_pin = jsonObject.getString("CHG_Pin");
                String chg_name = jsonObject.getString("CHG_Name");
                String credit_friendlyID = jsonObject.getString("FriendlyId");
                String credit_report_id = jsonObject.getString("ReportId");
                String credit_patient_name = jsonObject.getString("PatientName");
                String credit_amount = jsonObject.getString("CreditAmount");
                String credit_illness = jsonObject.getString("illness");
                String credit_jobDescription = jsonObject.getString("JobDescription");


                String credit_dateTime = jsonObject.getString("DateCreated");
                // Keeps the first 16 characters, so a "yyyy-MM-dd HH:mm:ss" value becomes
                // "yyyy/MM/dd HH:mm". A shorter value is kept as it is.
                credit_dateTime = credit_dateTime.substring(0,Math.min(16, credit_dateTime.length()));
                credit_dateTime = credit_dateTime.replace("-","/");

                My_Health my_health = new My_Health();
                my_health.setId(id);

                my_health.setCredit_friendlyID(credit_friendlyID);
                my_health.setCredit_reportID(credit_report_id);
                my_health.setCredit_patient_name(credit_patient_name);
                my_health.setCredit_amount(credit_amount);
                my_health.setCredit_illness(credit_illness);
                my_health.setCredit_jobDescription(credit_jobDescription);
                my_health.setCredit_date(credit_dateTime);

                my_healths.add(my_health);
            }
            return 1 ;

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return 0 ;
    }
}
