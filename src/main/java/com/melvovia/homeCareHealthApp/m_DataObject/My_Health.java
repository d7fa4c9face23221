/*
 * Plain data holder that one class uses for several kinds of record: news items, credit entries,
 * payment requests, jobs, job status rows, illness reports and patient summaries, each kept as its
 * own group of prefixed fields. Every field except the int id is a String. Each getter or setter
 * only reads or writes its one field, with no parsing, validation or defaulting. The groups are
 * independent: filling one leaves the others null, so a reader must know which group its producer
 * filled. An instance starts empty and is filled through setters in any order.
 */
package com.melvovia.homeCareHealthApp.m_DataObject;

/**
 * The fields are package-private, so other classes in m_DataObject can read or write them directly
 * without the accessors; code in other packages has only the getters and setters.
 */
public class My_Health {
    /**
     * Stays 0 until setId is called. Unlike the String fields it has no null state, so a fresh
     * object and one given id 0 look the same.
     */
    int id;

    /**
     * News group. news_image and news_image_path are independent fields; setting one does not fill
     * in the other.
     */
    String news_header;
    String news_title;
    String news_message;
    String news_datecreated;
    String news_image;
    String news_image_path;

    /**
     * Credit group. Amounts and dates here are Strings, so numeric or date order needs parsing by
     * the caller: compared as text, "9".compareTo("10") is positive, placing 9 after 10.
     */
    String credit_friendlyID;
    String credit_reportID;
    String credit_patient_name;
    String credit_amount;
    String credit_jobDescription;
    String credit_illness;
    String credit_creditHash;
    String credit_status;
    String credit_date;

    //Payment column data
    String payment_chg_pin;
    String payment_chg_name;
    String payment_ghs_pin;
    String payment_had;
    /**
     * payment_amount_requested is plain text; nothing here checks that it holds a number, so a
     * blank or non-numeric value is stored as given.
     */
    String payment_amount_requested;
    String payment_payment_mode;
    String payment_network;
    String payment_account_number;
    String payment_account_name;

    /**
     * Request-tracking fields of the payment group. The request date and payment date are separate
     * Strings, with no check that one precedes the other.
     */
    String payment_date_of_request;
    String payment_reference;
    String payment_transaction_id;
    String payment_status;
    String payment_date_of_payment;



    /**
     * Job group, the largest. Each field is set and read on its own, so a partly filled job leaves
     * the remaining getters returning null.
     */
    String job_clientName;
    String job_clientID;
    String job_friendlyID;
    String job_location;
    String job_phoneNumber;
    String job_JobDescription;
    String job_illness;
    String job_interest;
    String job_amount;
    String job_note;
    String job_hash;
    String job_status;
    String job_drugPrescription;

    /**
     * Acceptance details are kept apart from job_status. Setting the status does not touch them,
     * so the two can disagree unless the caller keeps them in step.
     */
    String job_accepted_by;
    String job_date_accepted;

    String job_serviceRequested;
    String job_packageType;
    String job_serviceDuration;

    /**
     * job_numberofPeople is a String, so a count of 3 arrives as "3" and must go through
     * Integer.parseInt before arithmetic; parseInt throws NumberFormatException on null or blank
     * input.
     */
    String job_numberofPeople;
    String job_StateOfPatient;
    String job_service;
    String job_facilitation;
    String job_serviceRequester;
    String job_screeningType;
    String job_serviceReason;
    String job_date_created;


    /**
     * The jobStatus group repeats the description, illness and status names of the job group under
     * another prefix. They are separate fields, so writing one never updates the other.
     */
    String jobStatus_jobDescription;
    String jobStatus_illness;
    String jobStatus_status;
    String jobStatus_date;




    /**
     * Illness report group. illness_rating is text as well, so a rating of 4 is stored as "4" with
     * no range check.
     */
    String illness_vitals;
    String illness_assessment;
    String illness_medication;
    String illness_date;
    String illness_name;
    String illness_patient_id;
    String illness_patient_name;
    String illness_respondant_id;
    String illness_respondant_name;
    String illness_image;
    String illness_additional_interventions;
    String illness_assigned_task;
    String illness_key_findings;
    String illness_rating;
    String illness_management_plan;
    String illness_job_description;
    String illness_patient_number;


