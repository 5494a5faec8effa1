/*
 * Turns a batch of ScanInfo events for one event type and package into an upload. upload() first
 * resolves a signing key through CacheHelper and, for most event types, saves the encrypted events
 * to shared preferences. It then builds an UploadRequest with ScanResultBuilder, turns it into
 * JSON text and deflates it, and passes the bytes to UploadTask on the background executor. If no
 * request can be built, the events go to CacheRecordsTask on the worker executor instead.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUploader {
    public String eventType;

    public List<ScanInfo> events;

    public String packageName;

    public String extraInfo;

    public String version;

    public BatchUploader(String eventType, String packageName, String version, List<ScanInfo> events, String extraInfo) {
        this.eventType = eventType;
        this.packageName = packageName;
        this.version = version;
        this.events = events;
        this.extraInfo = extraInfo;
    }

    /**
     * Returns empty when no token is cached for this server and key, or when apiKey matches none
     * of three fixed keys. Otherwise it puts the token into the template chosen for that key.
     */
    private String replaceInString(String apiServer, String apiKey) {
        String signKey = CacheHelper.getToken(apiServer, apiKey);
        if (TextUtils.isEmpty(signKey)) {
            Logger.logFormat(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                new Object[] {apiServer, apiKey});
            return "";
        }

        String eventInfo;
        String targetStr = StringDecoder._se_v1("").intern();
        if (StringDecoder._se_v1("").intern().equals(apiKey)) {
            eventInfo = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(apiKey)) {
            eventInfo = StringDecoder._se_v1("").intern();
        } else if (StringDecoder._se_v1("").intern().equals(apiKey)) {
            eventInfo = StringDecoder._se_v1("").intern();
        } else {
            return "";
        }

        return eventInfo.replace(targetStr, signKey);
    }

    /**
     * A null JSON object, a JSON failure or an unsupported encoding all give an empty array.
     * upload() treats a length of zero as the signal to stop.
     */
    private byte[] serializeRequest(UploadRequest uploadRequest) {
        try {
            JSONObject json = uploadRequest.toJson();
            String compressed;
            if (json != null) {
                compressed = json.toString();
            } else {
                Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return new byte[0];
            }
            // The JSON text is deflated only here; the variable named compressed still holds plain
            // text.
            return IoUtils.deflate(compressed.getBytes(StringDecoder._se_v1("").intern()));
        } catch (JSONException e) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return new byte[0];
    }

    /**
     * An event whose encrypted JSON fails is logged and skipped, so the array can hold fewer
     * entries than events.
     */
    private JSONArray buildEventArray() {
        JSONArray eventArray = new JSONArray();
        for (ScanInfo event : events) {
            JSONObject eventJson;
            try {
                eventJson = event.toEncryptedJson();
            } catch (JSONException e) {
                Logger.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                continue;
            }
            eventArray.put(eventJson);
        }
        return eventArray;
    }

    private void cacheReport() {
        // 5242880 is 5 * 1024 * 1024, the same cap that CacheRecordsTask derives from AppContext.
        // Above it, nothing is saved.
        if (ScanGuard.isFileTooLarge(AppContext.getContext(), StringDecoder._se_v1("").intern(), 5242880)) {
            Logger.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        JSONArray eventArray = buildEventArray();
        // Joins eventType, packageName and extraInfo in the same order that
        // CacheRecordsTask.persistReport uses for the key it clears.
        String timeToken = StringUtils.joinParts(eventType, packageName, extraInfo);

        Logger.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timeToken);
        PreferenceHelper.putString(AppContext.getContext(), StringDecoder._se_v1("").intern(), timeToken, eventArray.toString());
    }

    private UploadRequest buildRequest() {
        return ScanResultBuilder.buildResult(events, eventType, packageName, extraInfo, version);
    }

    public void upload() {
        String signKey = replaceInString(eventType, packageName);
        // An empty key stops the upload unless packageName equals one fixed value; that package
        // continues with an empty signKey.
        if (TextUtils.isEmpty(signKey) && !StringDecoder._se_v1("").intern().equals(packageName)) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        // Events of two fixed types skip the local save. All other types are saved before the
        // request is built.
        if (!StringDecoder._se_v1("").intern().equals(eventType) && !StringDecoder._se_v1("").intern().equals(eventType)) {
            cacheReport();
        }
        UploadRequest uploadRequest = buildRequest();
        // A null request means nothing is sent now. The events are kept through CacheRecordsTask,
        // which merges them with records saved earlier.
        if (uploadRequest == null) {
            CacheRecordsTask cacheTask = new CacheRecordsTask(events, eventType, extraInfo, packageName);
            TaskExecutor.workerExecutor.execute(cacheTask);
            return;
        }
        byte[] serializedRequest = serializeRequest(uploadRequest);
        if (serializedRequest.length == 0) {
            Logger.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        UploadTask uploadTask
            = new UploadTask(serializedRequest, signKey, eventType, packageName, extraInfo, events);
        TaskExecutor.backgroundExecutor.execute(uploadTask);

    }
}
