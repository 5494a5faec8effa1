/*
 * Saves a batch of ScanInfo records to shared preferences when they cannot be sent. run() skips
 * empty batches and stops if the preference file is over the 5 MB cap. It then merges records
 * saved earlier under an appId+key entry, encrypts each record to JSON, and writes the array if it
 * fits. Last, it clears a second key built from appId, key and tag.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;

import apkmanager.stringen.decode.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheRecordsTask implements Task {
    public List<ScanInfo> items;

    public String key;

    public String appId;

    public String tag;

    /**
     * The parameters are items, appId, tags, key. BatchUploader passes eventType, extraInfo and
     * packageName in those places.
     */
    public CacheRecordsTask(List<ScanInfo> items, String appId, String tags, String key) {
        this.appId = appId;
        this.tag = tags;
        this.key = key;
        this.items = items;
    }

    private void persistReport() {
        // appId, key and tag are joined in the same order BatchUploader.cacheReport uses for its
        // save, so this removes a key of that form from the named preferences.
        String key = StringUtils.joinParts(appId, this.key, tag);
        Context context = AppContext.getContext();
        String name = StringDecoder.decode("").intern();
        String[] keys = {key};
        PreferenceHelper.clearKeys(context, name, keys);
    }

    @Override
    public void run() {
        List<ScanInfo> set = items;
        String tag = StringDecoder.decode("").intern();
        // A null or empty batch returns before any file check or write.
        if (set == null || set.size() == 0) {
            Logger.info(tag, StringDecoder.decode("").intern());
            return;
        }

        int maxSize = AppContext.getMaxFileSizeMb();
        Context context = AppContext.getContext();
        String name = StringDecoder.decode("").intern();
        // maxSize of 5 gives 5 * 1024 * 1024 = 5242880 bytes.
        boolean tooLarge = ScanGuard.isFileTooLarge(context, name, maxSize * 1024 * 1024);
        if (tooLarge) {
            Logger.warn(tag, LogBuilder.newBuilder(StringDecoder.decode("").intern()).append(this.tag).toString());
            return;
        }

        // merge the entries stored earlier under the same key
        String key = StringUtils.appendSuffix(appId, this.key);
        // This key uses only appId and key, not tag, so batches that differ only in tag share one
        // stored list.
        List<ScanInfo> scanInfoCache = CacheLoader.loadFromPrefs(
                AppContext.getContext(), name, key).get(key);
        if (scanInfoCache != null && scanInfoCache.size() != 0) {
            // Adds to the caller's list itself, so that list must support addAll and grows by the
            // merged records.
            items.addAll(scanInfoCache);
        }

        JSONArray jsonObjects = new JSONArray();
        for (ScanInfo info : items) {
            try {
                jsonObjects.put(info.toEncryptedJson());
            } catch (JSONException e) {
                Logger.warn(tag, StringDecoder.decode("").intern());
            }
        }
        String value = jsonObjects.toString();
        int h = AppContext.getMaxDataSizeMb();
        // Compares the character count of the JSON text with 5 * 1024 * 1024. When the text is
        // longer, nothing is written, items becomes null and the earlier stored list stays as it
        // was.
        if (value.length() > h * 1024 * 1024) {
            Logger.warn(tag, StringDecoder.decode("").intern());
            items = null;
            return;
        }

        Logger.info(tag, LogBuilder.newBuilder(StringDecoder.decode("").intern())
                .append(this.tag).toString());
        PreferenceHelper.putString(AppContext.getContext(), name, key, value);
        // Clearing runs only after the merged list has been written.
        persistReport();
    }
}
