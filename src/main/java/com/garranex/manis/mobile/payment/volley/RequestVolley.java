package com.garranex.manis.mobile.payment.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class RequestVolley {
    private Context context;

    public RequestVolley(Context context) {
        this.context = context;
    }

    /**
     * Posts params as a JSON body to url. The reply reaches listener as a JSONObject; a failure
     * reaches errorListener as a VolleyError.
     */
    @SuppressWarnings("unchecked")
    public void sendRequest(String url, JSONObject params, Response.Listener listener, Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params, listener, errorListener);
        // Always the shared queue, so requests from every screen go through one queue whatever
        // context this holds.
        MySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
