/*
 * Runs a GET through AsyncTask: onPreExecute shows the progress dialog on the UI thread, and
 * doInBackground fetches the body off it. onPostExecute then closes the dialog and either parses
 * the body or shows a toast. Subclasses only supply parse. As with any AsyncTask, an instance can
 * be executed once.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The shared part of the Downloader_* classes: GETs urlAddress off the UI thread behind a progress
 * dialog and hands the body to the subclass's parser. A failed download shows a toast instead.
 */
public abstract class Downloader extends AsyncTask<Void, Void, String> {

    /**
     * Package-private so the subclasses can use the context and list view when parsing.
     */
    Context ctx;
    String urlAddress;
    ListView listView;
    ProgressDialog progressDialog;

    public Downloader(Context ctx, String urlAddress, ListView listView) {
        this.ctx = ctx;
        this.urlAddress = urlAddress;
        this.listView = listView;
    }

    /** Starts the matching DataParser_* on the downloaded body. */
    abstract void parse(String jsonData);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Retrieving...");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlAddress).openConnection();
            connection.setRequestMethod("GET");
            // Twenty seconds each to connect and to read, after which an IOException ends the
            // download.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // A non-200 status gives null, the same result as an I/O failure, so both end in the
            // toast.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line is joined back with a newline, adding one at the end as well.
                body.append(line).append("\n");
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String jsonData) {
        super.onPostExecute(jsonData);
        progressDialog.dismiss();
        // Only null counts as failure; an empty body from a 200 reply is still handed to parse.
        if (jsonData == null) {
            Toast.makeText(ctx, "Unable to download data, check your connection", Toast.LENGTH_SHORT).show();
        } else {
            parse(jsonData);
        }
    }
}
