/*
 * STAND-IN, not the real service: the backend stand-in's routes for patient services: services, deposits, requests, payments.
 * A service request is also stored as an Available job of its service in the job board's "jobs" table, in that
 * table's row shape, so it shows in the worker's job lists; a payment is only
 * recorded as Pending, since the billing stand-in never pays.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class PatientRoutes {

    static void register(final BackendServer server) {
        server.route("user/listOfServices", request -> {
            JSONArray services = new JSONArray();
            JSONArray rows = server.table("services");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                services.put(new JSONObject().put("ServiceId", row.getString("ServiceId")).put("Service", row.getString("Service")));
            }
            if (services.length() == 0) {
                return BackendServer.answer("404", "No service is available now", null);
            }
            return BackendServer.answer("200", "Services", services);
        });

        server.route("user/viewInitialDepositAmount", request -> {
            JSONObject service = server.find("services", "ServiceId", request.get("serviceId"));
            if (service == null) {
                return BackendServer.answer("404", "Service not found", null);
            }
            JSONObject amounts = new JSONObject()
                    .put("InitialDeposit", service.getString("InitialDeposit"))
                    .put("AmountPayable", service.getString("AmountPayable"));
            return BackendServer.answer("200", "Deposit for " + service.getString("Service"), new JSONArray().put(amounts));
        });

        server.route("user/makeServiceRequest", request -> {
            String refused = refusal(server, request);
            if (refused != null) {
                return BackendServer.answer("400", refused, null);
            }
            String id = storeRequest(server, request);
            JSONObject reply = BackendServer.answer("200", "Your request has been received. Request number " + id
                    + ". Approve the initial deposit to confirm it.", null);
            return reply.put("serviceRequestId", id);
        });

        server.route("user/makePayment", request -> {
            String requestId = request.get("serviceRequestId");
            String amount = request.get("amount");
            String number = request.get("mobileNumber");
            if (requestId.isEmpty()) {
                String refused = refusal(server, request);
                if (refused != null) {
                    return BackendServer.answer("400", refused, null);
                }
            } else if (server.find("serviceRequests", "ServiceRequestId", requestId) == null) {
                return BackendServer.answer("404", "Service request " + requestId + " not found", null);
            }
            if (amount.isEmpty()) {
                return BackendServer.answer("400", "No amount to pay", null);
            }
            if (!number.replaceAll("[\\s+-]", "").matches("\\d{10,12}")) {
                return BackendServer.answer("400", "Enter a valid mobile money number", null);
            }
            if (request.get("network").isEmpty()) {
                return BackendServer.answer("400", "Select a mobile money network", null);
            }
            if (requestId.isEmpty()) {
                requestId = storeRequest(server, request);
            }
            JSONArray payments = server.table("payments");
            JSONObject payment = new JSONObject()
                    .put("PaymentId", String.valueOf(payments.length() + 1))
                    .put("ServiceRequestId", requestId)
                    .put("Amount", amount)
                    .put("MobileNumber", number)
                    .put("Network", request.get("network"))
                    .put("Status", "Pending")
                    .put("DateCreated", now());
            payments.put(payment);
            JSONObject reply = BackendServer.answer("200", "A payment of GHS " + amount + " has been requested from "
                    + number + ". Approve it on your phone to confirm request " + requestId + ".", null);
            return reply.put("serviceRequestId", requestId).put("paymentId", payment.getString("PaymentId"));
        });
    }

    /** Why a new request can't be taken, or null when it can. */
    private static String refusal(BackendServer server, BackendServer.Request request) throws Exception {
        if (server.find("services", "ServiceId", request.get("serviceId")) == null) {
            return "Service not found";
        }
        if (request.get("nameOfPatient").trim().isEmpty()) {
            return "Please provide the patient's name";
        }
        if (request.get("phoneNumber").trim().isEmpty()) {
            return "Please provide the patient's phone number";
        }
        if (request.get("location").trim().isEmpty()) {
            return "Please provide the patient's location";
        }
        if (request.get("stateOfPatient").trim().isEmpty()) {
            return "Please select the state of the patient";
        }
        return null;
    }

    /** Stores the request and, for the job board, an Available job of its service; gives back the request's id. */
    private static String storeRequest(BackendServer server, BackendServer.Request request) throws Exception {
        JSONObject service = server.find("services", "ServiceId", request.get("serviceId"));
        JSONArray requests = server.table("serviceRequests");
        String id = String.valueOf(requests.length() + 1);
        String date = now();
        String location = request.get("location") + (request.get("address").isEmpty() ? "" : ", " + request.get("address"));
        String serviceType = request.get("serviceType").isEmpty() ? service.getString("Service") : request.get("serviceType");
        requests.put(new JSONObject()
                .put("ServiceRequestId", id)
                .put("ServiceId", service.getString("ServiceId"))
                .put("ServiceType", serviceType)
                .put("NameOfPatient", request.get("nameOfPatient"))
                .put("StateOfPatient", request.get("stateOfPatient"))
                .put("Age", request.get("age"))
                .put("Gender", request.get("gender"))
                .put("PhoneNumber", request.get("phoneNumber"))
                .put("Location", location)
                .put("Note", request.get("note"))
                .put("DateCreated", date));

        // The job board's row shape (JobRoutes): a numeric "id", "serviceId", "JobDescription", "Status"...
        JSONArray jobs = server.table("jobs");
        int jobId = 0;
        for (int i = 0; i < jobs.length(); i++) {
            jobId = Math.max(jobId, jobs.getJSONObject(i).optInt("id"));
        }
        jobId++;
        String initials = service.getString("Service").replaceAll("(\\w)\\S*\\s*", "$1").toUpperCase();
        jobs.put(new JSONObject()
                .put("id", jobId)
                .put("serviceId", service.getString("ServiceId"))
                .put("JobDescription", service.getString("Service"))
                .put("FriendlyId", String.format("%s-%04d", initials, jobId))
                .put("Status", "Available")
                .put("ClientId", "SR" + id)
                .put("ClientName", request.get("nameOfPatient"))
                .put("Location", location)
                .put("Interest", "Any")
                .put("Amount", service.getString("AmountPayable"))
                .put("ServiceDuration", request.get("howSoon"))
                .put("StateOfPatient", request.get("stateOfPatient"))
                .put("ServiceReason", serviceType)
                .put("NumberOfPeople", "1")
                .put("Note", request.get("note"))
                .put("Hash", String.format("h%04d", jobId * 37))
                .put("DateCreated", date));
        return id;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
