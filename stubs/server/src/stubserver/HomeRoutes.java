/*
 * STAND-IN, not the real service: the backend stand-in's routes for the worker home: PIN expiry, news, profile, earnings.
 * Tables: news, credits, earningPayments (payout requests), balances; the worker's own row is in workers.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

class HomeRoutes {

    /** The profile keys viewProfile answers and updateProfile may change (ChgPIn, GhsPin and the rest stay). */
    static final String[] PROFILE = {"ChgPIn", "Name", "EmailAddress", "PhoneNumber", "ServiceCategory", "GhsPin",
            "PinImage", "PaidForRegistration", "AgeRange", "Gender", "JobTitle", "EducationalBackground",
            "CurrentlyWorking", "PlaceOfWork", "Region", "ProfessionalDescription", "Speciality", "Interest",
            "WorkingExperience", "ProfileImage", "Commitment", "Address"};
    static final String[] EDITABLE = {"Name", "EmailAddress", "PhoneNumber", "AgeRange", "Gender", "JobTitle",
            "EducationalBackground", "CurrentlyWorking", "PlaceOfWork", "Region", "ProfessionalDescription",
            "Speciality", "Interest", "WorkingExperience", "Commitment", "Address"};

    static void register(BackendServer server) throws Exception {
        // the uploaded pictures the profiles and news name: plain placeholders, blue for people, green for news
        JSONArray workers = server.table("workers");
        for (int i = 0; i < workers.length(); i++) {
            String image = workers.getJSONObject(i).optString("ProfileImage");
            if (!image.isEmpty()) {
                server.route("uploads/profile/" + image, request -> picture("profile"));
            }
        }
        JSONArray allNews = server.table("news");
        for (int i = 0; i < allNews.length(); i++) {
            String image = allNews.getJSONObject(i).optString("Image");
            if (image.contains("uploads/")) {
                server.route(image.substring(image.indexOf("uploads/")), request -> picture("news"));
            }
        }

        server.route("check_id_expiry_date.php", request -> {
            JSONObject worker = server.find("workers", "GhsPin", request.get("pin"));
            JSONArray result = new JSONArray();
            if (worker != null) {
                result.put(new JSONObject().put("PIN_Expiry_Date", worker.optString("PinExpiryDate")));
            }
            return new JSONObject().put("result", result);
        });

        server.route("healthWorker/viewAllNews", request -> {
            JSONArray news = server.table("news");
            JSONArray newest = new JSONArray();
            for (int i = news.length() - 1; i >= 0; i--) {
                newest.put(news.get(i));
            }
            return BackendServer.answer("200", "Success", newest);
        });

        server.route("healthWorker/viewProfile", request -> {
            JSONObject worker = server.find("workers", "ChgPIn", request.get("chgPin"));
            if (worker == null) {
                return BackendServer.answer("404", "No profile found for this CHG PIN", null);
            }
            JSONObject profile = new JSONObject();
            for (String key : PROFILE) {
                profile.put(key, worker.optString(key));
            }
            profile.put("ImagePath", "https://careservice.example/uploads/profile/");
            return BackendServer.answer("200", "Success", new JSONArray().put(profile));
        });

        server.route("healthWorker/updateProfile", request -> {
            JSONObject worker = server.find("workers", "ChgPIn", request.get("chgPin"));
            if (worker == null) {
                return BackendServer.answer("404", "No profile found for this CHG PIN", null);
            }
            for (String key : EDITABLE) {
                if (request.json.has(key)) {
                    worker.put(key, request.get(key));
                }
            }
            return BackendServer.answer("200", "Profile updated successfully", null);
        });

        server.route("healthWorker/resetPassword", request -> {
            JSONObject worker = server.find("workers", "ChgPIn", request.get("chgPin"));
            if (worker == null || !worker.optString("Password").equals(request.get("oldPassword"))) {
                return BackendServer.answer("401", "Your old password is incorrect", null);
            }
            if (request.get("newPassword").isEmpty()) {
                return BackendServer.answer("400", "Enter a new password", null);
            }
            worker.put("Password", request.get("newPassword"));
            return BackendServer.answer("200", "Password changed successfully", null);
        });

        server.route("all_credits.php", request -> rowsOf(server.table("credits"), request.get("chg_pin")));
        server.route("all_payments.php", request -> rowsOf(server.table("earningPayments"), request.get("chg_pin")));

        server.route("my_total_amount.php", request -> {
            JSONObject balance = server.find("balances", "CHG_Pin", request.get("chg_pin"));
            JSONArray result = new JSONArray();
            if (balance != null) {
                result.put(new JSONObject().put("Current_Amount", balance.getString("Current_Amount")));
            }
            return new JSONObject().put("result", result);
        });

        // The app sends the balance left after the payout it is about to request.
        server.route("do_deduction.php", request -> {
            JSONObject balance = server.find("balances", "CHG_Pin", request.get("chg_pin"));
            double left = Double.parseDouble(request.get("amount"));
            if (balance == null || left < 0 || left > balance.getDouble("Current_Amount")) {
                return "failed";
            }
            balance.put("Current_Amount", String.format("%.2f", left));
            return "success";
        });

        server.route("request_payment.php", request -> {
            JSONArray payments = server.table("earningPayments");
            JSONObject payment = new JSONObject();
            payment.put("id", payments.length() + 1);
            payment.put("CHG_Pin", request.get("chg_pin"));
            payment.put("CHG_Name", request.get("chg_name"));
            payment.put("GHS_Pin", request.get("ghs_pin"));
            payment.put("AmountRequested", String.format("%.2f", Double.parseDouble(request.get("amount"))));
            payment.put("PaymentMode", request.get("payment_mode"));
            payment.put("Network", request.get("network"));
            payment.put("PaymentAccountNumber", request.get("payment_number"));
            payment.put("PaymentAccountName", request.get("payment_name"));
            payment.put("PaymentStatus", "0"); // pending: not paid yet
            payment.put("DateOfRequest", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            payment.put("DateOfPayment", "0000-00-00 00:00:00");
            payments.put(payment);
            return "success";
        });
    }

    /** A stored placeholder picture (stubs/server/NAME.png). */
    static byte[] picture(String name) throws Exception {
        return Files.readAllBytes(Paths.get(BackendServer.DIR, name + ".png"));
    }

    /** The rows of a table that belong to the worker, newest first. */
    private static JSONArray rowsOf(JSONArray table, String chgPin) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = table.length() - 1; i >= 0; i--) {
            if (chgPin.equals(table.getJSONObject(i).optString("CHG_Pin"))) {
                rows.put(table.get(i));
            }
        }
        return rows;
    }
}
