package com.melvovia.homeCareHealthApp.m_PHP;

import android.content.Context;
import android.widget.ListView;

/** Downloads the list at urlAddress and fills listView through DataParser_Payment. */
public class Downloader_Payment extends Downloader {

    public Downloader_Payment(Context ctx, String urlAddress, ListView listView) {
        super(ctx, urlAddress, listView);
    }

    @Override
    void parse(String jsonData) {
        new DataParser_Payment(ctx, jsonData, listView).execute();
    }
}
