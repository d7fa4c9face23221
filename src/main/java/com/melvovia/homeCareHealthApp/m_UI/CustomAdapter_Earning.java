/*
 * Maps a list of My_Health earning records onto rows inflated from model_earning. For each
 * position, getView reuses or inflates a row and fills nine text views. Each record supplies both
 * credit fields (job id, amount, date of earning) and payment fields (status, transaction id,
 * mode, account number, payment date) to the same row. Dates and amounts are shown exactly as the
 * getters return them, with no trimming or prefix.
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

public class CustomAdapter_Earning extends BaseAdapter {

    Context ctx;
    LayoutInflater inflater;
    ArrayList<My_Health> my_healths;

    public CustomAdapter_Earning( Context ctx, ArrayList<My_Health> my_healths){
          this.ctx = ctx;
        this.my_healths = my_healths;
        // Fetched once and reused for every row this adapter inflates.
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return my_healths.size();
    }

    @Override
    public Object getItem(int position) {
        return my_healths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not the record ids shown in each row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView triggers inflation; a recycled row keeps its views and gets
        // fresh text below.
        if(convertView == null){

            convertView  = inflater.inflate(R.layout.model_earning,parent,false);
        }

        TextView earning_id = (TextView) convertView.findViewById(R.id.textView17);
        TextView payment_status = (TextView)convertView.findViewById(R.id.tv_earn_payment_status);
        TextView job_id= (TextView) convertView.findViewById(R.id.tv_earn_job_id);
        TextView job_amount = (TextView) convertView.findViewById(R.id.tv_earn_job_amount);
        TextView earn_payment_id= (TextView) convertView.findViewById(R.id.tv_earn_payment_id);
        TextView payment_mode = (TextView) convertView.findViewById(R.id.tv_earn_payment_mode);
        TextView paid_number = (TextView)convertView.findViewById(R.id.tv_earn_numberpaidto);
        TextView date_pmt = (TextView) convertView.findViewById(R.id.tv_earn_dateofpayment);
        TextView date_earn = (TextView)convertView.findViewById(R.id.tv_earn_dateofearning);

        My_Health my_earning = my_healths.get(position);

        // String.valueOf is needed because getId is passed to setText as a number here, and
        // TextView.setText(int) would treat it as a string resource id.
        earning_id.setText(String.valueOf(my_earning.getId()));
        payment_status.setText(my_earning.getPayment_Status());
        // The job id shown is the credit's friendly id, not the record id set above.
        job_id.setText(my_earning.getCredit_friendlyID());
        job_amount.setText(my_earning.getCredit_amount());
        earn_payment_id.setText(my_earning.getPayment_Transaction_id());
        payment_mode.setText(my_earning.getPayment_Payment_mode());
        paid_number.setText(my_earning.getPayment_account_number());
        date_pmt.setText(my_earning.getPayment_Date_of_payment());
        // Every field is written on every call, so no stale text from a recycled row survives.
        date_earn.setText(my_earning.getCredit_date());

        return convertView;
    }
}
