/*
 * STAND-IN, not the real service: the backend stand-in's routes for the job board: job lists, applications.
 *
 * Table "jobs": one row per job of any kind, with "id" (a number), "serviceId", "JobDescription" (the
 * kind, in the words View_Job compares), "FriendlyId", "Status" ("Available" or another state),
 * "DateCreated" ("yyyy-MM-dd HH:mm:ss") and the other fields the lists read (a field a row lacks is
 * answered as ""). Table "applications": one row per application, as jobs_i_applied.php answers it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class JobRoutes {

    /** The fields of a job row that the job lists read. */
    static final String[] JOB_FIELDS = {"JobDescription", "FriendlyId", "Status", "ClientId", "ClientName",
            "Location", "Interest", "Amount", "ServiceDuration", "Note", "Hash", "DateCreated", "illness",
            "Service", "ServiceReason", "StateOfPatient", "Facilitation", "ScreeningType", "ServiceRequester",
            "NumberOfPeople", "PackageType", "Prescription"};

    static void register(BackendServer server) {
        String[][] lists = {{"medicalScreening", "Medical Screening"}, {"schoolHealth", "School Health"},
                {"hospitalAppointment", "Hospital Appointment"}, {"mobileLab", "Mobile Lab"},
                {"diagnosisAppointment", "Diagnostic Appointment"}, {"pharmacyErrands", "Pharmacy Errands"},
                {"medicalReports", "Medical Report"}, {"ambulance", "Ambulance"}};
        for (String[] list : lists) {
            server.route("all_jobs_" + list[0] + ".php", request -> jobsOfKind(server, list[1]));
        }
        server.route("healthWorker/viewAllJobs", request -> viewAllJobs(server, request));
        server.route("double_check_job_request.php", request -> {
            JSONArray result = new JSONArray();
            for (JSONObject application : applicationsOf(server, request.get("chg_pin"))) {
                if (application.optString("Friendly_ID").equals(request.get("friendly_id"))) {
                    result.put(new JSONObject().put("Friendly_ID", application.optString("Friendly_ID")));
                }
            }
            return new JSONObject().put("result", result);
        });
        server.route("accept_job.php", request -> {
            JSONArray applications = server.table("applications");
            JSONObject application = new JSONObject()
                    .put("id", applications.length() + 1)
                    .put("chg_pin", request.get("chg_pin"))
                    .put("chg_name", request.get("chg_name"))
                    .put("Friendly_ID", request.get("friendly_id"))
                    .put("JobDescription", request.get("description"))
                    .put("illness", request.get("illness"))
                    .put("patient_id", request.get("patient_id"))
                    .put("patient_name", request.get("patient_name"))
                    .put("service_provider_category", request.get("service_provider_category"))
                    .put("interest", request.get("interest"))
                    .put("hash", request.get("hash"))
                    .put("approval_status", "Pending")
                    .put("date_created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            applications.put(application);
            return "success";
        });
        server.route("jobs_i_applied.php", request -> new JSONArray(applicationsOf(server, request.get("chg_pin"))));
    }

    /** Every job of one kind, whatever its status, with all the fields the lists read. */
    static JSONArray jobsOfKind(BackendServer server, String description) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray jobs = server.table("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            if (description.equalsIgnoreCase(job.optString("JobDescription"))) {
                JSONObject row = new JSONObject().put("id", job.optInt("id"));
                for (String field : JOB_FIELDS) {
                    row.put(field, job.optString(field));
                }
                found.put(row);
            }
        }
        return found;
    }

    /** REST {serviceId, chgPin}: the jobs of that service under the sixteen keys Jobs_HomeCare reads. */
    static JSONObject viewAllJobs(BackendServer server, BackendServer.Request request) throws Exception {
        String serviceId = request.get("serviceId");
        if (serviceId.isEmpty()) {
            return BackendServer.answer("400", "serviceId is required", null);
        }
        JSONArray found = new JSONArray();
        JSONArray jobs = server.table("jobs");
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            if (serviceId.equals(job.optString("serviceId"))) {
                found.put(new JSONObject()
                        .put("JobId", job.optString("id"))
                        .put("ClientId", job.optString("ClientId"))
                        .put("ServiceTypeId", serviceId)
                        .put("Service", job.optString("JobDescription"))
                        .put("Duration", job.optString("ServiceDuration"))
                        .put("StateOfPatient", job.optString("StateOfPatient"))
                        .put("ReasonForRequest", job.optString("ServiceReason"))
                        .put("Location", job.optString("Location"))
                        .put("Amount", job.optString("Amount"))
                        .put("Interest", job.optString("Interest"))
                        .put("JobStatus", job.optString("Status"))
                        .put("Note", job.optString("Note"))
                        .put("Facilitation", job.optString("Facilitation"))
                        .put("NumberOfPeople", job.optString("NumberOfPeople"))
                        .put("Prescription", job.optString("Prescription"))
                        .put("DateCreated", job.optString("DateCreated")));
            }
        }
        return BackendServer.answer("200", found.length() + " job(s) found", found);
    }

    /** The applications a worker sent, oldest first. */
    static List<JSONObject> applicationsOf(BackendServer server, String chgPin) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray applications = server.table("applications");
        for (int i = 0; i < applications.length(); i++) {
            if (chgPin.equals(applications.getJSONObject(i).optString("chg_pin"))) {
                found.add(applications.getJSONObject(i));
            }
        }
        return found;
    }
}
