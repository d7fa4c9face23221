/*
 * STAND-IN, not the real service: the backend stand-in's routes for patient records, assignments and reports.
 * Guests who open records are logged, patient ids are looked up, a worker's approved assignments are listed,
 * and each create_report_<kind>.php stores a record of the patient that view_patient_report.php then lists.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class RecordRoutes {

    /** The report kinds, as their addresses name them. */
    static final String[] REPORTS = {"homeCare", "medicalScreening", "schoolHealth", "hospitalAppointment",
            "mobileLab", "diagnosticAppointment", "pharmacyErrand", "medicalReport", "ambulance"};

    /** The texts every record carries; the record list needs each of them. */
    static final String[] TEXTS = {"vital_signs", "assessment", "medication", "management_plan",
            "assigned_task_performed", "additional_interventions_performed", "key_findings", "image", "image_path"};

    /** What every report sends about its job; the rest of a report is its own fields. */
    static final String[] JOB_FIELDS = {"friendly_id", "patient_id", "patient_name", "chg_pin", "respondent_name",
            "job_description", "hash", "rating"};

    static void register(BackendServer server) {
        server.route("record_viewer.php", request -> {
            JSONObject guest = new JSONObject();
            for (String key : new String[]{"chg_pin", "name", "phone_number", "patientID"}) {
                guest.put(key, request.get(key));
            }
            guest.put("date", now());
            server.table("guests").put(guest);
            return "success";
        });

        server.route("if_patient_exist.php", request -> {
            JSONArray result = new JSONArray();
            JSONObject patient = server.find("patients", "PatientID", request.get("patient_id"));
            if (patient != null) {
                result.put(new JSONObject().put("PatientID", patient.getString("PatientID")));
            }
            return new JSONObject().put("result", result);
        });

        server.route("view_patient_report.php", request -> {
            List<JSONObject> found = new ArrayList<>();
            JSONArray records = server.table("records");
            for (int i = 0; i < records.length(); i++) {
                JSONObject record = records.getJSONObject(i);
                if (record.optString("ClientId").equals(request.get("client_id"))) {
                    found.add(shown(record));
                }
            }
            found.sort((a, b) -> {
                int byDate = b.optString("date_created").compareTo(a.optString("date_created"));
                return byDate != 0 ? byDate : b.optInt("id") - a.optInt("id");
            });
            int limit = found.size();
            try {
                limit = Math.min(limit, Integer.parseInt(request.get("limit")));
            } catch (NumberFormatException noLimit) {
                // no number given: every record
            }
            return new JSONArray(found.subList(0, Math.max(limit, 0)));
        });

        server.route("all_my_patients.php", request -> {
            JSONArray mine = new JSONArray();
            JSONArray assignments = server.table("assignments");
            for (int i = 0; i < assignments.length(); i++) {
                JSONObject assignment = assignments.getJSONObject(i);
                if (assignment.optString("chg_pin").equals(request.get("chg_pin"))
                        && assignment.optString("status").equals("Approved")) {
                    mine.put(assignment);
                }
            }
            return mine;
        });

        for (String kind : REPORTS) {
            server.route("create_report_" + kind + ".php", request -> createReport(server, request));
        }
    }

    /** Stores the report as a record of its patient. */
    static Object createReport(BackendServer server, BackendServer.Request request) throws JSONException {
        String patientId = request.get("patient_id");
        if (patientId.isEmpty()) {
            return "patient_id is required";
        }
        JSONObject record = new JSONObject();
        Map<String, String> own = new TreeMap<>(request.params);
        for (Map.Entry<String, String> field : own.entrySet()) {
            record.put(field.getKey(), field.getValue());
        }
        JSONObject assignment = server.find("assignments", "applied_hash", request.get("hash"));
        JSONObject patient = server.find("patients", "PatientID", patientId);
        record.put("illnessName", assignment != null ? assignment.optString("illness")
                : patient != null ? patient.optString("Illness") : request.get("job_description"));
        record.put("ClientId", patientId);
        record.put("ClientName", request.get("patient_name"));
        record.put("JobDescription", request.get("job_description"));

        // A report without an assessment of its own shows its other fields there, one line each.
        if (!own.containsKey("assessment")) {
            for (String key : JOB_FIELDS) {
                own.remove(key);
            }
            for (String key : TEXTS) {
                own.remove(key);
            }
            StringBuilder details = new StringBuilder();
            for (Map.Entry<String, String> field : own.entrySet()) {
                if (!field.getValue().trim().isEmpty()) {
                    details.append(details.length() > 0 ? "\n" : "")
                            .append(field.getKey().replace('_', ' ')).append(": ").append(field.getValue().trim());
                }
            }
            record.put("assessment", details.toString());
        }

        JSONArray records = server.table("records");
        int id = 0;
        for (int i = 0; i < records.length(); i++) {
            id = Math.max(id, records.getJSONObject(i).optInt("id"));
        }
        record.put("id", id + 1);
        record.put("date_created", now());
        records.put(record);
        return "success";
    }

    /** A record as the list reads it: every text present (empty where there is none), the rating a number. */
    static JSONObject shown(JSONObject record) throws JSONException {
        JSONObject copy = new JSONObject(record.toString());
        for (String key : TEXTS) {
            copy.put(key, record.optString(key, ""));
        }
        for (String key : new String[]{"illnessName", "ClientName", "JobDescription", "chg_pin", "respondent_name"}) {
            copy.put(key, record.optString(key, ""));
        }
        double rating = 0;
        try {
            rating = Double.parseDouble(record.optString("rating").trim());
        } catch (NumberFormatException noRating) {
            // a report without a rating counts as 0
        }
        if (Double.isNaN(rating) || Double.isInfinite(rating)) {
            rating = 0;
        }
        copy.put("rating", rating == Math.rint(rating) ? (Object) (long) rating : (Object) rating);
        return copy;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date());
    }
}
