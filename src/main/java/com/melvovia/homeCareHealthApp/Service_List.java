/*
 * Shows the ten service icons in a grid and opens a job-list screen for the tapped one. An inner
 * adapter reads the activity's imageIDs array, so grid positions run 0 to 9 in the array's order.
 * The click listener maps those same positions to target activities and intent extras. Positions 0
 * to 8 each start a different activity, and position 9 only shows a toast. The action bar's up
 * arrow acts as back.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

public class Service_List extends AppCompatActivity {

    /**
     * Icon order fixes each grid position. Reordering or adding entries also changes which branch
     * of the click listener a tile triggers, because the listener matches on position, not on the
     * image.
     */
    Integer[] imageIDs = {
            R.drawable.icons_homecare,
            R.drawable.icons_medical_screening,
            R.drawable.icons_school_health,
            R.drawable.icons_hos_appointments,
            R.drawable.icons_mobilelab_ecg,
            R.drawable.icons_diagnostic_appointment,
            R.drawable.icons_pharmacy_errands,
            R.drawable.icons_medical_report,
            R.drawable.icons_ambulance,
            R.drawable.icons_others
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_list);

        // Shows the up arrow in the action bar; a tap on it is handled by onSupportNavigateUp
        // below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ImageAdapter(this));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Each branch passes a display label as serviceType. Positions 1 to 8 also pass a
                // url_path that names a server script and ends with an empty account_type query
                // parameter. Position 0 is the one branch that sends serviceId "1" and no
                // url_path.
                if(position == 0){

                    Intent intent = new Intent(Service_List.this, Jobs_HomeCare.class);
                    intent.putExtra("serviceId", "1");
                    intent.putExtra("serviceType", "Home Care");
                    startActivity(intent);
                }else if(position == 1){

                    Intent intent = new Intent(Service_List.this, Jobs_MedicalScreening.class);
                    intent.putExtra("serviceType", "Medical Screening");
                    intent.putExtra("url_path", "all_jobs_medicalScreening.php?account_type=");
                    startActivity(intent);

                }else if(position == 2){

                    Intent intent = new Intent(Service_List.this, Jobs_SchoolHealth.class);
                    intent.putExtra("serviceType", "School Health");
                    intent.putExtra("url_path", "all_jobs_schoolHealth.php?account_type=");
                    startActivity(intent);

                }else if(position == 3){

                    Intent intent = new Intent(Service_List.this, Jobs_HospitalAppointment.class);
                    intent.putExtra("serviceType", "Hospital Appointment");
                    intent.putExtra("url_path", "all_jobs_hospitalAppointment.php?account_type=");
                    startActivity(intent);

                }else if(position == 4){

                    Intent intent = new Intent(Service_List.this, Jobs_MobileLab.class);
                    intent.putExtra("serviceType", "Mobile Lab & ECG");
                    intent.putExtra("url_path", "all_jobs_mobileLab.php?account_type=");
                    startActivity(intent);

                }else if(position == 5){

                    Intent intent = new Intent(Service_List.this, Jobs_DiagnosticAppointment.class);
                    intent.putExtra("serviceType", "Diagnostic Appointment");
                    intent.putExtra("url_path", "all_jobs_diagnosisAppointment.php?account_type=");
                    startActivity(intent);

                }else if(position == 6){

                    Intent intent = new Intent(Service_List.this, Jobs_PharmacyErrands.class);
                    intent.putExtra("serviceType", "Pharmacy Errands");
                    intent.putExtra("url_path", "all_jobs_pharmacyErrands.php?account_type=");
                    startActivity(intent);

                }else if(position == 7){

                    Intent intent = new Intent(Service_List.this, Jobs_MedicalReport.class);
                    intent.putExtra("serviceType", "Medical Report");
                    intent.putExtra("url_path", "all_jobs_medicalReports.php?account_type=");
                    startActivity(intent);

                }else if(position == 8){

                    Intent intent = new Intent(Service_List.this, Jobs_Ambulance.class);
                    intent.putExtra("serviceType", "Ambulance");
                    intent.putExtra("url_path", "all_jobs_ambulance.php?account_type=");
                    startActivity(intent);
                }else if(position == 9){

                    // The last tile has no target screen, so tapping it only shows a short toast
                    // and stays here.
                    Toast.makeText(Service_List.this, "Coming soon ...", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * Inner (non-static) class so it can read the enclosing activity's imageIDs, giving one grid
     * item per icon.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;

        public ImageAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            return imageIDs.length;
        }

        public Object getItem(int position) {
            // The item is just its position, boxed as an Integer; the click listener works from
            // the position directly and never calls this.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Recycles convertView when the grid hands one back, so only a newly created view gets
            // size, scaling and padding, and every call then sets the icon for its position.
            if (convertView == null) {
                imageView = new ImageView(context);
                // Fixed 400 by 400 pixel cells; CENTER_CROP fills the cell and trims whatever part
                // of the icon overflows it.
                imageView.setLayoutParams(new GridView.LayoutParams(400, 400));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(4, 4, 4, 4);
            } else {
                imageView = (ImageView) convertView;
            }

            imageView.setImageResource(imageIDs[position]);
            return imageView;
        }
    }
    /**
     * Makes the up arrow behave like back, and returning true tells the support library the
     * navigation was handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
