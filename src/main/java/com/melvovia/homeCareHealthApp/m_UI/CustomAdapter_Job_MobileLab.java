/*
 * Feeds a list view from a list of My_Health records, one model_jobs row per record, with who the
 * job is for, the service, the location, the amount payable and the creation date. The constructor
 * keeps the caller's list and an inflater from the context; getCount, getItem and getView all
 * index that same list, so a position outside it throws.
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

public class CustomAdapter_Job_MobileLab extends BaseAdapter {

    Context ctx;
    ArrayList<My_Health> my_healths;
    LayoutInflater inflater;

    public CustomAdapter_Job_MobileLab(Context ctx, ArrayList<My_Health> my_healths) {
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
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.model_jobs, parent, false);
        }

        TextView address,job_description,interest,amount,date_time;

        // The views are looked up again on every call, since nothing is cached on the row; the ids
        // must exist in model_jobs or the casts return null views.
        address = (TextView)convertView.findViewById(R.id.textView8);
        job_description = (TextView)convertView.findViewById(R.id.textView12);
        interest = (TextView)convertView.findViewById(R.id.textView26);
        amount = (TextView)convertView.findViewById(R.id.textView39);
        date_time = (TextView)convertView.findViewById(R.id.textView13);


        My_Health my_health = my_healths.get(position);

        interest.setText("For : "+my_health.getJob_interest());
        job_description.setText("Service : "+my_health.getJob_service());
        address.setText("Location : "+my_health.getJob_location());
        // Prefixes the amount with GHS and adds payable, so 20 shows as "GHS 20 payable".
        amount.setText("GHS "+my_health.getJob_amount()+" payable");
        date_time.setText(my_health.getJob_date_created());

        return convertView;
    }

}
