/*
 * STAND-IN, not the real service: the backend stand-in's routes for worker accounts, registration and the billing gateway.
 *
 * Table "workers" (seed.json): one row a worker, keyed by ChgPIn, with the keys of viewProfile's answer (ChgPIn,
 * Name, EmailAddress, PhoneNumber, ServiceCategory, GhsPin, PinImage, PaidForRegistration, AgeRange, Gender,
 * JobTitle, EducationalBackground, CurrentlyWorking, PlaceOfWork, Region, ProfessionalDescription, Speciality,
 * Interest, WorkingExperience, ProfileImage, Commitment, Address) plus Password, Status ("Approved" or "Pending"),
 * IndividualOrganization ("Individual" or "Organization"), CategoryId and PinExpiryDate.
 * The seeded worker: ChgPIn "CHG0001", Password "pass1234", PhoneNumber "0244000001".
 *
 * api/healthWorker/login, POST JSON {chgPin, password, platform, auth}:
 *   {"statusCode":"200","message":"Login successful","response":[ the worker's row without Password ]}
 *   else statusCode "400" (a field empty), "401" (no such PIN or wrong password), "403" (not approved yet),
 *   with the message to show and an empty response.
 * api/healthWorker/register, POST JSON {firstname, surname, ghsPin, phone, email, serviceProviderCategory,
 *   serviceProviderType, categoryId, refName, refProfession, refRank, refPhone, refEmail, refInstitution, platform,
 *   auth}: stores a "Pending" worker with no password yet; "409" when the phone or email is taken.
 * api/healthWorker/forgotPassword, POST JSON {phone, password, auth}: sets the password of the worker with that
 *   phone number (+233... and 0... alike); "404" when there is none.
 * app_registration_amount.php, JSON {individualOrganization} -> {statusCode, message, amount}.
 * app_payments.php, form (purpose, licence_pin, transaction_status, transaction_id, ...): stores the payment in
 *   "appPayments"; a paid "App Registration" marks the worker with that GhsPin PaidForRegistration "Yes"; "success".
 * Billing: receive/mobilemoney stores a transaction in "billingTransactions"; transactions/status answers it,
 *   always "Pending" (unpaid). Only a test may route transactions/status to its own handler that answers paid.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

class AccountRoutes {

    static void register(final BackendServer server) {
        server.route("healthWorker/login", request -> {
            String pin = request.get("chgPin").trim();
            String password = request.get("password");
            if (pin.isEmpty() || password.isEmpty()) {
                return BackendServer.answer("400", "Please enter your PIN and password", null);
            }
            JSONObject worker = server.find("workers", "ChgPIn", pin);
            if (worker == null || worker.optString("Password").isEmpty() || !worker.optString("Password").equals(password)) {
                return BackendServer.answer("401", "Invalid PIN or password", null);
            }
            if (!"Approved".equals(worker.optString("Status"))) {
                return BackendServer.answer("403", "Your account is awaiting approval", null);
            }
            JSONObject details = new JSONObject(worker.toString());
            details.remove("Password");
            return BackendServer.answer("200", "Login successful", new JSONArray().put(details));
        });

        server.route("healthWorker/register", request -> {
            String phone = request.get("phone").trim();
            String email = request.get("email").trim();
            String type = request.get("serviceProviderType");
            if (request.get("firstname").trim().isEmpty() || phone.isEmpty() || email.isEmpty() || type.isEmpty()) {
                return BackendServer.answer("400", "Please fill in all the fields", null);
            }
            JSONArray workers = server.table("workers");
            for (int i = 0; i < workers.length(); i++) {
                JSONObject w = workers.getJSONObject(i);
                if (samePhone(w.optString("PhoneNumber"), phone) || w.optString("EmailAddress").equalsIgnoreCase(email)) {
                    return BackendServer.answer("409", "An account with this phone number or email already exists", null);
                }
            }
            JSONObject worker = new JSONObject();
            worker.put("ChgPIn", String.format("CHG%04d", workers.length() + 1));
            worker.put("Password", "");
            worker.put("Status", "Pending");
            worker.put("Name", (request.get("firstname").trim() + " " + request.get("surname").trim()).trim());
            worker.put("EmailAddress", email);
            worker.put("PhoneNumber", phone);
            worker.put("GhsPin", request.get("ghsPin").trim());
            worker.put("ServiceCategory", request.get("serviceProviderCategory"));
            worker.put("CategoryId", request.get("categoryId"));
            worker.put("IndividualOrganization", type);
            worker.put("PaidForRegistration", "No");
            JSONObject referee = new JSONObject();
            for (String key : new String[]{"refName", "refProfession", "refRank", "refPhone", "refEmail", "refInstitution"}) {
                referee.put(key, request.get(key));
            }
            worker.put("Referee", referee);
            workers.put(worker);
            return BackendServer.answer("200", "Registration received", null);
        });

        server.route("healthWorker/forgotPassword", request -> {
            String password = request.get("password");
            if (password.isEmpty()) {
                return BackendServer.answer("400", "Please enter a new password", null);
            }
            JSONArray workers = server.table("workers");
            for (int i = 0; i < workers.length(); i++) {
                JSONObject w = workers.getJSONObject(i);
                if (samePhone(w.optString("PhoneNumber"), request.get("phone"))) {
                    w.put("Password", password);
                    return BackendServer.answer("200", "Password reset successful", null);
                }
            }
            return BackendServer.answer("404", "No account is registered with this phone number", null);
        });

        server.route("app_registration_amount.php", request -> {
            String type = request.get("individualOrganization");
            JSONObject reply = new JSONObject();
            if (type.equalsIgnoreCase("Individual") || type.equalsIgnoreCase("Organization")) {
                reply.put("statusCode", "200");
                reply.put("message", "Registration amount");
                reply.put("amount", type.equalsIgnoreCase("Individual") ? "50" : "300");
            } else {
                reply.put("statusCode", "400");
                reply.put("message", "Unknown account type");
            }
            return reply;
        });

        server.route("app_payments.php", request -> {
            JSONObject payment = new JSONObject();
            for (String name : request.params.keySet()) {
                payment.put(name, request.get(name));
            }
            if (request.get("transaction_id").isEmpty()) {
                return "error";
            }
            server.table("appPayments").put(payment);
            String status = request.get("transaction_status");
            JSONObject worker = server.find("workers", "GhsPin", request.get("licence_pin"));
            if (worker != null && "App Registration".equals(request.get("purpose"))
                    && (status.equalsIgnoreCase("Success") || status.equalsIgnoreCase("Settled"))) {
                worker.put("PaidForRegistration", "Yes");
            }
            return "success";
        });

        server.route("receive/mobilemoney", request -> {
            JSONObject reply = new JSONObject();
            double amount;
            try {
                amount = Double.parseDouble(request.get("Amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0 || request.get("CustomerMsisdn").isEmpty() || request.get("Channel").isEmpty()) {
                reply.put("ResponseCode", "4000");
                reply.put("Message", "Amount, number and channel are required");
                return reply;
            }
            double charges = Math.round(amount) / 100.0; // a 1% charge, to the pesewa
            boolean feesOnCustomer = "true".equals(request.get("FeesOnCustomer"));
            JSONObject tx = new JSONObject();
            tx.put("TransactionId", UUID.randomUUID().toString().replace("-", ""));
            tx.put("StartDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            tx.put("Amount", amount);
            tx.put("Charges", charges);
            tx.put("AmountCharged", feesOnCustomer ? amount + charges : amount);
            tx.put("AmountAfterCharges", feesOnCustomer ? amount : amount - charges);
            tx.put("ClientReference", request.get("ClientReference"));
            tx.put("Description", request.get("Description"));
            tx.put("MobileNumber", request.get("CustomerMsisdn"));
            tx.put("MobileChannelName", request.get("Channel"));
            tx.put("CustomerName", request.get("CustomerName"));
            server.table("billingTransactions").put(tx);

            JSONObject data = new JSONObject();
            for (String key : new String[]{"TransactionId", "Amount", "Charges", "AmountCharged", "AmountAfterCharges",
                    "ClientReference", "Description"}) {
                data.put(key, tx.get(key));
            }
            data.put("DeliveryFee", 0);
            data.put("ChargeOnDeliveryFee", 0);
            data.put("ExternalTransactionId", "");
            reply.put("ResponseCode", "0001");
            reply.put("Data", data);
            return reply;
        });

        server.route("transactions/status", request -> {
            JSONObject tx = server.find("billingTransactions", "TransactionId", request.get("hubtelTransactionId"));
            JSONObject reply = new JSONObject();
            JSONArray data = new JSONArray();
            if (tx == null) {
                reply.put("ResponseCode", "4000");
            } else {
                reply.put("ResponseCode", "0000");
                data.put(statusRow(tx));
            }
            reply.put("Data", data);
            return reply;
        });
    }

    /** A transaction as the status query reports it: never paid. */
    static JSONObject statusRow(JSONObject tx) throws Exception {
        JSONObject row = new JSONObject();
        row.put("StartDate", tx.getString("StartDate"));
        row.put("TransactionStatus", "Pending");
        row.put("NetworkTransactionId", "");
        row.put("TransactionId", tx.getString("TransactionId"));
        row.put("ClientReference", tx.getString("ClientReference"));
        row.put("TransactionAmount", tx.get("AmountCharged"));
        row.put("MobileNumber", tx.getString("MobileNumber"));
        row.put("MobileChannelName", tx.getString("MobileChannelName"));
        row.put("InvoiceToken", "");
        row.put("AmountAfterFees", tx.get("AmountAfterCharges"));
        row.put("Fee", tx.get("Charges"));
        return row;
    }

    /** Phone numbers are the same when their last nine digits are ("+233244000001" and "0244000001"). */
    static boolean samePhone(String a, String b) {
        String x = a.replaceAll("\\D", ""), y = b.replaceAll("\\D", "");
        return x.length() >= 9 && y.length() >= 9 && x.substring(x.length() - 9).equals(y.substring(y.length() - 9));
    }
}
