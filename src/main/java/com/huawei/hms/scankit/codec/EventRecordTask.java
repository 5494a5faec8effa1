/*
 * Builds one event record from its constructor arguments and, when run, appends it to a JSON array
 * stored in shared preferences under a key made from type and appId. The constructor fills the
 * session id and new-session flag from SessionManager only when type matches one fixed string, and
 * run copies those fields into the ScanInfo it builds. Before writing, run checks the preferences
 * file against a size limit in megabytes. After writing, it asks AnalyticsReporter for a report
 * once the stored array text passes a per-type kilobyte limit.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRecordTask implements Task {

    public Context context = AppContext.getContext();
    public String serviceName;
    public JSONObject payload;
    public String type;
    public String appId;
    public String timestamp;
    public String cachedValue;
    public Boolean cachedFlag;

    /**
     * appId takes mServiceName and timestamp takes the decimal text of mTag. When type does not
     * match, cachedValue and cachedFlag stay null.
     */
    public EventRecordTask(String serviceName, JSONObject data, String type, String mServiceName, long mTag) {
        this.serviceName = serviceName;
        this.payload = data;
        this.type = type;
        this.appId = mServiceName;
        this.timestamp = String.valueOf(mTag);
        if (StringHelper.matches(type, StringDecoder._se_v1("").intern())) {
            SessionTracker state = SessionManager.getInstance().getSession(type, mTag);
            this.cachedValue = state.getId();
            this.cachedFlag = state.isNewSession();
        }
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        String entering = StringDecoder._se_v1("").intern();
        Logger.info(tag, entering);
        int cfgLimit = AppContext.getStorageLimit();
        int fileLimit = CacheHelper.getLimit(type, appId);
        String prefsName = StringDecoder._se_v1("").intern();
        // Skip recording while the stored file exceeds the configured size in MB
        if (ScanGuard.isFileTooLarge(context, prefsName, cfgLimit * 1024 * 1024)) {
            // On this path the new record is dropped rather than stored, and the report request
            // passes an empty first argument instead of type. With cfgLimit 5 the threshold is 5 *
            // 1024 * 1024 = 5,242,880 bytes.
            String tooLarge = StringDecoder._se_v1("").intern();
            Logger.info(StringDecoder._se_v1("").intern(), tooLarge);
            AnalyticsReporter.getInstance().reportIfDue("", StringDecoder._se_v1("").intern());
            return;
        }
        ScanInfo scanInfo = new ScanInfo();
        scanInfo.setAppId(serviceName);
        scanInfo.setEncryptedData(payload.toString());
        scanInfo.setType(appId);
        scanInfo.setSubType(timestamp);
        scanInfo.setExtra(cachedValue);
        // String.valueOf on a null Boolean would give the text "null", so the ternary keeps a real
        // null instead.
        scanInfo.setSource(cachedFlag == null ? null : String.valueOf(cachedFlag));
        try {
            JSONObject json = scanInfo.toEncryptedJson();
            String key = StringUtils.appendSuffix(type, appId);
            // The default "" is not valid JSON, so the first record for a key goes through the
            // catch below and starts a new array, as corrupt stored text also does.
            String result = PreferenceHelper.getString(context, prefsName, key, "");
            JSONArray records;
            try {
                records = new JSONArray(result);
            } catch (JSONException e) {
                String exc = StringDecoder._se_v1("").intern();
                Logger.info(tag, exc);
                records = new JSONArray();
            }

            records.put(json);
            // The whole array is rewritten on every call, so the stored text grows with each
            // record.
            PreferenceHelper.putString(context, prefsName, key, records.toString());

            // Report once the stored records exceed the per-type limit in KB
            if (records.toString().length() > 1024*fileLimit) {
                // With fileLimit 10 this fires once the array text exceeds 10,240 characters, and
                // fires again on every later append while it stays above that.
                AnalyticsReporter.getInstance().reportIfDue(type, appId);
            }
        } catch (JSONException e) {
            // A failure while building or storing the record is only logged, and the record is
            // lost.
            String jsonErr = StringDecoder._se_v1("").intern();
            Logger.error(tag, jsonErr);
        }
    }
}
