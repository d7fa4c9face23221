/*
 * Only the parse step is specialised here: the constructor passes all three arguments to the base
 * Downloader, and parse starts a new DataParser_Job_HospitalAppointment on the JSON text with the
 * same context and list view.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.content.Context;
import android.widget.ListView;

/** Downloads the list at urlAddress and fills listView through DataParser_Job_HospitalAppointment. */
public class Downloader_Jobs_HospitalAppointment extends Downloader {

    public Downloader_Jobs_HospitalAppointment(Context ctx, String urlAddress, ListView listView) {
        super(ctx, urlAddress, listView);
    }

    @Override
    void parse(String jsonData) {
        new DataParser_Job_HospitalAppointment(ctx, jsonData, listView).execute();
    }
}
