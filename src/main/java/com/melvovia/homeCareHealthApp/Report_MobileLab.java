package com.melvovia.homeCareHealthApp;

import android.widget.EditText;

import java.util.Map;

/**
 * Screen for filing a mobile lab report for the job and patient passed in the launching intent. The
 * report is sent as a single form POST.
 */
public class Report_MobileLab extends Report_Form {

    EditText ET_date, ET_testsDone, ET_keyFindings, ET_laboratory;

    public Report_MobileLab() {
        super(R.layout.report_mobile_lab, R.id.button_ML, "create_report_mobileLab.php");
    }

    @Override
    void linkComponents() {
        ET_date = (EditText) findViewById(R.id.et_repML_Date);
        ET_testsDone = (EditText) findViewById(R.id.et_repML_TestsDone);
        ET_keyFindings = (EditText) findViewById(R.id.et_repML_KeyFindings);
        ET_laboratory = (EditText) findViewById(R.id.et_repML_Laboratory);
        pickDate(ET_date);
    }

    @Override
    String missingFields() {
        return empty(ET_testsDone) ? "Tests Done is required" : null;
    }

    @Override
    void putFields(Map<String, String> params) {
        params.put("date_attended_to_patient", ET_date.getText().toString());
        params.put("tests_done", ET_testsDone.getText().toString());
        params.put("key_findings", ET_keyFindings.getText().toString());
        params.put("laboratory", ET_laboratory.getText().toString());
    }
}