    /**
     * Separate from illness_image, matching the news group's image pair; each is written only by
     * its own setter.
     */
    String illness_image_path;

    /////My Patient Parameter

    String my_patient_id;
    /**
     * Patient summary group. It carries a job friendly id and job hash of its own, alongside the
     * job group's fields of similar name.
     */
    String my_patient_name;
    String my_patient_illness;
    String my_patient_job_description;
    String my_patient_job_friendly_id;
    String my_patient_job_hash;

    /**
     * Leaves every String null and id at 0; values are supplied afterwards through setters.
     */
    public My_Health() {

    }

    /**
     * Getters return the stored reference as is, so an unset field gives null: "Patient: " +
     * getMy_patient_name() evaluates to "Patient: null" rather than failing.
     */
    public String getMy_patient_id() {
        return my_patient_id;
    }

    /**
     * Setters store the argument unchanged, including null, which puts the field back in its
     * initial state; a later call simply overwrites an earlier one.
     */
    public void setMy_patient_id(String my_patient_id) {
        this.my_patient_id = my_patient_id;
    }

    public String getMy_patient_name() {
        return my_patient_name;
    }

    public void setMy_patient_name(String my_patient_name) {
        this.my_patient_name = my_patient_name;
    }

    public String getMy_patient_illness() {
        return my_patient_illness;
    }

    public void setMy_patient_illness(String my_patient_illness) {
        this.my_patient_illness = my_patient_illness;
    }

    public String getMy_patient_job_description() {
        return my_patient_job_description;
    }

    public void setMy_patient_job_description(String my_patient_job_description) {
        this.my_patient_job_description = my_patient_job_description;
    }

    public String getMy_patient_job_friendly_id() {
        return my_patient_job_friendly_id;
    }

    public void setMy_patient_job_friendly_id(String my_patient_job_friendly_id) {
        this.my_patient_job_friendly_id = my_patient_job_friendly_id;
    }

    public String getMy_patient_job_hash() {
        return my_patient_job_hash;
    }

    public void setMy_patient_job_hash(String my_patient_job_hash) {
        this.my_patient_job_hash = my_patient_job_hash;
    }




    /**
     * Illness accessor names match the field names exactly, unlike the payment accessors further
     * down.
     */
    public String getIllness_vitals() {
        return illness_vitals;
    }

    public void setIllness_vitals(String illness_vitals) {
        this.illness_vitals = illness_vitals;
    }

    public String getIllness_assessment() {
        return illness_assessment;
    }

    public void setIllness_assessment(String illness_assessment) {
        this.illness_assessment = illness_assessment;
    }

    public String getIllness_medication() {
        return illness_medication;
    }

    public void setIllness_medication(String illness_medication) {
        this.illness_medication = illness_medication;
    }

    public String getIllness_date() {
        return illness_date;
    }

    public void setIllness_date(String illness_date) {
        this.illness_date = illness_date;
    }

    public String getIllness_name() {
        return illness_name;
    }

    public void setIllness_name(String illness_name) {
        this.illness_name = illness_name;
    }

    public String getIllness_patient_id() {
        return illness_patient_id;
    }

    public void setIllness_patient_id(String illness_patient_id) {
        this.illness_patient_id = illness_patient_id;
    }

    public String getIllness_patient_name() {
        return illness_patient_name;
    }

    public void setIllness_patient_name(String illness_patient_name) {
        this.illness_patient_name = illness_patient_name;
    }

    public String getIllness_respondant_id() {
        return illness_respondant_id;
    }

    public void setIllness_respondant_id(String illness_respondant_id) {
        this.illness_respondant_id = illness_respondant_id;
    }

    public String getIllness_respondant_name() {
        return illness_respondant_name;
    }

    public void setIllness_respondant_name(String illness_respondant_name) {
        this.illness_respondant_name = illness_respondant_name;
    }

    public String getIllness_image() {
        return illness_image;
    }

    /**
     * Stores only the image value; the image path is set separately through setIllness_image_path.
     */
    public void setIllness_image(String illness_image) {
        this.illness_image = illness_image;
    }

    public String getIllness_additional_interventions() {
        return illness_additional_interventions;
    }

    public void setIllness_additional_interventions(String illness_additional_interventions) {
        this.illness_additional_interventions = illness_additional_interventions;
    }

