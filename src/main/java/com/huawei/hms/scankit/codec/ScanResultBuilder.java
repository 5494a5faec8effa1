/*
 * Assembles an UploadRequest for a batch of scans: a loaded base config receives a signed header,
 * an attribute body, a device footer, cached extra text and the scan list, in that order. Each
 * part starts from a base builder call and is then filled from the AppInfoProvider and CacheHelper
 * singletons. mergeExtras separately combines a device field map with cached parameters.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.util.Pair;

import apkmanager.stringen.decode.StringDecoder;

import java.util.List;
import java.util.Map;

public class ScanResultBuilder extends RequestFactory {
    public static UploadRequest buildResult(List<ScanInfo> scans, String book, String cat, String actor, String action) {
        Logger.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // A null config ends the build with null before any part is made; the error log above is
        // written either way.
        UploadRequest result = loadConfig();
        if (result == null) {
            return null;
        }

        String appName = ConfigCache.instance.getValue();
        // The string arguments reach the helpers in different orders: the header gets (book, cat,
        // actor), the body (book, cat) and the footer (cat, book, action).
        RequestHeader record = buildSignedInfo(appName, book, cat, actor);
        result.setHeader(record);

        JsonRecord scan = buildAttributes(book, cat);
        result.setBody(scan);

        DeviceResult info = buildDeviceInfo(cat, book, action);

        result.setFooter(info);

        result.setExtra(CacheHelper.getText(book, cat));

        result.setItems(scans);

        return result;
    }

    /**
     * The signed string is the app key, the resolved version and the millisecond timestamp joined
     * with no separator, passed through CryptoFactory.encrypt; the header stores that same
     * timestamp as text beside the result.
     */
    public static RequestHeader buildSignedInfo(String app, String author, String book, String about) {
        RequestHeader record = buildRequest(app, author, book, about);
        String version = AppInfoProvider.getInstance().resolve(CacheHelper.shouldRetry(author, book));
        long timestamp = System.currentTimeMillis();
        String base = AppKeyHolder.getAppKey() + version + timestamp;
        String signature = CryptoFactory.getInstance().encrypt(base);
        record.setTimestamp(String.valueOf(timestamp));
        record.setNote(signature);

        return record;
    }

    public static DeviceResult buildDeviceInfo(String book, String about, String source) {
        DeviceResult info = buildResponse(book, about, source);
        // resolvePair gets the parameters as (about, book); its first element becomes the model
        // and its second the brand.
        Pair<String, String> brand = AppInfoProvider.getInstance().resolvePair(about, book);
        info.setModel(brand.first);
        info.setBrand(brand.second);
        String osVersion = SystemInfo.getDisplayVersion();
        info.setOsVersion(osVersion);
        String softwareVersion = AppInfoProvider.getInstance().resolveLabel(about, book);
        info.setLabel(softwareVersion);

        return info;
    }

    /**
     * Fills a base log record with a description, a venue taken from the cached signature and the
     * raw text, then copies the scan value into just one of organizer, summary or address by its
     * type; any other type leaves all three unset.
     */
    public static JsonRecord buildAttributes(String book, String about) {
        JsonRecord scan = buildLogRecord(book, about);
        ScanValue appInfo = AppInfoProvider.getInstance().resolveScanValue(book, about);
        String desc = AppInfoProvider.getInstance().resolve(CacheHelper.shouldRetry(book, about));
        scan.setDescription(desc);

        String sig = CacheHelper.getSignature(book, about);
        scan.setVenue(sig);

        String resultContent = AppInfoProvider.getInstance().resolveText(book, about);
        scan.setRawText(resultContent);

        switch (appInfo.getType()) {
            case ORGANIZER:
                scan.setOrganizer(appInfo.getValue());
                break;
            case SUMMARY:
                scan.setSummary(appInfo.getValue());
                break;
            case ADDRESS:
                scan.setAddress(appInfo.getValue());
                break;
            default:
                break;
        }

        return scan;
    }

    public static Map<String, String> mergeExtras(String book, String cat, String ext) {
        // Cached parameters are put over the device map, so on a shared key the cached value wins;
        // a null parameter map returns the device map unchanged.
        Map<String, String> info = buildDeviceInfo(book, ext);
        Map<String, String> params = CacheHelper.getParams(book, cat);
        if (params == null) {
            return info;
        }
        info.putAll(params);

        return info;
    }
}
