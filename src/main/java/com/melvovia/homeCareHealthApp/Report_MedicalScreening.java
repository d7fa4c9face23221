/*
 * Medical screening report on top of Report_Form: linkComponents runs in the base onCreate before
 * the submit button is wired, missingFields gates the post, and putFields adds these five values
 * after the job's own.
 */
package com.melvovia.homeCareHealthApp;

import android.widget.EditText;

import java.util.Map;

/**
 * Screen for filing a medical screening report for the job and patient passed in the launching intent. The
 * report is sent as a single form POST.
 */
public class Report_MedicalScreening extends Report_Form {

    EditText ET_dateOfScreening, ET_numberOfPeople, ET_screeningType, ET_keyFindings, ET_screeningTeam;

    public Report_MedicalScreening() {
        super(R.layout.report_medical_screening, R.id.button_MS, "create_report_medicalScreening.php");
    }

    @Override
    void linkComponents() {
        ET_dateOfScreening = (EditText) findViewById(R.id.et_repMS_DateOfScreening);
        ET_numberOfPeople = (EditText) findViewById(R.id.et_repMS_People);
        ET_screeningType = (EditText) findViewById(R.id.et_repMS_ScreeningType);
        ET_keyFindings = (EditText) findViewById(R.id.et_repMS_KeyFindings);
        ET_screeningTeam = (EditText) findViewById(R.id.et_repMS_ScreeningTeam);
        // The date of screening is filled through the shared picker as dd/MM/yyyy.
        pickDate(ET_dateOfScreening);
    }

    @Override
    String missingFields() {
        // The number of people is only checked for being non-blank after trimming; it is sent as
        // typed.
        return empty(ET_dateOfScreening, ET_numberOfPeople) ? "Date of Screening and Number of People are required" : null;
    }

    @Override
    void putFields(Map<String, String> params) {
        params.put("date_of_screening", ET_dateOfScreening.getText().toString());
        // Keys go to the script exactly as written here, case included.
        params.put("number_Of_People", ET_numberOfPeople.getText().toString());
        params.put("screening_type", ET_screeningType.getText().toString());
        params.put("key_findings", ET_keyFindings.getText().toString());
        params.put("screenings_team", ET_screeningTeam.getText().toString());
    }
}