    public String getIllness_assigned_task() {
        return illness_assigned_task;
    }

    public void setIllness_assigned_task(String illness_assigned_task) {
        this.illness_assigned_task = illness_assigned_task;
    }

    public String getIllness_key_findings() {
        return illness_key_findings;
    }

    public void setIllness_key_findings(String illness_key_findings) {
        this.illness_key_findings = illness_key_findings;
    }

    public String getIllness_rating() {
        return illness_rating;
    }

    public void setIllness_rating(String illness_rating) {
        this.illness_rating = illness_rating;
    }

    public String getIllness_management_plan() {
        return illness_management_plan;
    }

    public void setIllness_management_plan(String illness_management_plan) {
        this.illness_management_plan = illness_management_plan;
    }

    public String getIllness_job_description() {
        return illness_job_description;
    }

    public void setIllness_job_description(String illness_job_description) {
        this.illness_job_description = illness_job_description;
    }

    public String getIllness_image_path() {
        return illness_image_path;
    }

    public void setIllness_image_path(String illness_image_path) {
        this.illness_image_path = illness_image_path;
    }

    /**
     * Returns the primitive id, so callers get 0, never null, for an object whose id was not set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNews_header() {
        return news_header;
    }

    public void setNews_header(String news_header) {
        this.news_header = news_header;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_message() {
        return news_message;
    }

    public void setNews_message(String news_message) {
        this.news_message = news_message;
    }

    /**
     * The news date is kept as the caller's text with no format enforced, so sorting news by this
     * value sorts by characters, not by time.
     */
    public String getNews_datecreated() {
        return news_datecreated;
    }

    public void setNews_datecreated(String news_datecreated) {
        this.news_datecreated = news_datecreated;
    }

    public String getNews_image() {
        return news_image;
    }

    public void setNews_image(String news_image) {
        this.news_image = news_image;
    }

    /**
     * Returns the path field alone; setting news_image does not produce a path here.
     */
    public String getNews_image_path() {
        return news_image_path;
    }

    public void setNews_image_path(String news_image_path) {
        this.news_image_path = news_image_path;
    }



    public String getCredit_friendlyID() {
        return credit_friendlyID;
    }

    public void setCredit_friendlyID(String credit_friendlyID) {
        this.credit_friendlyID = credit_friendlyID;
    }

    public String getCredit_reportID() {
        return credit_reportID;
    }

    public void setCredit_reportID(String credit_reportID) {
        this.credit_reportID = credit_reportID;
    }

    public String getCredit_patient_name() {
        return credit_patient_name;
    }

    public void setCredit_patient_name(String credit_patient_name) {
        this.credit_patient_name = credit_patient_name;
    }

    public String getCredit_amount() {
        return credit_amount;
    }

    /**
     * Accepts any text, including "" or "20.00", with no numeric check; the caller parses it
     * before doing arithmetic.
     */
    public void setCredit_amount(String credit_amount) {
        this.credit_amount = credit_amount;
    }

    public String getCredit_jobDescription() {
        return credit_jobDescription;
    }

    public void setCredit_jobDescription(String credit_jobDescription) {
        this.credit_jobDescription = credit_jobDescription;
    }

    public String getCredit_illness() {
        return credit_illness;
    }

    public void setCredit_illness(String credit_illness) {
        this.credit_illness = credit_illness;
    }

    public String getCredit_creditHash() {
        return credit_creditHash;
    }

    public void setCredit_creditHash(String credit_creditHash) {
        this.credit_creditHash = credit_creditHash;
    }

    public String getCredit_status() {
        return credit_status;
    }

    public void setCredit_status(String credit_status) {
        this.credit_status = credit_status;
    }

    public String getCredit_date() {
        return credit_date;
    }

    public void setCredit_date(String credit_date) {
        this.credit_date = credit_date;
    }


    /**
     * Payment accessor names capitalize the word after the prefix, so getPayment_Chg_pin reads
     * payment_chg_pin; a search by field name will not find these methods.
     */
    public String getPayment_Chg_pin() {
        return payment_chg_pin;
    }

    public void setPayment_Chg_pin(String chg_pin) {
        this.payment_chg_pin = chg_pin;
    }

    public String getPayment_Chg_name() {
        return payment_chg_name;
    }

    public void setPayment_Chg_name(String chg_name) {
        this.payment_chg_name = chg_name;
    }

