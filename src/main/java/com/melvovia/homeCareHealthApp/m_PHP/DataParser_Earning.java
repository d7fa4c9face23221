/*
 * Reads a JSON array of payment records into My_Health objects on a worker thread and binds them
 * to a ListView through CustomAdapter_Earning. onPreExecute shows a loading dialog and
 * doInBackground runs parseData. onPostExecute then closes the dialog and either sets the adapter
 * or shows a toast. Both date fields are shortened and reformatted the same way before they are
 * stored.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Earning;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Earning extends AsyncTask<Void,Void,Integer> {

    Context ctx ;
    String jsonData ;
    ListView listView ;
    ProgressDialog progressDialog;

    /**
     * Filled by parseData on the worker thread and read in onPostExecute on the UI thread;
     * AsyncTask runs the second only after the first returns.
     */
    ArrayList<My_Health> my_healths = new ArrayList<>();

    public DataParser_Earning(Context ctx, String jsonData, ListView listView) {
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
        // A JSONException gives 0 and the toast; an empty array gives 1, so an empty adapter is
        // set instead.
        if (result == 0)
        {
            Toast.makeText(ctx,"No records available",Toast.LENGTH_SHORT).show();
        }
        else
        {
            CustomAdapter_Earning adapter = new CustomAdapter_Earning(ctx,my_healths) ;
            listView.setAdapter(adapter);
        }
    }
    private int parseData()
    {
        try
        {
            // Throws JSONException if jsonData is not a JSON array; the catch below turns that
            // into 0.
            JSONArray jsonArray = new JSONArray(jsonData) ;
            JSONObject jsonObject = null ;

            my_healths.clear();

            for (int i = 0; i < jsonArray.length() ; i++)
            {
                jsonObject = jsonArray.getJSONObject(i) ;

                // Every key must be present in every element. The first missing one aborts the
                // loop, and any records already added stay in my_healths unshown.
                int id = jsonObject.getInt("id") ;
                String chgPin = jsonObject.getString("Chg_Pin");
                String FriendlyId = jsonObject.getString("FriendlyId");
                String payment_status = jsonObject.getString("payment_status");
                String recent_earning = jsonObject.getString("recent_earning");
                String total_earning = jsonObject.getString("total_earning");
                String payment_id = jsonObject.getString("payment_id");
                String payment_mode = jsonObject.getString("payment_mode");
                String payment_number = jsonObject.getString("payment_number");



                String dop_dateTime = jsonObject.getString("date_of_payment");
                // Trims to 16 characters and swaps dashes for slashes, e.g. "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy/MM/dd HH:mm". A shorter date string is kept as it is.
                dop_dateTime = dop_dateTime.substring(0,Math.min(16, dop_dateTime.length()));
                dop_dateTime = dop_dateTime.replace("-","/");

                String credit_dateTime = jsonObject.getString("date_of_credit");
                // Trimmed the same way as the payment date: a 19-character value keeps its first
                // 16 characters, and dashes become slashes.
                credit_dateTime = credit_dateTime.substring(0,Math.min(16, credit_dateTime.length()));
                credit_dateTime = credit_dateTime.replace("-","/");



                My_Health my_health = new My_Health();
                my_health.setId(id);
                // My_Health has no field for total_earning, so it goes no further.
                my_health.setPayment_Chg_pin(chgPin);
                // The earning rows reuse the credit setters: FriendlyId goes to the credit
                // friendly ID and recent_earning to the credit amount.
                my_health.setCredit_friendlyID(FriendlyId);
                my_health.setPayment_Status(payment_status);
                my_health.setCredit_amount(recent_earning);
                my_health.setPayment_Transaction_id(payment_id);
                my_health.setPayment_Payment_mode(payment_mode);
                my_health.setPayment_account_number(payment_number);
                my_health.setPayment_Date_of_payment(dop_dateTime);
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
