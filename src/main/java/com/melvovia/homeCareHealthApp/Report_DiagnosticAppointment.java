/*
 * Diagnostic appointment report on top of Report_Form, which sets the layout, calls linkComponents
 * and then wires the submit button. On submit, Report_Form first asks missingFields, and only once
 * it returns null does it post, calling putFields after the job's own fields.
 */
package com.melvovia.homeCareHealthApp;

import android.widget.EditText;

import java.util.Map;

/**
 * Screen for filing a diagnostic appointment report for the job and patient passed in the launching intent. The
 * report is sent as a single form POST.
 */
public class Report_DiagnosticAppointment extends Report_Form {

    EditText ET_date, ET_diagnosticFacility, ET_testsDone, ET_keyFindings;

    public Report_DiagnosticAppointment() {
        super(R.layout.report_diagnostic_appointment, R.id.button_DA, "create_report_diagnosticAppointment.php");
    }

    @Override
    void linkComponents() {
        ET_date = (EditText) findViewById(R.id.et_repDA_Date);
        ET_diagnosticFacility = (EditText) findViewById(R.id.et_repDA_Facility);
        ET_testsDone = (EditText) findViewById(R.id.et_repDA_TestsDone);
        ET_keyFindings = (EditText) findViewById(R.id.et_repDA_KeyFindings);
        // Makes the date field open the shared picker, which writes the chosen date as dd/MM/yyyy.
        pickDate(ET_date);
    }

    @Override
    String missingFields() {
        // Only these two must be non-blank; an empty date or key findings is still sent.
        return empty(ET_diagnosticFacility, ET_testsDone) ? "Diagnostic Facility and Tests Done are required" : null;
    }

    @Override
    void putFields(Map<String, String> params) {
        params.put("date_attended_to_patient", ET_date.getText().toString());
        params.put("diagnostic_facility", ET_diagnosticFacility.getText().toString());
        params.put("tests_done", ET_testsDone.getText().toString());
        params.put("key_findings", ET_keyFindings.getText().toString());
    }
}
