/*
 * Holds one service category as four mutable strings; ServiceCategory_Adapter matches a text query
 * against its category and organization values and shows only the category on screen.
 */
package com.melvovia.homeCareHealthApp.adapters;

public class ServiceCategory_ListItem {
    private String categoryId;
    private String serviceCategory;
    private String dateCreated;
    private String individualOrganization;


    /**
     * The arguments come in the order id, category, organization, date, which is not the order the
     * fields are declared in.
     */
    public ServiceCategory_ListItem(String categoryId, String serviceCategory, String individualOrganization, String dateCreated) {
        this.categoryId = categoryId;
        this.serviceCategory = serviceCategory;
        this.individualOrganization = individualOrganization;
        this.dateCreated = dateCreated;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * This is the row's displayed text and a filter key, so it must not be null while a query is
     * set.
     */
    public String getServiceCategory() {
        return serviceCategory;
    }

    public void setServiceCategory(String serviceCategory) {
        this.serviceCategory = serviceCategory;
    }

    /**
     * The filter matches on this value but no row shows it, and it must not be null while a query
     * is set.
     */
    public String getIndividualOrganization() {
        return individualOrganization;
    }

    public void setIndividualOrganization(String individualOrganization) {
        this.individualOrganization = individualOrganization;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
}
