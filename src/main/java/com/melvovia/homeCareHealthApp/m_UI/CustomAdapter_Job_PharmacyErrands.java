/*
 * Feeds a list view from a list of My_Health records, one model_jobs row per record, with who the
 * job is for, the drug prescription, the location, the service and the creation date. The
 * constructor keeps the caller's list and an inflater; getView fills a new or recycled row from
 * the record at the given position, while getCount and getItem read the same list.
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

public class CustomAdapter_Job_PharmacyErrands extends BaseAdapter {

    Context ctx;
    ArrayList<My_Health> my_healths;
    LayoutInflater inflater;

    public CustomAdapter_Job_PharmacyErrands(Context ctx, ArrayList<My_Health> my_healths) {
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
            // A row is inflated only when none is offered for reuse; otherwise the recycled row's
            // text is overwritten below.
            convertView = inflater.inflate(R.layout.model_jobs, parent, false);
        }

        TextView address,job_description,interest,amount,date_time;

        address = (TextView)convertView.findViewById(R.id.textView8);
        job_description = (TextView)convertView.findViewById(R.id.textView12);
        interest = (TextView)convertView.findViewById(R.id.textView26);
        amount = (TextView)convertView.findViewById(R.id.textView39);
        date_time = (TextView)convertView.findViewById(R.id.textView13);


        My_Health my_health = my_healths.get(position);

        interest.setText("For : "+my_health.getJob_interest());
        // The description view carries the prescription for this kind of job.
        job_description.setText("Prescription : "+my_health.getJob_drugPrescription());
        address.setText("Location : "+my_health.getJob_location());
        // The view named amount shows the service here, so this row has no price line.
        amount.setText("Service : "+my_health.getJob_service());
        date_time.setText(my_health.getJob_date_created());

        return convertView;
    }

}
