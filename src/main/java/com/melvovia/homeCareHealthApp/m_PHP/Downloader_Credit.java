package com.melvovia.homeCareHealthApp.m_PHP;

import android.content.Context;
import android.widget.ListView;

/** Downloads the list at urlAddress and fills listView through DataParser_Credit. */
public class Downloader_Credit extends Downloader {

    public Downloader_Credit(Context ctx, String urlAddress, ListView listView) {
        super(ctx, urlAddress, listView);
    }

    @Override
    void parse(String jsonData) {
        new DataParser_Credit(ctx, jsonData, listView).execute();
    }
}
