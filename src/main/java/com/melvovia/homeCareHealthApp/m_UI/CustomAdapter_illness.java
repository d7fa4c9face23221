/*
 * Feeds a list view with one model_illness row per My_Health record, showing the illness name,
 * respondent, management plan, vitals, assessment, medication and date. The constructor keeps the
 * caller's list and an inflater; getView reuses a recycled row when one is passed in and writes
 * all seven text views from the record at the requested position, while getCount and getItem read
 * the same list.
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

public class CustomAdapter_illness extends BaseAdapter {

    Context ctx;
    ArrayList<My_Health> my_healths;
    LayoutInflater inflater;

    public CustomAdapter_illness(Context ctx, ArrayList<My_Health> my_healths) {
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
        // The id is the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated from model_illness only when no recycled row is offered.
            convertView = inflater.inflate(R.layout.model_illness, parent, false);
        }

        TextView vitals,assessment,medication,date_time,illness_name,respondant_name,management_plan;

        vitals = (TextView) convertView.findViewById(R.id.textView48);
        assessment = (TextView) convertView.findViewById(R.id.textView49);
        medication = (TextView) convertView.findViewById(R.id.textView42);
        date_time = (TextView) convertView.findViewById(R.id.tv_illness_date);

        illness_name = (TextView) convertView.findViewById(R.id.textView31);
        respondant_name = (TextView) convertView.findViewById(R.id.textView45);
        management_plan = (TextView) convertView.findViewById(R.id.textView47);

        // Each field below is written on every call, so a reused row shows only the current
        // record's values.
        My_Health my_health = my_healths.get(position);

        vitals.setText(my_health.getIllness_vitals());
        assessment.setText(my_health.getIllness_assessment());
        medication.setText(my_health.getIllness_medication());
        date_time.setText(my_health.getIllness_date());

        illness_name.setText(my_health.getIllness_name());
        respondant_name.setText(my_health.getIllness_respondant_name());
        management_plan.setText(my_health.getIllness_management_plan());

        // Returns the same view it filled, whether newly inflated or recycled.
        return convertView;
    }

}
