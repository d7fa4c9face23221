package com.melvovia.homeCareHealthApp.adapters;

/**
 * One service row of the patient's service list: the id the request screens are keyed on and the
 * name shown.
 */
public class Services_ListItem {
    private String serviceId;
    private String serviceName;

    public Services_ListItem(String serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }
}
