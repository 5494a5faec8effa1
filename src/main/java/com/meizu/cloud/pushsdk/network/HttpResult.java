/*
 * Holds the status code and body text of one HTTP response, as built by PushHttpClient, and
 * renders both as a JSON object for logging.
 */
package com.meizu.cloud.pushsdk.network;

import apkmanager.stringen.decode.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {

    private final int statusCode;
    private final String body;

    public HttpResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
    	// Puts both fields into a JSON object. A JSONException is only printed, so the fields may
    	// be missing, and the result gets a fixed prefix.
    	JSONObject json =  new JSONObject();
    	try {
			json.put(StringDecoder._se_v1("").intern(), statusCode);
			json.put(StringDecoder._se_v1("").intern(), body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return StringDecoder._se_v1("").intern() + json.toString();
    }
}
