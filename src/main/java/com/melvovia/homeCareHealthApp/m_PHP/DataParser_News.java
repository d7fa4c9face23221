/*
 * Parses a JSON array of news items into My_Health objects on a background thread and shows them
 * in a ListView via a CustomAdapter_News. A toast appears if parsing fails. Each item supplies an
 * image name and path, a header, a title, a short message and a creation time.
 */
package com.melvovia.homeCareHealthApp.m_PHP;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import com.melvovia.homeCareHealthApp.m_DataObject.My_Health;
import com.melvovia.homeCareHealthApp.m_UI.CustomAdapter_News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser_News extends AsyncTask<Void, Void, Integer> {
    Context ctx;
    String jsonData;
    ListView listView;
    ProgressDialog progressDialog;
    /**
     * Filled by parseData and bound to the list in onPostExecute after the parse completes.
     */
    ArrayList<My_Health> my_healths = new ArrayList<My_Health>();

    public DataParser_News(Context ctx, String jsonData, ListView listView) {
        this.ctx = ctx;
        this.jsonData = jsonData;
        this.listView = listView;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseData();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (result == 0) {
            // Only a 0 from parseData, meaning a JSONException, shows this; an empty array returns
            // 1 and binds an empty adapter.
            Toast.makeText(ctx, "No records available", Toast.LENGTH_SHORT).show();
        } else {
            CustomAdapter_News adapter = new CustomAdapter_News(ctx, my_healths);
            listView.setAdapter(adapter);

        }

    }


    /**
     * Gives 1 once every element converts and 0 at the first JSONException, raised for bad JSON, a
     * missing key or an "id" that is not an int.
     */
    private int parseData() {

        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            my_healths.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                int id = jsonObject.getInt("id");
                String image = jsonObject.getString("Image");
                String image_path = jsonObject.getString("ImagePath");
                String news_header = jsonObject.getString("Header");
                String news_title = jsonObject.getString("Title");
                String news_message = jsonObject.getString("ShortMessage");
                // Takes the first 16 characters with hyphens as slashes, so "yyyy-MM-dd HH:mm:ss"
                // becomes "yyyy/MM/dd HH:mm".
                String dateTime = jsonObject.getString("DateCreated").substring(0,16).replace("-","/");

                My_Health my_health = new My_Health();
                my_health.setId(id);
                my_health.setNews_datecreated(dateTime);
                my_health.setNews_image(image);
                my_health.setNews_image_path(image_path);
                my_health.setNews_header(news_header);
                my_health.setNews_title(news_title);
                my_health.setNews_message(news_message);

                // Kept in JSON array order.
                my_healths.add(my_health);

            }

            return 1;

        } catch (JSONException e) {
            // Items parsed before the error remain in the list, but the 0 return shows the toast
            // instead of binding them.
            e.printStackTrace();
        }
        return 0;
    }


}
