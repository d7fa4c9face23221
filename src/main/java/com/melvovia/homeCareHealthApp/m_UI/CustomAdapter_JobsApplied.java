/*
 * Feeds a list view with one model_applied_jobs row per My_Health record, showing the job
 * description in capitals, the illness, the status text and date, and a button coloured by status.
 * getView reuses a recycled row when given one, fills its text views from the record at that
 * position and then picks the button background from the status. getCount and getItem read the
 * same list held from the constructor.
 */
package com.melvovia.homeCareHealthApp.m_UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvovia.homeCareHealthApp.R;
import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;

import java.util.ArrayList;

public class CustomAdapter_JobsApplied extends BaseAdapter {

    Context ctx;
    ArrayList<My_Health> my_healths;
    LayoutInflater inflater;

    public CustomAdapter_JobsApplied(Context ctx, ArrayList<My_Health> my_healths) {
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
            convertView = inflater.inflate(R.layout.model_applied_jobs, parent, false);
        }

        TextView applied_job_requestby,illness,status,date_time;
        RatingBar rating_status;
        Button btn_status;

        applied_job_requestby = (TextView) convertView.findViewById(R.id.textView9);
        illness = (TextView) convertView.findViewById(R.id.textView10);
        status = (TextView) convertView.findViewById(R.id.textView11);
        date_time = (TextView) convertView.findViewById(R.id.textView33);
        // The rating bar is looked up but nothing below sets it.
        rating_status = (RatingBar)convertView.findViewById(R.id.ratingBar_jobStatus);
        btn_status = (Button)convertView.findViewById(R.id.button23) ;


        My_Health my_health = my_healths.get(position);

        // The description must be non-null because it is upper-cased before display.
        applied_job_requestby.setText(my_health.getJobStatus_jobDescription().toUpperCase());
        illness.setText(my_health.getJobStatus_illness());
        status.setText("Status : "+my_health.getJobStatus_status());
        date_time.setText(my_health.getJobStatus_date());
        // The status must be non-null and is matched exactly and case-sensitively: Pending gives
        // yellow, Approved the primary colour, Completed blue and Declined the red resource; any
        // other status leaves the button background unchanged.
        if(my_health.getJobStatus_status().equals("Pending")){
            btn_status.setBackgroundResource(R.color.Yellow);
        }else if(my_health.getJobStatus_status().equals("Approved")){
            btn_status.setBackgroundResource(R.color.colorPrimary);
        }else if(my_health.getJobStatus_status().equals("Completed")){
            btn_status.setBackgroundResource(R.color.Blue);
        }else if(my_health.getJobStatus_status().equals("Declined")){
            btn_status.setBackgroundResource(R.color.ToastRed);
        }
        return convertView;
    }

}
