/*
 * Second screen of a home-care request. It takes the patient details from the previous screen's
 * intent extras and lets the user tick diagnosis checkboxes. On the next button it forwards those
 * details to Request_HomeCare_StepThree, together with a comma-joined list of the ticked labels.
 * onCreate binds the widgets and reads the extras into fields. A click runs REQUEST_STEP_TWO,
 * which calls buildCheckBoxResult before filling the outgoing intent.
 */
package com.melvovia.homeCareHealthApp.health_requests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.melvovia.homeCareHealthApp.R;

public class Request_HomeCare_StepTwo extends AppCompatActivity {

    /**
     * buildCheckBoxResult visits these in its own fixed order, not the order declared here, so the
     * joined list follows that order.
     */
    CheckBox cBox_diabetes,cBox_hypertension,cBox_stroke,cBox_oldAge,cBox_woundDressing,cBox_other,cBox_catheterCare
    ,cBox_grooming,cBox_nannyServices,cBox_physiotherapy,cBox_psychiatric;

    /**
     * Holds the ticked labels joined by commas. It is current only right after buildCheckBoxResult
     * runs, and is empty when nothing is ticked.
     */
    String checkBoxResult = "";

    Button nextButton;

    /**
     * Reassigned in every onCreate, so it points to the most recently created step-two screen.
     */
    public static Activity requestHomeCareStepTwo;


    /**
     * Patient details from the previous screen. getStringExtra gives null for any key the caller
     * did not set, and these values are forwarded unchanged.
     */
    String patientName;
    String phoneNumber;
    String age;
    String sex;
    String location;
    String note;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_home_care_step_two);
        setTitle("Diagnosis ");

        //Enable back button on the App bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Initialize widgets
        cBox_diabetes = (CheckBox) findViewById(R.id.cb_RHCST_diabetes);
        cBox_hypertension = (CheckBox) findViewById(R.id.cb_RHCST_hypertension);
        cBox_stroke = (CheckBox) findViewById(R.id.cb_RHCST_stroke);
        cBox_oldAge = (CheckBox) findViewById(R.id.cb_RHCST_oldAge);
        cBox_woundDressing = (CheckBox) findViewById(R.id.cb_RHCST_woundDressing);
        cBox_other = (CheckBox) findViewById(R.id.cb_RHCST_other);
        cBox_catheterCare = (CheckBox) findViewById(R.id.cb_RHCST_catheterCare);
        cBox_grooming = (CheckBox) findViewById(R.id.cb_RHCST_grooming);
        cBox_physiotherapy = (CheckBox) findViewById(R.id.cb_RHCST_physiotherapy);
        cBox_nannyServices = (CheckBox) findViewById(R.id.cb_RHCST_nannyServices);
        cBox_psychiatric = (CheckBox) findViewById(R.id.cb_RHCST_psychiatric);
        //Get the instance for this class
        requestHomeCareStepTwo = this;

        //initialize buttons
        nextButton = (Button) findViewById(R.id.buttonRHCTtwo);

        //Get what was passed to this activity from the previous screen
        patientName = getIntent().getStringExtra("patientName");
        age = getIntent().getStringExtra("age");
        sex = getIntent().getStringExtra("sex");
        location = getIntent().getStringExtra("location");
        note = getIntent().getStringExtra("note");
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                REQUEST_STEP_TWO();
            }
        });
    }


    /**
     * Appends each ticked label, with a comma before every box except diabetes, then trims the
     * leading comma. Clearing the field first stops a second press from duplicating labels.
     * Example with labels S and G: only stroke and grooming ticked gives ",S,G", which is trimmed
     * to "S,G". With diabetes labelled D and stroke ticked, the result is "D,S" and needs no trim.
     */
    public void buildCheckBoxResult(){
        checkBoxResult = "";
        if(cBox_diabetes.isChecked()){
            checkBoxResult += cBox_diabetes.getText();
        }
        if(cBox_hypertension.isChecked()){
            checkBoxResult += ","+cBox_hypertension.getText();
        }
        if(cBox_stroke.isChecked()){
            checkBoxResult += ","+cBox_stroke.getText();
        }

        if(cBox_oldAge.isChecked()){
            checkBoxResult += ","+cBox_oldAge.getText();
        }
        if(cBox_woundDressing.isChecked()){
            checkBoxResult += ","+cBox_woundDressing.getText();
        }
        if(cBox_other.isChecked()){
            checkBoxResult += ","+cBox_other.getText();
        }
        if(cBox_catheterCare.isChecked()){
            checkBoxResult += ","+cBox_catheterCare.getText();
        }
        if(cBox_grooming.isChecked()){
            checkBoxResult += ","+cBox_grooming.getText();
        }
        if(cBox_physiotherapy.isChecked()){
            checkBoxResult += ","+cBox_physiotherapy.getText();
        }
        if(cBox_nannyServices.isChecked()){
            checkBoxResult += ","+cBox_nannyServices.getText();
        }
        if(cBox_psychiatric.isChecked()){
            checkBoxResult += ","+cBox_psychiatric.getText();
        }
        // With the first box unchecked the list would begin with a comma.
        if(checkBoxResult.startsWith(",")){
            checkBoxResult = checkBoxResult.substring(1);
        }

    }
    /**
     * buildCheckBoxResult must run before putExtra, or serviceType would carry the previous
     * selection or the initial empty string. The other six extras reuse the keys they were read
     * with.
     */
    public void REQUEST_STEP_TWO() {
        buildCheckBoxResult();
        //Put extra that will be passed to the next screen
        Intent i = new Intent(Request_HomeCare_StepTwo.this, Request_HomeCare_StepThree.class);
        i.putExtra("patientName",patientName);
        i.putExtra("phoneNumber",phoneNumber);
        i.putExtra("age",age);
        i.putExtra("sex",sex);
        i.putExtra("location",location);
        i.putExtra("note",note);
        i.putExtra("serviceType",checkBoxResult);
        startActivity(i);

    }

    /**
     * Handles the app-bar up arrow enabled in onCreate by delegating to back navigation. Returning
     * true marks the event handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