    public String getPayment_Ghs_pin() {
        return payment_ghs_pin;
    }

    public void setPayment_Ghs_pin(String ghs_pin) {
        this.payment_ghs_pin = ghs_pin;
    }

    public String getPayment_Had() {
        return payment_had;
    }

    public void setPayment_Had(String had) {
        this.payment_had = had;
    }

    public String getPayment_Amount_requested() {
        return payment_amount_requested;
    }

    public void setPayment_Amount_requested(String amount_requested) {
        this.payment_amount_requested = amount_requested;
    }

    public String getPayment_Payment_mode() {
        return payment_payment_mode;
    }

    public void setPayment_Payment_mode(String payment_mode) {
        this.payment_payment_mode = payment_mode;
    }

    public String getPayment_Network() {
        return payment_network;
    }

    public void setPayment_Network(String network) {
        this.payment_network = network;
    }

    /**
     * Kept as a String, so leading zeros, as in "0012", survive where an int field would drop
     * them.
     */
    public String getPayment_account_number() {
        return payment_account_number;
    }

    public void setPayment_account_number(String payment_account_number) {
        this.payment_account_number = payment_account_number;
    }

    public String getPayment_account_name() {
        return payment_account_name;
    }

    public void setPayment_account_name(String payment_account_name) {
        this.payment_account_name = payment_account_name;
    }

    public String getPayment_Date_of_request() {
        return payment_date_of_request;
    }

    public void setPayment_Date_of_request(String date_of_request) {
        this.payment_date_of_request = date_of_request;
    }

    public String getPayment_Reference() {
        return payment_reference;
    }

    public void setPayment_Reference(String reference) {
        // The reference and transaction id are separate values; setting one leaves the other as it
        // was, null if never set.
        this.payment_reference = reference;
    }

    public String getPayment_Transaction_id() {
        return payment_transaction_id;
    }

    public void setPayment_Transaction_id(String transaction_id) {
        this.payment_transaction_id = transaction_id;
    }

    public String getPayment_Status() {
        return payment_status;
    }

    public void setPayment_Status(String status) {
        this.payment_status = status;
    }

    public String getPayment_Date_of_payment() {
        return payment_date_of_payment;
    }

    public void setPayment_Date_of_payment(String date_of_payment) {
        this.payment_date_of_payment = date_of_payment;
    }


 /**
  * getJob_JobDescription reads job_JobDescription, which is a different field from
  * jobStatus_jobDescription and illness_job_description.
  */
 public String getJob_clientName() {
        return job_clientName;
    }

    public void setJob_clientName(String job_clientName) {
        this.job_clientName = job_clientName;
    }

    public String getJob_clientID() {
        return job_clientID;
    }

    public void setJob_clientID(String job_clientID) {
        this.job_clientID = job_clientID;
    }

    /**
     * Returns the job group's friendly id; the credit and patient groups keep their own, read
     * through getCredit_friendlyID and getMy_patient_job_friendly_id.
     */
    public String getJob_friendlyID() {
        return job_friendlyID;
    }

    public void setJob_friendlyID(String job_friendlyID) {
        this.job_friendlyID = job_friendlyID;
    }

    public String getJob_location() {
        return job_location;
    }

    public void setJob_location(String job_location) {
        this.job_location = job_location;
    }

    public String getJob_phoneNumber() {
        return job_phoneNumber;
    }

    public void setJob_phoneNumber(String job_phoneNumber) {
        this.job_phoneNumber = job_phoneNumber;
    }

    public String getJob_JobDescription() {
        return job_JobDescription;
    }

    public void setJob_JobDescription(String job_JobDescription) {
        this.job_JobDescription = job_JobDescription;
    }

    public String getJob_illness() {
        return job_illness;
    }

    public void setJob_illness(String job_illness) {
        this.job_illness = job_illness;
    }

    public String getJob_interest() {
        return job_interest;
    }

    public void setJob_interest(String job_interest) {
        this.job_interest = job_interest;
    }

    public String getJob_amount() {
        return job_amount;
    }

    /**
     * job_amount takes any text unchecked; compared as strings, "100" sorts before "99", so parse
     * amounts before ordering them.
     */
    public void setJob_amount(String job_amount) {
        this.job_amount = job_amount;
    }

