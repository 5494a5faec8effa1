/*
 * Static builders for the request, response, record and map objects used when uploading events,
 * filled from AppContext, AppInfoProvider and Build.MODEL. Only loadConfig touches shared state:
 * it refreshes the ConfigCache singleton before reading it.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class RequestFactory {
    /**
     * 自动获取配置
     *
     * @return UploadRequest, 配置值为空时返回null
     */
    public static UploadRequest loadConfig() {
        final String logMessage = StringDecoder._se_v1("").intern();
        Logger.info(logMessage, StringDecoder._se_v1("").intern());
        ConfigCache.instance.refresh();
        // TextUtils.isEmpty treats null and empty alike, and either one makes loadConfig return
        // null. The check is on getValue(), while the request is built from getKey().
        if (TextUtils.isEmpty(ConfigCache.instance.getValue())) {
            Logger.warn(logMessage, StringDecoder._se_v1("").intern());
            return null;
        }
        return new UploadRequest(ConfigCache.instance.getKey());
    }

    /**
     * 获取搜集的信息JsonRecord
     *
     * @param type        type
     * @param environment environment
     * @return JsonRecord
     */
    public static JsonRecord buildLogRecord(String type, String environment) {
        final JsonRecord record = new JsonRecord();
        // The record's data comes entirely from the AppInfoProvider singleton, selected by type
        // and environment.
        record.setData(AppInfoProvider.getInstance().buildRecordData(type, environment));
        return record;
    }

    /**
     * 构造请求的response
     *
     * @param event    事件名称
     * @param detail   detail
     * @param category 类别
     * @return DeviceResult
     */
    public static DeviceResult buildResponse(String event, String detail, String category) {
        final DeviceResult deviceResult = new DeviceResult();
        deviceResult.setAppId(AppContext.getAppId());
        deviceResult.setAppVersion(AppContext.getAppVersion());
        deviceResult.setCategory(category);
        // buildEventData receives detail first and event second, the reverse of this method's
        // parameter order.
        deviceResult.setEventData(AppInfoProvider.getInstance().buildEventData(detail, event));
        return deviceResult;
    }

    /**
     * 构造请求的request
     *
     * @param event     事件名称
     * @param eventCode eventCode
     * @param h5Content H5事件信息
     * @param category  类别
     * @return RequestHeader
     */
    public static RequestHeader buildRequest(String event, String eventCode, String h5Content, String category) {
        final RequestHeader header = new RequestHeader();
        header.setEvent(event);
        header.setDeviceType(AppContext.getDeviceType());
        header.setEventCode(eventCode);
        header.setCategory(category);
        // The content is h5Content placed between two fixed strings; a null h5Content is appended
        // by StringBuffer as the text "null".
        final StringBuffer sb = new StringBuffer(StringDecoder._se_v1("").intern());
        sb.append(h5Content).append(StringDecoder._se_v1("").intern());
        header.setContent(sb.toString());
        return header;
    }

    /**
     * 构造搜集的信息Map
     *
     * @param eventCode eventCode
     * @param h5Content H5事件信息
     * @return Map
     */
    public static Map<String, String> buildDeviceInfo(String eventCode, String h5Content) {
        // Returns a new HashMap on every call. It holds device type and device from AppContext,
        // the model from Build.MODEL, two fixed values, the event code and the H5 content.
        final Map<String, String> deviceInfo = new HashMap<>();
        final String deviceType = AppContext.getDeviceType();
        deviceInfo.put(StringDecoder._se_v1("").intern(), deviceType);
        final String device = AppContext.getDevice();
        deviceInfo.put(StringDecoder._se_v1("").intern(), device);
        deviceInfo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        deviceInfo.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        final String deviceName = Build.MODEL;
        deviceInfo.put(StringDecoder._se_v1("").intern(), deviceName);
        deviceInfo.put(StringDecoder._se_v1("").intern(), eventCode);
        // The H5 content is written to the debug log before it is stored in the map.
        Logger.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), h5Content);
        deviceInfo.put(StringDecoder._se_v1("").intern(), h5Content);
        return deviceInfo;
    }
}
