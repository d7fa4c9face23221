/*
 * Only the parse step is specialised here: the constructor passes all three arguments to the base
 * Downloader, and parse starts a new DataParser_Job_PharmacyErrand on the JSON text with the same
 * context and list view.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.content.Context;
import android.widget.ListView;

/** Downloads the list at urlAddress and fills listView through DataParser_Job_PharmacyErrand. */
public class Downloader_Jobs_PharmacyErrands extends Downloader {

    public Downloader_Jobs_PharmacyErrands(Context ctx, String urlAddress, ListView listView) {
        super(ctx, urlAddress, listView);
    }

    @Override
    void parse(String jsonData) {
        new DataParser_Job_PharmacyErrand(ctx, jsonData, listView).execute();
    }
}
