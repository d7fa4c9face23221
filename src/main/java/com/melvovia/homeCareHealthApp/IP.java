/*
 * Holds the app's shared constants: two base addresses, user-facing error text, request
 * credentials, and endpoint addresses built by appending a path to mainIP. The job screens that
 * read PHP pages use Main_IP as their prefix. Jobs_HomeCare uses mainIP, the auth values and the
 * error text. Each field is a static final String with a constant initializer, so it is a
 * compile-time constant, and classes that read it get its value inlined when they are compiled.
 */
package com.melvovia.homeCareHealthApp;

public class IP  {

    /**
     * Prefix for the PHP pages the job list screens fetch; callers append a path and a query value
     * to it.
     */
    public static final String Main_IP = "https://dashboard.careservice.example/chg_mobile/";


    /**
     * Base of every hw_ and user_ endpoint below, so changing it moves all of them together.
     */
    public static final String mainIP = "https://careservice.example/api/";
    /**
     * Used as the title of the failure dialog in Jobs_HomeCare.
     */
    public static final String errorMessageOops = "Oops!! \uD83D\uDE14";
    /**
     * Used as that dialog's body, and as the fallback toast text when a reply has no readable
     * message.
     */
    public static final String errorMessageSomethingWentWrong = "Something went wrong. Try again please";

    public static final String appHash = "YOUR_APP_HASH";
    public static final String platform = "Android";

    /**
     * Joined with APIpassword as "username:password" and Base64-encoded into a Basic Authorization
     * header.
     */
    public static final String APIusername = "YOUR_API_USERNAME";
    public static final String APIpassword = "YOUR_API_PASSWORD";
    /**
     * Sent in the JSON request body under the key "auth", not as a header.
     */
    public static final String auth = "YOUR_AUTH_TOKEN";
    public static final String contactNumber = "+233200000000";

    /**
     * Each endpoint is mainIP plus a fixed path, so hw_viewAllJobs is the same address
     * Jobs_HomeCare builds by hand.
     */
    public static final String hw_register = mainIP + "healthWorker/register";
    public static final String hw_login = mainIP + "healthWorker/login";
    public static final String hw_getOTC = mainIP + "healthWorker/getOTC";
    public static final String hw_verifyOTC = mainIP + "healthWorker/verifyOTC";
    public static final String hw_resetPassword = mainIP + "healthWorker/resetPassword";
    public static final String hw_forgotPassword = mainIP + "healthWorker/forgotPassword";
    public static final String hw_checkRegistrationStatus = mainIP + "healthWorker/checkRegistrationStatus";
    public static final String hw_viewProfile = mainIP + "healthWorker/viewProfile";
    public static final String hw_viewAllJobs = mainIP + "healthWorker/viewAllJobs";
    public static final String hw_viewAllNews = mainIP + "healthWorker/viewAllNews";
    public static final String hw_newsDetails = mainIP + "healthWorker/newsDetails";
    public static final String hw_viewAllServiceCategory = mainIP + "healthWorker/viewAllServiceCategory";

    //User
    public static final String user_makePayment = mainIP + "user/makePayment";
    public static final String user_viewAllNews = mainIP + "user/viewAllNews";
    public static final String user_newsDetails = mainIP + "user/newsDetails";
    public static final String user_listOfServices = mainIP + "user/listOfServices";
    public static final String user_viewInitialDepositAmount = mainIP + "user/viewInitialDepositAmount";
    public static final String user_MakeServiceRequest = mainIP + "user/makeServiceRequest";
    public static final String user_CheckRequestStatus = mainIP + "user/checkRequestStatus";
    public static final String user_ViewPatientReport = mainIP + "user/viewPatientReport";



}
