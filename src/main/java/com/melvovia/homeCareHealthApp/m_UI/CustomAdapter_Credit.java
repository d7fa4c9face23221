/*
 * Binds a list of My_Health credit records to rows inflated from model_credit for a ListView. The
 * platform calls getCount and getView as the list scrolls. For each position, getView reuses or
 * inflates a row and fills five text views from the record: id, amount, patient name, job
 * description and a shortened date.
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

public class CustomAdapter_Credit extends BaseAdapter {

    Context ctx;
    LayoutInflater inflater;
    ArrayList<My_Health> my_healths;

    public CustomAdapter_Credit( Context ctx, ArrayList<My_Health> my_healths){
          this.ctx = ctx;
        this.my_healths = my_healths;
        // Obtained once here and reused for every row that must be inflated.
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return my_healths.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return my_healths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow list order rather than the record's own
        // id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text view below is overwritten so stale values
        // from its previous position do not remain.
        if(convertView == null){

            convertView  = inflater.inflate(R.layout.model_credit,parent,false);
        }

        TextView credit_id = (TextView) convertView.findViewById(R.id.credit_textView17);
        TextView amount = (TextView) convertView.findViewById(R.id.tv_credit_job_amount);
        TextView date = (TextView) convertView.findViewById(R.id.tv_credit_dateofearning);
        TextView patient_name = (TextView) convertView.findViewById(R.id.tv_credit_patientName);
        TextView jobDescription = (TextView) convertView.findViewById(R.id.tv_credit_jobDescription);

        My_Health my_credit = my_healths.get(position);

        credit_id.setText(String.valueOf(my_credit.getId()));
        // Prefixes the amount with the currency sign and a space.
        amount.setText("₵ " +my_credit.getCredit_amount());
        patient_name.setText(String.valueOf(my_credit.getCredit_patient_name()));
        jobDescription.setText(my_credit.getCredit_jobDescription());

        String datetemp = my_credit.getCredit_date();
        // Shows the first 10 characters of the date; a shorter one is shown as it is.
        date.setText(datetemp.substring(0, Math.min(10, datetemp.length())));


        return convertView;
    }
}
