/*
 * Shows one patient record that the launching screen passes entirely as intent extras. onCreate
 * reads the extras and turns the numeric rating into a condition sentence. It then shows or hides
 * a record image loaded with Picasso and fills the text views and the rating bar. The only network
 * work here is that image download.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class View_Patient_Record extends AppCompatActivity {

    TextView TV_illnessName;
    TextView TV_respondantName;
    TextView TV_management_plan;
    TextView TV_vitals;
    TextView TV_assessment;
    TextView TV_medication;
    TextView TV_assignedTask;
    TextView TV_additionalInterventions;
    TextView TV_keyFinding;
    TextView TV_rating;
    ImageView imageView;
    RatingBar ratingBar;
    String illness_patient_name;
    String illness_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_patient_record);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TV_illnessName = (TextView) findViewById(R.id.textView52);
        TV_respondantName = (TextView) findViewById(R.id.textView54);
        TV_management_plan = (TextView) findViewById(R.id.textView62);
        TV_vitals = (TextView) findViewById(R.id.textView60);
        TV_assessment = (TextView) findViewById(R.id.textView56);
        TV_medication = (TextView) findViewById(R.id.textView58);
        TV_assignedTask = (TextView) findViewById(R.id.textView71);
        TV_keyFinding = (TextView) findViewById(R.id.textView69);
        TV_additionalInterventions = (TextView) findViewById(R.id.textView73);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar_view_patient);
        imageView = (ImageView) findViewById(R.id.imageView);
        TV_rating = (TextView) findViewById(R.id.textView74);

        // Every extra is a String. A missing one is null, which TextView.setText shows as an empty
        // view.
        Intent details = getIntent();

        String illness_name = details.getStringExtra("illness_name");
        String illness_patient_id = details.getStringExtra("illness_patient_id");
        illness_patient_name = details.getStringExtra("illness_patient_name");
        String illness_respondant_id = details.getStringExtra("illness_respondant_id");
        String illness_respondant_name = details.getStringExtra("illness_respondant_name");
        String illness_management_plan = details.getStringExtra("illness_management_plan");
        String illness_vitals = details.getStringExtra("illness_vitals");
        String illness_assessment = details.getStringExtra("illness_assessment");
        String illness_medication = details.getStringExtra("illness_medication");
        String illness_date = details.getStringExtra("illness_date");
        String illness_job_description = details.getStringExtra("illness_job_description");
        String illness_assigned_task = details.getStringExtra("illness_assigned_task");
        String illness_key_findings = details.getStringExtra("illness_key_findings");
        String illness_additional_intervention  = details.getStringExtra("illness_additional_intervention");
        String illness_rating  = details.getStringExtra("illness_rating");
        illness_image = details.getStringExtra("illness_image");
        String illness_image_path = details.getStringExtra("illness_image_path");


        // illness_rating must be present and numeric. Float.parseFloat throws a
        // NullPointerException for null and a NumberFormatException for text like "good", either
        // of which ends onCreate. Only the whole values 1 to 5 get a sentence; "2.5" or "0"
        // matches no branch and leaves the layout's own text in TV_rating.
        if(Float.parseFloat(illness_rating) == 1.0f){

            TV_rating.setText(" Patient's condition is ill");

        }else if(Float.parseFloat(illness_rating) == 2.0f){

            TV_rating.setText(" Patient is fairly stable");

        } else if(Float.parseFloat(illness_rating) == 3.0f){

            TV_rating.setText(" Patient is stable");

        }else if(Float.parseFloat(illness_rating) == 4.0f){

            TV_rating.setText(" Patient is well");

        }else if(Float.parseFloat(illness_rating) == 5.0f){

            TV_rating.setText(" Patient has recovered");

        }


        // No image extra, an empty string or the literal text "null" counts as no image and hides the view.
        if(illness_image == null || illness_image.isEmpty() || "null".equals(illness_image)){

            // GONE also frees the image's space in the layout, unlike INVISIBLE.
            imageView.setVisibility(View.GONE);

        }else{
            imageView.setVisibility(View.VISIBLE);
            // The URL is the path extra followed directly by the file name, so path "img/" and
            // name "r1.jpg" give "img/r1.jpg"; the path must carry its own trailing slash. Picasso
            // loads it in the background and fills the view when done.
            Picasso.with(this).load(illness_image_path + illness_image).into(imageView);
            // This branch fills the same views as the code after the if and then returns early, so
            // both paths end with the same text and rating; a change to one block has to be copied
            // to the other.
            TV_illnessName.setText(illness_name);
            TV_respondantName.setText(illness_respondant_name);
            TV_management_plan.setText(illness_management_plan);
            TV_vitals.setText(illness_vitals);
            TV_assessment.setText(illness_assessment);
            TV_medication.setText(illness_medication);
            TV_assignedTask.setText(illness_assigned_task);
            TV_additionalInterventions.setText(illness_additional_intervention);
            TV_keyFinding.setText(illness_key_findings);
            // setRating gets the same parsed value used for the sentence above, so the bar and the
            // text agree for 1 to 5.
            ratingBar.setRating(Float.parseFloat(illness_rating));
            return;

        }
        // Reached only when the image is hidden; otherwise the branch above has already returned.
        TV_illnessName.setText(illness_name);
        TV_respondantName.setText(illness_respondant_name);
        TV_management_plan.setText(illness_management_plan);
        TV_vitals.setText(illness_vitals);
        TV_assessment.setText(illness_assessment);
        TV_medication.setText(illness_medication);
        TV_assignedTask.setText(illness_assigned_task);
        TV_additionalInterventions.setText(illness_additional_intervention);
        TV_keyFinding.setText(illness_key_findings);
        ratingBar.setRating(Float.parseFloat(illness_rating));

    }
    /**
     * The up arrow behaves like back, and returning true marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
