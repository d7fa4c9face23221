/*
 * Lets a provider registering with the service pick a department: first a kind from the spinner,
 * then one category from radio buttons in a shared group. Changing the spinner clears any checked
 * button, sets category to an empty string and shows only the buttons for that kind. rbClick turns
 * the checked button into a category, a type and a category id, and attaches the confirm listener.
 * Confirm then either asks for a choice or starts Reference with those three values and closes
 * this screen.
 */
package com.melvovia.homeCareHealthApp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Select_Department extends AppCompatActivity {

    /**
     * Both sets of buttons share one RadioGroup: the first ten are individual roles, shown for
     * spinner position 1, and the last ten are organization kinds, shown for position 2.
     */
    RadioButton rb_Nurse,rb_Doctor,rb_Midwife,rb_lab_Tech,rb_Physio,rb_Pharma,rb_Nutritionist,rb_Dietician,rb_HealthAssistant,rb_Other,
    rb_Clinic,rb_Hospital,rb_Pharmacy,rb_HealthOrganization,rb_Laboratoty,rb_WellnessCenter,rb_AlternativeCenter,rb_MedicalCenter,rb_DiagnosticCenter,rb_physioCenter;
    ArrayAdapter<CharSequence> adapter;
    Spinner spinner;
    TextView TV_message;
    Button BTN_confirm;
     /**
      * rbClick fills these from the checked button and the confirm listener reads them;
      * onItemSelected resets category to the empty string so a choice from the other kind is not
      * carried over.
      */
     String category,type,categoryId;

    /**
     * Static handle set to the current instance in onCreate.
     */
    public static Activity selectDepartment;//create object of your activity

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_department);

        selectDepartment=this;

        TV_message=(TextView)findViewById(R.id.textView38);
        radioGroup=(RadioGroup)findViewById(R.id.radioGroup);

        rb_Nurse=(RadioButton)findViewById(R.id.rB_nurse);
        rb_Doctor=(RadioButton)findViewById(R.id.rB_doctor);
        rb_Midwife=(RadioButton)findViewById(R.id.rB_midwife);
        rb_lab_Tech=(RadioButton)findViewById(R.id.rB_labTec);
        rb_Physio=(RadioButton)findViewById(R.id.rB_physiotherapist);
        rb_Pharma=(RadioButton)findViewById(R.id.rB_pharmacist);
        rb_Nutritionist=(RadioButton)findViewById(R.id.rB_nutritionist);
        rb_Dietician=(RadioButton)findViewById(R.id.rB_dietician);
        rb_HealthAssistant=(RadioButton)findViewById(R.id.rB_healthAssistant);
        rb_Other=(RadioButton)findViewById(R.id.rB_other);

        rb_Clinic=(RadioButton)findViewById(R.id.rB_clinic);
        rb_Hospital=(RadioButton)findViewById(R.id.rB_hospital);
        rb_Pharmacy=(RadioButton)findViewById(R.id.rB_pharmacy);
        rb_HealthOrganization=(RadioButton)findViewById(R.id.rB_healthOrganization);
        rb_Laboratoty=(RadioButton)findViewById(R.id.rB_laboratory);
        rb_WellnessCenter=(RadioButton)findViewById(R.id.rb_wellnessCenter);
        rb_AlternativeCenter=(RadioButton)findViewById(R.id.rb_alternativeCenter);
        rb_MedicalCenter=(RadioButton)findViewById(R.id.rb_logistic);
        rb_DiagnosticCenter=(RadioButton)findViewById(R.id.rb_diagnosticCenter);
        rb_physioCenter=(RadioButton)findViewById(R.id.rb_physioCenter);

        spinner=(Spinner)findViewById(R.id.spinner);
        BTN_confirm=(Button)findViewById(R.id.btn_register_org);


        TV_message.setText("Only licensed health professionals or service providers in good standing will be approved after verification is done."+
        "Refer to our T&C");

        // The spinner entries come from R.array.department; the listener below treats position 0
        // as no choice, 1 as individuals and 2 as organizations.
        adapter=ArrayAdapter.createFromResource(this,R.array.department,android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

               // Any new position drops the category chosen before, so confirm asks for a new
               // choice. Position 0 hides every option and makes confirm unclickable. Positions
               // above 2 match no branch and leave the options unchanged.
               radioGroup.clearCheck();
               category = "";
               if(position==0){
                // Hiding the whole group hides every button in it, whatever each button's own
                // visibility is.
                radioGroup.setVisibility(View.GONE);
                BTN_confirm.setClickable(false);

            } else if(position==1) {
                // Shows the individual roles and hides the organization kinds, so only one set can
                // be checked within the shared group.
                radioGroup.setVisibility(View.VISIBLE);
                rb_Nurse.setVisibility(View.VISIBLE);
                rb_Doctor.setVisibility(View.VISIBLE);
                rb_lab_Tech.setVisibility(View.VISIBLE);
                rb_Physio.setVisibility(View.VISIBLE);
                rb_Pharma.setVisibility(View.VISIBLE);
                rb_Nutritionist.setVisibility(View.VISIBLE);
                rb_Dietician.setVisibility(View.VISIBLE);
                rb_HealthAssistant.setVisibility(View.VISIBLE);
                rb_Other.setVisibility(View.VISIBLE);
                rb_Midwife.setVisibility(View.VISIBLE);

                rb_Clinic.setVisibility(View.GONE);
                rb_Hospital.setVisibility(View.GONE);
                rb_Pharmacy.setVisibility(View.GONE);
                rb_HealthOrganization.setVisibility(View.GONE);
                rb_Laboratoty.setVisibility(View.GONE);
                rb_WellnessCenter.setVisibility(View.GONE);
                rb_AlternativeCenter.setVisibility(View.GONE);
                rb_MedicalCenter.setVisibility(View.GONE);
                rb_DiagnosticCenter.setVisibility(View.GONE);
                rb_physioCenter.setVisibility(View.GONE);


                BTN_confirm.setClickable(true);

            }
            else if(position==2) {
                // The mirror of position 1: organization kinds shown, individual roles hidden.
                radioGroup.setVisibility(View.VISIBLE);
                rb_Nurse.setVisibility(View.GONE);
                rb_Doctor.setVisibility(View.GONE);
                rb_lab_Tech.setVisibility(View.GONE);
                rb_Physio.setVisibility(View.GONE);
                rb_Pharma.setVisibility(View.GONE);
                rb_Nutritionist.setVisibility(View.GONE);
                rb_Dietician.setVisibility(View.GONE);
                rb_HealthAssistant.setVisibility(View.GONE);
                rb_Other.setVisibility(View.GONE);
                rb_Midwife.setVisibility(View.GONE);

                rb_Clinic.setVisibility(View.VISIBLE);
                rb_Hospital.setVisibility(View.VISIBLE);
                rb_Pharmacy.setVisibility(View.VISIBLE);
                rb_HealthOrganization.setVisibility(View.VISIBLE);
                rb_Laboratoty.setVisibility(View.VISIBLE);
                rb_WellnessCenter.setVisibility(View.VISIBLE);
                rb_AlternativeCenter.setVisibility(View.VISIBLE);
                rb_MedicalCenter.setVisibility(View.VISIBLE);
                rb_DiagnosticCenter.setVisibility(View.VISIBLE);
                rb_physioCenter.setVisibility(View.VISIBLE);

                BTN_confirm.setClickable(true);

            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Runs only when the spinner loses its selection, for instance when its adapter
                // becomes empty; normal picks go to onItemSelected.
                Toast.makeText(Select_Department.this, "Select category", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps the checked button's label, trimmed and compared without regard to case, to a category,
     * a type of Individual or Organization, and a category id passed on as a string. A label that
     * matches no branch leaves the three fields as they were. For example, the button labelled
     * "Midwife" gives category "Midwife", type "Individual" and categoryId "9". The ids don't
     * follow the order of the branches: Dietician is 7 and Health Assistant is 8.
     */
    public void rbClick(View v){

        int radiobuttonid = radioGroup.getCheckedRadioButtonId();
        // The checked id is looked up in the whole activity view tree, not just the group.
        RadioButton radioButton = (RadioButton) findViewById(radiobuttonid);
        String data = radioButton.getText().toString().trim();

        if (data.equalsIgnoreCase("Nurse")){
            category = "Nurse";
            type = "Individual";
            categoryId = "1";
        }else if (data.equalsIgnoreCase("Doctor")){
            category = "Doctor";
            type = "Individual";
            categoryId = "2";
        }else if (data.equalsIgnoreCase("Midwife")){
            category = "Midwife";
            type = "Individual";
            categoryId = "9";
        }else if (data.equalsIgnoreCase("Lab Technician")){
            category = "Lab Technician";
            type = "Individual";
            categoryId = "3";
        }else if (data.equalsIgnoreCase("Physiotherapist")){
            category = "Physiotherapist";
            type = "Individual";
            categoryId = "4";
        }else if (data.equalsIgnoreCase("Pharmacist")){
            category = "Pharmacist";
            type = "Individual";
            categoryId = "5";
        }else if (data.equalsIgnoreCase("Nutritionist")){
            category = "Nutritionist";
            type = "Individual";
            categoryId = "6";
        }else if (data.equalsIgnoreCase("Health Assistant")){
            category = "Health Assistant";
            type = "Individual";
            categoryId = "8";
        }else if (data.equalsIgnoreCase("Dietician")){
            category = "Dietician";
            type = "Individual";
            categoryId = "7";
        }
        else if (data.equalsIgnoreCase("Others")){
            category = "Others";
            type = "Individual";
            categoryId = "20";
        }
        else if (data.equalsIgnoreCase("Hospital")){
            category = "Hospital";
            type = "Organization";
            categoryId = "10";
        }
        else if (data.equalsIgnoreCase("Clinic")){
            category = "Clinic";
            type = "Organization";
            categoryId = "21";
        }
        else if (data.equalsIgnoreCase("Pharmacy")){
            category = "Pharmacy";
            type = "Organization";
            categoryId = "11";
        }
        else if (data.equalsIgnoreCase("Health Organization")){
            category = "Health Organization";
            type = "Organization";
            categoryId = "12";
        }
        else if (data.equalsIgnoreCase("Laboratory")){
            category = "Laboratory";
            type = "Organization";
            categoryId = "13";
        }
        else if (data.equalsIgnoreCase("Diagnostic Center")){
            category = "Diagnostic Center";
            type = "Organization";
            categoryId = "17";
        }
        else if (data.equalsIgnoreCase("Wellness Center")){
            category = "Wellness Center";
            type = "Organization";
            categoryId = "14";
        }
        else if (data.equalsIgnoreCase("Physiotherapy Center")){
            category = "Physiotherapy Center";
            type = "Organization";
            categoryId = "18";
        }
        else if (data.equalsIgnoreCase("Medical Logistic Center")){
            category = "Medical Logistic Center";
            type = "Organization";
            categoryId = "16";
        }
        else if (data.equalsIgnoreCase("Alternative Health Center")){
            category = "Alternative Health Center";
            type = "Organization";
            categoryId = "15";
        }

        // The confirm listener is attached here on each radio click, replacing the one set by the
        // click before; it reads category when tapped, not when attached.
        BTN_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String department = category;

                // An empty category, as left by a spinner change with no button clicked since,
                // opens a dialog instead of moving on.
                if(department.equals("") || department.equals(null) || department.isEmpty()){
                    new AlertDialog.Builder(Select_Department.this)
                            .setMessage("Please select you department")
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                }else {
                    // The three extras carry the strings set by rbClick into Reference.
                    Intent i = new Intent(Select_Department.this, Reference.class);
                    i.putExtra("Service_Provider_Category", category);
                    i.putExtra("Service_Provider_Type", type);
                    i.putExtra("categoryId", categoryId);
                    // Finishing first removes this screen from the back stack, so going back from
                    // Reference does not return here; startActivity still runs afterwards on this
                    // same instance.
                    Select_Department.this.finish();
                    startActivity(i);
                }
            }
        });
    }
    //end of class
}
