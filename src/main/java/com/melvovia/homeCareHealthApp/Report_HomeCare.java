package com.melvovia.homeCareHealthApp;

import android.widget.EditText;
import android.widget.RatingBar;

import java.util.Map;

/**
 * Screen for filing a home care report for the job and patient passed in the launching intent:
 * vital signs, assessment, care given and a rating of the patient's condition (1 ill to 5
 * recovered). The report is sent as a single form POST.
 */
public class Report_HomeCare extends Report_Form {

    EditText ET_vitalSigns, ET_assessment, ET_medication, ET_managementPlan, ET_assignedTask, ET_additionalInterventions, ET_keyFindings;
    RatingBar RB_rating;

    public Report_HomeCare() {
        super(R.layout.report_home_care, R.id.button_HC, "create_report_homeCare.php");
    }

    @Override
    void linkComponents() {
        ET_vitalSigns = (EditText) findViewById(R.id.et_repHC_VitalSigns);
        ET_assessment = (EditText) findViewById(R.id.et_repHC_Assessment);
        ET_medication = (EditText) findViewById(R.id.et_repHC_Medication);
        ET_managementPlan = (EditText) findViewById(R.id.et_repHC_ManagementPlan);
        ET_assignedTask = (EditText) findViewById(R.id.et_repHC_AssignedTask);
        ET_additionalInterventions = (EditText) findViewById(R.id.et_repHC_AdditionalInterventions);
        ET_keyFindings = (EditText) findViewById(R.id.et_repHC_KeyFindings);
        RB_rating = (RatingBar) findViewById(R.id.ratingBar_repHC);
    }

    @Override
    String missingFields() {
        return empty(ET_vitalSigns, ET_assessment) ? "Vital signs and assessment are required" : null;
    }

    @Override
    void putFields(Map<String, String> params) {
        params.put("vital_signs", ET_vitalSigns.getText().toString());
        params.put("assessment", ET_assessment.getText().toString());
        params.put("medication", ET_medication.getText().toString());
        params.put("management_plan", ET_managementPlan.getText().toString());
        params.put("assigned_task_performed", ET_assignedTask.getText().toString());
        params.put("additional_interventions_performed", ET_additionalInterventions.getText().toString());
        params.put("key_findings", ET_keyFindings.getText().toString());
        // whole stars only (the bar steps by 1), so the rating is sent as 1 to 5
        params.put("rating", String.valueOf((int) RB_rating.getRating()));
    }
}
