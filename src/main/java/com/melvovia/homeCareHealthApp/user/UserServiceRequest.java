/*
 * Gathers a patient's details for one chosen service and, once every text field is filled,
 * forwards them to the payment screen. onCreate reads the service id and name from the launching
 * intent, binds the views, fills three spinners from array resources and wires the button to
 * GET_USER_DATA. That method checks the five text fields in a fixed order and shows a toast for
 * the first empty one. Only when all pass does it pack the form values, together with the service
 * extras, into an intent for the payment screen.
 */
package com.melvovia.homeCareHealthApp.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.R;

public class UserServiceRequest extends AppCompatActivity {
    Button nextActivityButton;
    Spinner complaintSpinner;
    Spinner stateOfPatientSpinner;
    Spinner howSoonSpinner;
    EditText patientNameEditText;
    EditText patientPhoneEditText;
    EditText locationEditText;
    EditText addressEditText;
    EditText stateOfPatientEditText;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    String serviceId;
    String serviceName;
    /**
     * Holds the most recently created instance; it is set on every onCreate, so a newer screen
     * replaces an older one here, and cleared when that instance is destroyed.
     */
    public static Activity userServiceRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_service_request);

        //retrieve information from the previous activity
        this.setTitle("Request for service");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // getStringExtra yields null when the launching intent lacks the key, and such a null is
        // passed on unchanged to the payment screen.
        serviceId  = getIntent().getStringExtra("serviceId");
        serviceName = getIntent().getStringExtra("serviceName");
        userServiceRequest = this;

        //get all the views from the layout
        radioSexGroup = (RadioGroup) findViewById(R.id.radio_USR_Sex);
        nextActivityButton = findViewById(R.id.button25);
        patientNameEditText = findViewById(R.id.editTextTextPersonName);
        patientPhoneEditText = findViewById(R.id.editTextTextPersonName2);
        locationEditText = findViewById(R.id.editTextTextPersonName3);
        addressEditText = findViewById(R.id.editTextTextPersonName4);
        stateOfPatientEditText = findViewById(R.id.editTextTextPersonName5);
        complaintSpinner = findViewById(R.id.complaintSpinner);
        stateOfPatientSpinner = findViewById(R.id.stateOfPatientSpinner);
        howSoonSpinner = findViewById(R.id.howSoonSpinner);

        //get the value of the radio button that was selected
        int selectedId = radioSexGroup.getCheckedRadioButtonId();
        // This reads only the button checked when the layout loads; GET_USER_DATA reads the group
        // again on submit, so a change the user makes afterwards is still picked up.
        radioSexButton = (RadioButton) findViewById(selectedId);

        //set the adapter for the complaint spinner
        ArrayAdapter<CharSequence>  adapterComplaint = ArrayAdapter.createFromResource(this ,
                R.array.complaint_USR,
                android.R.layout.simple_spinner_item);
        // The closed spinner shows its item with simple_spinner_item, while the open list uses
        // this dropdown layout; the same pattern repeats for the other two spinners.
        adapterComplaint.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        complaintSpinner.setAdapter(adapterComplaint);

        //set the adapter for the state of the patient spinner
        ArrayAdapter<CharSequence>  adapterSate = ArrayAdapter.createFromResource(this ,
                R.array.stateOfPatient_USR,
                android.R.layout.simple_spinner_item);
        adapterSate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateOfPatientSpinner.setAdapter(adapterSate);

        //set the adapter for how soon the patient wants the service
        ArrayAdapter<CharSequence> adapterSoon = ArrayAdapter.createFromResource(this ,
                R.array.howSoon,
                android.R.layout.simple_spinner_item);
        adapterSoon.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        howSoonSpinner.setAdapter(adapterSoon);

        //set on click listener on the button
        nextActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GET_USER_DATA();
            }
        });
    }
    public void GET_USER_DATA(){
        // The checks stop at the first empty field, so each tap shows one toast; with both name
        // and address blank, only "Provide patient name" appears. Only an exact empty string
        // fails, so text of just spaces passes.
        if(patientNameEditText.getText().toString().equals("")){
            Toast.makeText(UserServiceRequest.this, "Provide patient name",
                    Toast.LENGTH_SHORT).show();
        }
        else if(patientPhoneEditText.getText().toString().equals("")){
            Toast.makeText(UserServiceRequest.this, "Provide phone number",
                    Toast.LENGTH_SHORT).show();
        }
        else if (locationEditText.getText().toString().equals("")){
            Toast.makeText(UserServiceRequest.this, "Provide location",
                    Toast.LENGTH_SHORT).show();
        }
        else if (addressEditText.getText().toString().equals("")){
            Toast.makeText(UserServiceRequest.this, "Provide address",
                    Toast.LENGTH_SHORT).show();
        }
        else if (stateOfPatientEditText.getText().toString().equals("")){
            Toast.makeText(UserServiceRequest.this, "Provide state of patient",
                    Toast.LENGTH_SHORT).show();
        }
        else{
            // The extras carry the typed text, the sex checked now and the urgency picked as
            // strings under these keys; any screen reading them must use the same keys.
            Intent intent = new Intent(UserServiceRequest.this, UserServiceRequestPayment.class);
            intent.putExtra("serviceId", serviceId);
            intent.putExtra("serviceName", serviceName);
            intent.putExtra("patientName", patientNameEditText.getText().toString());
            intent.putExtra("phoneNumber", patientPhoneEditText.getText().toString());
            intent.putExtra("location", locationEditText.getText().toString());
            intent.putExtra("address", addressEditText.getText().toString());
            intent.putExtra("stateOfPatient", stateOfPatientEditText.getText().toString());
            // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById then
            // returns null, so "sex" is sent as null rather than causing a crash.
            radioSexButton = (RadioButton) findViewById(radioSexGroup.getCheckedRadioButtonId());
            intent.putExtra("sex", radioSexButton == null ? null : radioSexButton.getText().toString());
            // A spinner with a non-empty adapter selects position 0 by default, so this yields the
            // first array entry unless the user picked another.
            intent.putExtra("howSoon", howSoonSpinner.getSelectedItem().toString());
            // This activity is not finished here, so going back from the payment screen returns to
            // the form with its fields still filled.
            startActivity(intent);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An older instance can be destroyed after a newer one has already replaced it in the
        // static field. The identity check keeps that late call from clearing the newer reference.
        if (userServiceRequest == this) {
            userServiceRequest = null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow acts like the back button and returns to the previous screen;
        // returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
