package com.melvovia.homeCareHealthApp.m_PHP;

import android.content.Context;
import android.widget.ListView;

/** Downloads the list at urlAddress and fills listView through DataParser_CurrentJobs. */
public class Downloader_CurrentJobs extends Downloader {

    public Downloader_CurrentJobs(Context ctx, String urlAddress, ListView listView) {
        super(ctx, urlAddress, listView);
    }

    @Override
    void parse(String jsonData) {
        new DataParser_CurrentJobs(ctx, jsonData, listView).execute();
    }
}
