/*
 * Adapts a list of My_Health patient records to rows inflated from model_my_patient. As the
 * ListView scrolls, getView reuses or inflates a row and writes four fields into it. Those fields
 * are a labelled patient id, the patient name in upper case, the job description and the illness.
 * getCount and getItem read the same list the constructor received.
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

public class CustomAdapter_CurrentJobs extends BaseAdapter {

    Context ctx;
    LayoutInflater inflater;
    ArrayList<My_Health> my_healths;



    public CustomAdapter_CurrentJobs(Context ctx, ArrayList<My_Health> my_healths){
        this.ctx = ctx;
        this.my_healths = my_healths;
        // The inflater is fetched once and reused for every new row.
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
        // Uses the position as the row id, so an id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating only when no recycled view is offered keeps scrolling from building a new row
        // each time.
        if(convertView == null){

            convertView  = inflater.inflate(R.layout.model_my_patient,parent,false);
        }

        TextView my_patient_id = (TextView) convertView.findViewById((R.id.textView63));
        TextView my_patient_name = (TextView) convertView.findViewById(R.id.textView65);
        TextView my_patient_jobDescription = (TextView) convertView.findViewById(R.id.textView64);
        TextView my_patient_illness = (TextView) convertView.findViewById(R.id.textView34);


        My_Health my_health = my_healths.get(position);

        my_patient_id.setText("Patient ID: " + my_health.getMy_patient_id());
        // getMy_patient_name must not return null, or toUpperCase throws; the case mapping uses
        // the default locale.
        my_patient_name.setText(my_health.getMy_patient_name().toUpperCase());
        my_patient_jobDescription.setText(my_health.getMy_patient_job_description());
        // All four fields are set on each call, so a reused row never shows a previous patient's
        // text.
        my_patient_illness.setText(my_health.getMy_patient_illness());

        return convertView;
    }
}
