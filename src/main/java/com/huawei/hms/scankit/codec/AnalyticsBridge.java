/*
 * Forwards analytics events to AnalyticsReporter through one shared instance: init stores a
 * context and initialises the reporter once, and the report methods pass events on, first turning
 * a string map into a JSON object.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;

import apkmanager.stringen.decode.He269d5a8;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsBridge {
	public static AnalyticsBridge instance;
	public final Object lock = new Object();
	public Context context;

	public static AnalyticsBridge getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	/**
	 * Synchronized, with a second null check, so concurrent first calls build only one instance.
	 */
	public static synchronized void createInstance() {
		if (instance == null) {
			instance = new AnalyticsBridge();
		}
	}

	public void init(Context con) {
		synchronized (lock) {
			// The first call with a non-null context wins; a null context is stored as null, so a
			// later call runs the setup again.
			if (context != null) {
				return;
			}
			context = con;
			AnalyticsReporter.getInstance().init(context);
		}
	}

	public void reportEvent(String tag, int eventType) {
		AnalyticsReporter.getInstance().report(tag, eventType);
	}

	public void reportEventWithParams(String tag, int eventType, String eventName,
	                                  LinkedHashMap<String, String> kv) {
		JSONObject kvJson = toJson(kv);
		AnalyticsReporter.getInstance().reportEvent(tag, eventType, eventName, kvJson);
	}


	private JSONObject toJson(Map<String, String> kv) {
		JSONObject result =  new JSONObject();
		try {
			// A null map yields an empty JSON object.
			if (kv != null) {
				for (Map.Entry<String, String> entry : kv.entrySet()) {
					result.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (JSONException e) {
			// A failing put is logged, and the entries added so far are kept, so the event still
			// goes out with a partial object.
			Logger.error(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
		}
		return result;
	}


}
