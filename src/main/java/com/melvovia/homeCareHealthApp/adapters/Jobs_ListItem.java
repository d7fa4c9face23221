/*
 * Holds one job as sixteen strings, set once by the constructor and read through getters. There
 * are no setters, so an item never changes after it is built. Numbers such as the amount and the
 * number of people stay as text, and any parsing is left to the caller.
 */
package com.melvovia.homeCareHealthApp.adapters;

/**
 * One job of the viewAllJobs list. The constructor takes the sixteen values in the order
 * Jobs_HomeCare reads them from the reply.
 */
public class Jobs_ListItem {
    private String jobId;
    private String clientId;
    private String serviceTypeId;
    private String service;
    private String duration;
    private String stateOfPatient;
    private String reasonForRequest;
    private String location;
    private String amount;
    private String interest;
    private String jobStatus;
    private String note;
    private String facilitation;
    /**
     * A count kept as text; an empty or non-numeric value is stored as given.
     */
    private String numberOfPeople;
    private String prescription;
    private String dateCreated;

    /**
     * Every parameter is a String, so swapping two arguments still compiles and only shows up as
     * values under the wrong getter; callers must keep this order exactly.
     */
    public Jobs_ListItem(String jobId, String clientId, String serviceTypeId, String service, String duration, String stateOfPatient, String reasonForRequest, String location, String amount, String interest, String jobStatus, String note, String facilitation, String numberOfPeople, String prescription, String dateCreated) {
        this.jobId = jobId;
        this.clientId = clientId;
        this.serviceTypeId = serviceTypeId;
        this.service = service;
        this.duration = duration;
        this.stateOfPatient = stateOfPatient;
        this.reasonForRequest = reasonForRequest;
        this.location = location;
        // Kept as received, with no currency or number format applied.
        this.amount = amount;
        this.interest = interest;
        this.jobStatus = jobStatus;
        this.note = note;
        this.facilitation = facilitation;
        this.numberOfPeople = numberOfPeople;
        this.prescription = prescription;
        this.dateCreated = dateCreated;
    }

    /**
     * Getters return the stored references with no defaults, so a null passed in comes back as
     * null.
     */
    public String getJobId() {
        return jobId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getService() {
        return service;
    }

    public String getDuration() {
        return duration;
    }

    public String getStateOfPatient() {
        return stateOfPatient;
    }

    public String getReasonForRequest() {
        return reasonForRequest;
    }

    public String getLocation() {
        return location;
    }

    public String getAmount() {
        return amount;
    }

    public String getInterest() {
        return interest;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public String getNote() {
        return note;
    }

    public String getFacilitation() {
        return facilitation;
    }

    public String getNumberOfPeople() {
        return numberOfPeople;
    }

    public String getPrescription() {
        return prescription;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
