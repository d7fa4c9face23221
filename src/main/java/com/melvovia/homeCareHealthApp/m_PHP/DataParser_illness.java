/*
 * Parses a JSON array of illness reports on a background thread and lists them in a ListView
 * through CustomAdapter_illness. The flow matches the payment parser. onPreExecute shows a loading
 * dialog, and doInBackground calls parseData, which clears my_healths and adds one My_Health per
 * array element. onPostExecute dismisses the dialog and binds the adapter when parseData returned
 * 1, or shows a toast when it returned 0. Each record carries an id plus seventeen string fields,
 * and only the creation date is reformatted before it is stored.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_illness;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_illness extends AsyncTask<Void,Void,Integer> {
    Context ctx;
    ProgressDialog progressDialog;
    String jsonData;
    ListView listView;
    /**
     * Filled by parseData on the worker thread and passed whole to the adapter in onPostExecute.
     */
    ArrayList<My_Health> my_healths = new ArrayList<>();


    public DataParser_illness(Context ctx, String jsonData, ListView listView){

        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown before doInBackground starts and dismissed in onPostExecute on both outcomes.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return this.parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        progressDialog.dismiss();
        // Only a caught JSONException yields 0. An empty array still yields 1 and binds an adapter
        // with no rows.
        if(result == 0){

            Toast.makeText(ctx,"No records available",Toast.LENGTH_SHORT).show();
        }else{

            CustomAdapter_illness adapter = new CustomAdapter_illness(ctx,my_healths);
            listView.setAdapter(adapter);
        }
    }

    private int parseData(){
        try{

            // A non-array or malformed jsonData throws here and goes straight to the catch.
            JSONArray ja = new JSONArray(jsonData);

            my_healths.clear();
            for(int i = 0; i<ja.length();i++){

                // getJSONObject throws when an element is not an object, and each getString below
                // throws when its key is missing. Either failure aborts the whole parse with
                // result 0, leaving any records already added unshown.
                JSONObject jo = ja.getJSONObject(i);
                int id = jo.getInt("id");

                String illness_vitals = jo.getString("vital_signs");
                String illness_assessment = jo.getString("assessment");
                String illness_medication = jo.getString("medication");
                String illness_name = jo.getString("illnessName");
                String dateTime = jo.getString("date_created");
                String patient_id = jo.getString("ClientId");
                String patient_name = jo.getString("ClientName");
                String illness_job_description = jo.getString("JobDescription");

                // The value under chg_pin is stored below as the respondent id, next to
                // respondent_name.
                String chg_pin = jo.getString("chg_pin");
                String respondant_name = jo.getString("respondent_name");
                String illness_image = jo.getString("image");
                String illness_image_path = jo.getString("image_path");

                String illness_additional_intervention = jo.getString("additional_interventions_performed");
                String illness_assigned_task = jo.getString("assigned_task_performed");
                String illness_key_finding = jo.getString("key_findings");
                String illness_rating = jo.getString("rating");
                String management_plan = jo.getString("management_plan");


                // date_created must have at least 16 characters. A shorter one makes substring
                // throw StringIndexOutOfBoundsException, which the JSONException handler below
                // does not catch. A 19-character "YYYY-MM-DD HH:MM:SS" keeps "YYYY-MM-DD HH:MM",
                // and the next line turns it into "YYYY/MM/DD HH:MM".
                dateTime = dateTime.substring(0,16); //potion of string to delete extra chars
                dateTime = dateTime.replace("-","/");

                My_Health my_healthObject = new My_Health();

                my_healthObject.setId(id);
                my_healthObject.setIllness_vitals(illness_vitals);
                my_healthObject.setIllness_assessment(illness_assessment);
                my_healthObject.setIllness_medication(illness_medication);

                my_healthObject.setIllness_name(illness_name);
                my_healthObject.setIllness_patient_id(patient_id);
                my_healthObject.setIllness_date(dateTime);
                my_healthObject.setIllness_patient_name(patient_name);
                my_healthObject.setIllness_respondant_id(chg_pin);

                my_healthObject.setIllness_respondant_name(respondant_name);
                my_healthObject.setIllness_image(illness_image);
                my_healthObject.setIllness_image_path(illness_image_path);

                my_healthObject.setIllness_additional_interventions(illness_additional_intervention);
                my_healthObject.setIllness_assigned_task(illness_assigned_task);
                my_healthObject.setIllness_key_findings(illness_key_finding);
                my_healthObject.setIllness_rating(illness_rating);
                my_healthObject.setIllness_management_plan(management_plan);
                my_healthObject.setIllness_job_description(illness_job_description);

                my_healths.add(my_healthObject);
            }
            // Returned only after every element has been added.
            return 1;

        }catch(JSONException e){

            e.printStackTrace();
        }
        // Reached only through the catch.
        return 0;
    }
}