    public String getJob_note() {
        return job_note;
    }

    public void setJob_note(String job_note) {
        this.job_note = job_note;
    }

    public String getJob_hash() {
        return job_hash;
    }

    public void setJob_hash(String job_hash) {
        this.job_hash = job_hash;
    }

    public String getJob_status() {
        return job_status;
    }

    public void setJob_status(String job_status) {
        this.job_status = job_status;
    }

    public String getJob_drugPrescription() {
        return job_drugPrescription;
    }

    public void setJob_drugPrescription(String job_drugPrescription) {
        this.job_drugPrescription = job_drugPrescription;
    }

    public String getJob_accepted_by() {
        return job_accepted_by;
    }

    public void setJob_accepted_by(String job_accepted_by) {
        this.job_accepted_by = job_accepted_by;
    }

    public String getJob_date_accepted() {
        return job_date_accepted;
    }

    public void setJob_date_accepted(String job_date_accepted) {
        this.job_date_accepted = job_date_accepted;
    }

    /**
     * Job date fields are independent Strings; nothing checks that job_date_accepted falls after
     * job_date_created.
     */
    public String getJob_date_created() {
        return job_date_created;
    }

    public void setJob_date_created(String job_date_created) {
        this.job_date_created = job_date_created;
    }

    public String getJob_serviceRequested() {
        return job_serviceRequested;
    }

    public void setJob_serviceRequested(String job_serviceRequested) {
        this.job_serviceRequested = job_serviceRequested;
    }

    public String getJob_packageType() {
        return job_packageType;
    }

    public void setJob_packageType(String job_packageType) {
        this.job_packageType = job_packageType;
    }

    public String getJob_serviceDuration() {
        return job_serviceDuration;
    }

    public void setJob_serviceDuration(String job_serviceDuration) {
        this.job_serviceDuration = job_serviceDuration;
    }
    public String getJob_numberofPeople() {
        return job_numberofPeople;
    }

    /**
     * Stores the count exactly as given; "two" and "2" are both accepted.
     */
    public void setJob_numberofPeople(String job_numberofPeople) {
        this.job_numberofPeople = job_numberofPeople;
    }

    public String getJob_StateOfPatient() {
        return job_StateOfPatient;
    }

    public void setJob_StateOfPatient(String job_StateOfPatient) {
        this.job_StateOfPatient = job_StateOfPatient;
    }

    public String getJob_service() {
        return job_service;
    }

    public void setJob_service(String job_service) {
        this.job_service = job_service;
    }

    public String getJob_facilitation() {
        return job_facilitation;
    }

    public void setJob_facilitation(String job_facilitation) {
        this.job_facilitation = job_facilitation;
    }

    public String getJob_serviceRequester() {
        return job_serviceRequester;
    }

    public void setJob_serviceRequester(String job_serviceRequester) {
        this.job_serviceRequester = job_serviceRequester;
    }

    public String getJob_screeningType() {
        return job_screeningType;
    }

    public void setJob_screeningType(String job_screeningType) {
        this.job_screeningType = job_screeningType;
    }

    public String getJob_serviceReason() {
        return job_serviceReason;
    }

    public void setJob_serviceReason(String job_serviceReason) {
        this.job_serviceReason = job_serviceReason;
    }

    /**
     * jobStatus accessors read only the jobStatus_ fields; they never fall back to the job group's
     * values when their own field is null.
     */
    public String getJobStatus_jobDescription() {
        return jobStatus_jobDescription;
    }

    public void setJobStatus_jobDescription(String jobStatus_jobDescription) {
        this.jobStatus_jobDescription = jobStatus_jobDescription;
    }

    public String getJobStatus_illness() {
        return jobStatus_illness;
    }

    public void setJobStatus_illness(String jobStatus_illness) {
        this.jobStatus_illness = jobStatus_illness;
    }

    public String getJobStatus_status() {
        return jobStatus_status;
    }

    public void setJobStatus_status(String jobStatus_status) {
        this.jobStatus_status = jobStatus_status;
    }

    public String getJobStatus_date() {
        return jobStatus_date;
    }

    /**
     * Like the other setters it returns nothing, so calls cannot be chained and each value is set
     * in its own statement.
     */
    public void setJobStatus_date(String jobStatus_date) {
        this.jobStatus_date = jobStatus_date;
    }




}
