/*
 * Shows news and training items in a RecyclerView backed by newsList, which this activity shares
 * with the adapter. loadNews posts IP.auth through ApiRequest, rebuilds newsList from the
 * "response" array of a 200 reply, and tells the adapter to redraw. The activity also listens for
 * taps, picks the reading screen by message type and passes the item's fields as extras.
 */
package com.melvovia.homeCareHealthApp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.melvovia.homeCareHealthApp.adapters.News_Adapter;
import com.melvovia.homeCareHealthApp.adapters.News_ListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * News and training for health workers, loaded from IP.hw_viewAllNews. A "Training" item opens
 * Read_Training, any other Read_News.
 */
public class Page_News extends AppCompatActivity implements News_Adapter.News_AdapterListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * The same list object is handed to News_Adapter. It must be cleared and refilled in place,
     * never reassigned, for notifyDataSetChanged to show the new items.
     */
    List<News_ListItem> newsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_news);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewNews);
        progressBar = (ProgressBar) findViewById(R.id.progressBarNews);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new News_Adapter(this, newsList, this));

        // Loads once, when the screen is created; nothing here reloads the list afterwards.
        loadNews();
    }

    private void loadNews() {
        if (!new MobileInternetConnectionDetector(this).checkMobileInternetConn()
                && !new WIFIInternetConnectionDetector(this).checkMobileInternetConn()) {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown only after the connection check passes, and hidden again by both the response and
        // the error listener.
        progressBar.setVisibility(View.VISIBLE);
        JSONObject postparams = new JSONObject();
        try {
            postparams.put("auth", IP.auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(IP.hw_viewAllNews, postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        // A non-200 status returns before the list is cleared, so the items shown
                        // before stay on screen.
                        if (!"200".equals(response.optString("statusCode"))) {
                            Toast.makeText(Page_News.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // optJSONArray gives null when "response" is missing or is not an array.
                        // The list is still cleared and the loop guard skips the loop, leaving an
                        // empty list.
                        JSONArray items = response.optJSONArray("response");
                        newsList.clear();
                        for (int i = 0; items != null && i < items.length(); i++) {
                            JSONObject item = items.optJSONObject(i);
                            // optString returns "" for a missing key, so the type, title, message
                            // and date are never null. Only the image can become null, as handled
                            // below.
                            String image = item.optString("Image");
                            // News_Adapter hands the image to Picasso, which refuses an empty address
                            newsList.add(new News_ListItem(item.optString("MessageType"), item.optString("Title"),
                                    item.optString("Message"), image.isEmpty() ? null : image,
                                    item.optString("DateCreated")));
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        new AlertDialog.Builder(Page_News.this)
                                .setTitle(IP.errorMessageOops)
                                .setMessage(IP.errorMessageSomethingWentWrong)
                                .setPositiveButton("Ok", null)
                                .create().show();
                    }
                });
        Volley.newRequestQueue(this).add(request);
    }

    @Override
    public void onNewsSelected(News_ListItem item) {
        Intent intent;
        // The match ignores case, so "training" or "TRAINING" also opens Read_Training. Training
        // items get only the date and message. Other items also get the title and the image, and
        // the image may be null.
        if ("Training".equalsIgnoreCase(item.getMessageType())) {
            intent = new Intent(this, Read_Training.class);
        } else {
            intent = new Intent(this, Read_News.class);
            intent.putExtra("Title", item.getTitle());
            intent.putExtra("Image", item.getImage());
        }
        intent.putExtra("Date", item.getDateCreated());
        intent.putExtra("Message", item.getMessage());
        startActivity(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
