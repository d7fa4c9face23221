/*
 * Collects the patient's name, age, sex, address, phone and next-of-kin details on the first of
 * three request screens, then forwards them to step two. The Next button runs REQUEST_STEP_ONE,
 * which reads every text field, stops at the first empty one with a toast, and otherwise packs the
 * values into intent extras. Sex is not read from the views at that point; the radio group
 * listener stores it in a field as soon as a button is checked.
 */
package com.melvovia.homeCareHealthApp.health_requests;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.R;

public class Request_HomeCare_StepOne extends AppCompatActivity {

    /**
     * Set to the live instance in onCreate so the final step can finish this screen once the
     * request is accepted.
     */
    public static Activity requestHomeCareStepOne;

    Button nextButton;

    RadioGroup RG_Gender;
    RadioButton RB_male, RB_female;

    EditText patientNameEditText, ageEditText, locationEditText;
    EditText patientContactEditText, patientNOKNameEditText, patientNOKContactEditText, patientNOKRelationshipEditText;

    /**
     * Filled from the views on each Next tap, except sex, which comes from the radio listener and
     * stays null until a button is checked.
     */
    String patientName, age, sex, location, patientContact, patientNOKName, patientNOKContact, patientNOKRelationship;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_home_care_step_one);
        setTitle("Request Home Care Service");
        requestHomeCareStepOne = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RG_Gender = (RadioGroup) findViewById(R.id.radio_RHCSO_Sex);
        RB_male = (RadioButton) findViewById(R.id.radioRHCSOMale);
        RB_female = (RadioButton) findViewById(R.id.radioRHCSOFemale);

        patientNameEditText = (EditText) findViewById(R.id.editTextRHCSO_patientName);
        ageEditText = (EditText) findViewById(R.id.editTextRHCSO_age);
        locationEditText = (EditText) findViewById(R.id.editTextRHCSO_address);
        patientContactEditText = (EditText) findViewById(R.id.editTextRHCSO_patientContact);
        patientNOKNameEditText = (EditText) findViewById(R.id.editTextRHCSO_nextOfKinName);
        patientNOKContactEditText = (EditText) findViewById(R.id.editTextRHCSO_nextOfKinContact);
        patientNOKRelationshipEditText = (EditText) findViewById(R.id.editTextRHCSO_nextOfKinRelationship);

        nextButton = (Button) findViewById(R.id.buttonRHCTO);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                REQUEST_STEP_ONE();
            }
        });


        RG_Gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is looked up in the group, and that button's label text becomes
                // sex, so the value sent is whatever caption the layout shows.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
                sex = radioButton.getText().toString();

            }
        });


    }


    /**
     * Reads all seven text fields before checking any, then validates them in form order.
     */
    public void REQUEST_STEP_ONE() {
        patientName = patientNameEditText.getText().toString();
        age = ageEditText.getText().toString();
        location = locationEditText.getText().toString();
        patientContact = patientContactEditText.getText().toString();
        patientNOKContact = patientNOKContactEditText.getText().toString();
        patientNOKName = patientNOKNameEditText.getText().toString();
        patientNOKRelationship = patientNOKRelationshipEditText.getText().toString();



        // Only an exactly empty string fails, so a field holding only spaces passes. Age is not
        // checked for being a number, and sex is not checked, so a request with no gender chosen
        // continues with sex null.
        if (patientName.equals("")) {
            Toast.makeText(Request_HomeCare_StepOne.this, "Please provide patient's name ", Toast.LENGTH_SHORT).show();
            return;
        }

        if (age.equals("")) {
            Toast.makeText(Request_HomeCare_StepOne.this, "Please provide patient's age", Toast.LENGTH_SHORT).show();
            return;
        }

        if (location.equals("")) {
            Toast.makeText(Request_HomeCare_StepOne.this, "Please provide address or GPS location", Toast.LENGTH_SHORT).show();
            return;
        }

        if (patientContact.equals("")) {
            Toast.makeText(Request_HomeCare_StepOne.this, "Please provide patient's phone number", Toast.LENGTH_SHORT).show();
            return;
        }

        if (patientNOKName.equals("")) {
            Toast.makeText(Request_HomeCare_StepOne.this, "Please provide next of kin's name ", Toast.LENGTH_SHORT).show();
            return;
        }

        if (patientNOKContact.equals("")) {
            Toast.makeText(Request_HomeCare_StepOne.this, "Please provide next of kin's phone number ", Toast.LENGTH_SHORT).show();
            return;
        }

        if (patientNOKRelationship.equals("")) {
            Toast.makeText(Request_HomeCare_StepOne.this, "Please provide relationship between patient and next of kin", Toast.LENGTH_SHORT).show();
            return;
        }

        /*
        Go to Health request -> Step Two
         */

        Intent i = new Intent(Request_HomeCare_StepOne.this, Request_HomeCare_StepTwo.class);
        // These extra keys are the ones step two reads; patientContact travels under
        // "phoneNumber".
        i.putExtra("patientName", patientName);
        i.putExtra("age", age);
        i.putExtra("sex", sex);
        i.putExtra("location", location);
        i.putExtra("phoneNumber", patientContact);
        // The three next-of-kin values are joined into one "note" string with one labelled line
        // each, e.g. "Next of kin : A\nNext of contact : B\nRelationship with next of kin : C".
        i.putExtra("note", "Next of kin : "+patientNOKName+"\nNext of contact : "+patientNOKContact+"\nRelationship with next of kin : "+patientNOKRelationship);


        // This screen is not finished here, so Back from step two returns to the filled form; step
        // three finishes it later through the static field.
        startActivity(i);

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
