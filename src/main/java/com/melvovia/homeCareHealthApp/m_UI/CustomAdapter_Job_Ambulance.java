/*
 * Adapts a list of My_Health job offers for ambulance work to ListView rows inflated from the
 * shared model_jobs layout. getView reuses a recycled row when one is given, otherwise it inflates
 * one. It then fills five labelled text views with the job's interest, patient state, location,
 * payable amount and creation date. getCount, getItem and getItemId all work from the list passed
 * to the constructor.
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

public class CustomAdapter_Job_Ambulance extends BaseAdapter {

    Context ctx;
    LayoutInflater inflater;
    ArrayList<My_Health> my_healths;

    public CustomAdapter_Job_Ambulance( Context ctx, ArrayList<My_Health> my_healths){
         this.ctx = ctx;
        this.my_healths = my_healths;
        // One inflater, fetched here, serves every row created later.
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return my_healths.size();
    }

    @Override
    public Object getItem(int position) {
        // position must be in 0 to getCount()-1, or the list throws.
        return my_healths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation; the five setText calls below overwrite all the text they
        // show.
        if(convertView == null){

            convertView  = inflater.inflate(R.layout.model_jobs,parent,false);
        }

        TextView job_location = (TextView) convertView.findViewById((R.id.textView8));
        TextView job_patientstate = (TextView)convertView.findViewById(R.id.textView12);
        TextView job_interest = (TextView) convertView.findViewById(R.id.textView26);
        TextView job_payment = (TextView) convertView.findViewById(R.id.textView39);
        TextView job_createdon = (TextView)convertView.findViewById(R.id.textView13);

        My_Health my_health = my_healths.get(position);
        job_interest.setText("For : " +my_health.getJob_interest());
        job_patientstate.setText("Patient State : " +my_health.getJob_StateOfPatient());
        job_location.setText("Location : " +my_health.getJob_location());
        // Renders as "GHS <amount> payable", for example "GHS 50 payable" when getJob_amount
        // returns "50".
        job_payment.setText("GHS " +my_health.getJob_amount()+" payable");
        // The creation date is shown unchanged, without the trimming the parsers apply to dates.
        job_createdon.setText(my_health.getJob_date_created());

        return convertView;
    }
}
