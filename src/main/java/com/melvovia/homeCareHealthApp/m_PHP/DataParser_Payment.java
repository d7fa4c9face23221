/*
 * Parses a JSON array of payment requests on a background thread and shows them in a ListView. The
 * constructor stores the context, the raw JSON and the target list. When the task runs,
 * onPreExecute shows a loading dialog, then doInBackground fills my_healths through parseData.
 * onPostExecute then dismisses the dialog and either binds a CustomAdapter_Payment over that list
 * or shows a toast. parseData returns 1 or 0 as a success flag, and that flag is all onPostExecute
 * checks.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_Payment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_Payment extends AsyncTask<Void,Void,Integer> {
    Context ctx;
    ProgressDialog progressDialog;
    String jsonData;
    ListView listView;
    /**
     * Written on the background thread in parseData and read on the UI thread in onPostExecute;
     * the adapter is handed this same list object.
     */
    ArrayList<My_Health> my_healths = new ArrayList<>();


    public DataParser_Payment(Context ctx, String jsonData, ListView listView){

        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Built on the UI thread before parsing starts so that onPostExecute can dismiss it; ctx
        // must be able to host a dialog.
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs off the UI thread; the int from parseData is boxed into the Integer that
        // onPostExecute receives.
        return this.parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        progressDialog.dismiss();
        // 0 means a JSONException was caught. An input of "[]" returns 1, so the list gets an
        // adapter with zero rows and no toast appears.
        if(result == 0){

            Toast.makeText(ctx,"No records available",Toast.LENGTH_SHORT).show();
        }else{

            CustomAdapter_Payment adapter = new CustomAdapter_Payment(ctx,my_healths);
            listView.setAdapter(adapter);
        }
    }

    private int parseData(){
        try{

            // Throws JSONException when jsonData is not a JSON array, so control goes straight to
            // the catch and nothing is added.
            JSONArray jsonArray = new JSONArray(jsonData);

            // Reached only once the text has parsed as an array.
            my_healths.clear();
            for(int i = 0; i<jsonArray.length();i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each getInt or getString throws JSONException when its key is absent. One
                // incomplete record therefore makes the whole call return 0 and nothing is shown,
                // even if earlier records were already added.
                int id = jsonObject.getInt("id");

                String chg_pin = jsonObject.getString("CHG_Pin");
                String chg_name = jsonObject.getString("CHG_Name");
                String ghs_pin = jsonObject.getString("GHS_Pin");
                String amount_requested = jsonObject.getString("AmountRequested");
                String payment_mode = jsonObject.getString("PaymentMode");
                String network = jsonObject.getString("Network");
                String payment_account_number = jsonObject.getString("PaymentAccountNumber");
                String payment_account_name = jsonObject.getString("PaymentAccountName");
                String status = jsonObject.getString("PaymentStatus");
                String date_of_request = jsonObject.getString("DateOfRequest");
                String date_of_payment = jsonObject.getString("DateOfPayment");

                // Only the first 16 characters are kept, so a 19-character value loses its last 3.
                // A shorter date (an unpaid request's may be empty) is kept as it is.
                date_of_request = date_of_request.substring(0,Math.min(16, date_of_request.length())); //potion of string to delete extra chars
                date_of_payment = date_of_payment.substring(0,Math.min(16, date_of_payment.length())); //potion of string to delete extra chars

                // Runs after trimming, so a value shaped "YYYY-MM-DD HH:MM:SS" ends as "YYYY/MM/DD
                // HH:MM". Every hyphen in the kept part is replaced, not just the date separators.
                date_of_request = date_of_request.replace("-","/");
                date_of_payment = date_of_payment.replace("-","/");


                My_Health my_healthObject = new My_Health();

                my_healthObject.setId(id);
                my_healthObject.setPayment_Chg_pin(chg_pin);
                my_healthObject.setPayment_Chg_name(chg_name);
                my_healthObject.setPayment_Ghs_pin(ghs_pin);
                my_healthObject.setPayment_Amount_requested(amount_requested);
                my_healthObject.setPayment_Payment_mode(payment_mode);
                my_healthObject.setPayment_Network(network);
                my_healthObject.setPayment_account_number(payment_account_number);
                my_healthObject.setPayment_account_name(payment_account_name);
                my_healthObject.setPayment_Status(status);
                my_healthObject.setPayment_Date_of_request(date_of_request);
                my_healthObject.setPayment_Date_of_payment(date_of_payment);

                my_healths.add(my_healthObject);
            }
            // Reached only when every element parsed.
            return 1;

        }catch(JSONException e){

            e.printStackTrace();
        }
        return 0;
    }
}
