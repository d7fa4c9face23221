/*
 * Feeds a list view with one model_payment row per My_Health record, showing the request id,
 * amount, account name and number, a paid status and the request and payment dates. getView reuses
 * a recycled row when given one and fills all seven text views from the record at that position.
 * getCount and getItem read the list held from the constructor.
 */
package com.melvovia.homeCareHealthApp.m_UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;

import java.util.ArrayList;

public class CustomAdapter_Payment extends BaseAdapter {

    Context ctx;
    ArrayList<My_Health> my_healths;
    LayoutInflater inflater;

    public CustomAdapter_Payment(Context ctx, ArrayList<My_Health> my_healths) {
        this.ctx = ctx;
        this.my_healths = my_healths;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return my_healths.size();
    }

    @Override
    public Object getItem(int position) {
        return my_healths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.model_payment, parent, false);
        }

        TextView request_id,amount,date_of_request,date_of_payment,payment_name,payment_number,status;

        request_id = (TextView) convertView.findViewById(R.id.tv_payment_textView17);
        amount = (TextView) convertView.findViewById(R.id.tv_payment_amount);
        date_of_request = (TextView) convertView.findViewById(R.id.tv_payment_dateofRequest);
        date_of_payment = (TextView) convertView.findViewById(R.id.tv_payment_dateofPayment);
        payment_name = (TextView) convertView.findViewById(R.id.tv_payment_Name);
        payment_number = (TextView) convertView.findViewById(R.id.tv_payment_number);
        status = (TextView) convertView.findViewById(R.id.tv_payment_status);


        My_Health my_chg = my_healths.get(position);

        // String.valueOf turns the id into text; if getId returns an int, passing it directly
        // would select setText(int), which looks up a string resource instead.
        request_id.setText(String.valueOf(my_chg.getId()));
        // The amount follows the escaped symbol and a space.
        amount.setText("\u20B5 "+my_chg.getPayment_Amount_requested());
        payment_name.setText(my_chg.getPayment_account_name());
        // The status must be non-null; every "0" becomes Not payed and every "1" becomes Payed, so
        // "0" shows as Not payed, "1" as Payed, and text with neither digit passes through
        // unchanged.
        status.setText(my_chg.getPayment_Status().replace("0","Not payed").replace("1","Payed"));
        payment_number.setText(my_chg.getPayment_account_number());
        // Both dates must be non-null. Only the first ten characters are kept; a shorter date
        // is shown as it is.
        date_of_request.setText(my_chg.getPayment_Date_of_request().substring(0,Math.min(10, my_chg.getPayment_Date_of_request().length())));
        date_of_payment.setText(my_chg.getPayment_Date_of_payment().substring(0,Math.min(10, my_chg.getPayment_Date_of_payment().length())));
        return convertView;
    }

}
