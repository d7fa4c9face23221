package com.melvovia.homeCareHealthApp.m_PHP;

import android.content.Context;
import android.widget.ListView;

/** Downloads the list at urlAddress and fills listView through DataParser_JobsApplied. */
public class Downloader_jobsApplied extends Downloader {

    public Downloader_jobsApplied(Context ctx, String urlAddress, ListView listView) {
        super(ctx, urlAddress, listView);
    }

    @Override
    void parse(String jsonData) {
        new DataParser_JobsApplied(ctx, jsonData, listView).execute();
    }
}
