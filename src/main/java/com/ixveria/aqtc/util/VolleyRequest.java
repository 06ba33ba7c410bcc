package com.ixveria.aqtc.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * The string request the shop screens send; they subclass it to supply the form fields in
 * getParams().
 */
public class VolleyRequest extends StringRequest {

    public VolleyRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
