package com.melvovia.homeCareHealthApp;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JSON POST to the app's API with the headers it asks for: Basic authorization from
 * IP.APIusername and IP.APIpassword, and the JSON content type.
 */
public class ApiRequest extends JsonObjectRequest {

    public ApiRequest(String url, JSONObject postparams, Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, postparams, listener, errorListener);
    }

    /** The Basic authorization of IP.APIusername and IP.APIpassword. */
    public static String authorization() {
        String creds = String.format("%s:%s", IP.APIusername, IP.APIpassword);
        return "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authorization());
        params.put("Content-Type", "application/json");
        return params;
    }
}
