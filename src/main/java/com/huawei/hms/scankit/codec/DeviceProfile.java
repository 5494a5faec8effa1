/*
 * A mutable bean holding one call's stats event: the calling app, the device, the network and the
 * call's timing and result. setStartTime, setAction, setLabel and setService return this so they
 * can be chained; the other setters return nothing. Several setters store into fields with
 * different names, so a value must be read back through the getter of the field it actually lands
 * in. getLanguage is computed at each call rather than stored.
 */
package com.huawei.hms.scankit.codec;

import java.util.Locale;

/**
 * One per-call stats event: the calling app, the device and the call's timing.
 */
public class DeviceProfile {
    private String packageName;
    private String appId;
    private String appName;
    private String version;
    private String sdkName;
    private String sdkVersion;
    private String scanType;
    private String deviceModel;
    private String deviceType;
    private String osVersion;
    private String networkType;
    private String networkOperator;
    private String country;
    private String transactionId;
    private String resultCode;
    private String costTime;
    private String callTime;
    private String apiName;
    private String serviceName;
    private String emuiVersion;
    private String extraInfo;

    /**
     * The event key is apiName, which setAction fills.
     */
    public String getEventKey() {
        return apiName;
    }

    /**
     * Only a non-empty code other than "0" counts as an error; null or "" counts as success.
     */
    public boolean hasError() {
        return resultCode != null && !resultCode.isEmpty() && !"0".equals(resultCode);
    }

    /**
     * Reads the same field as getCallTime.
     */
    public String getStartTime() {
        return callTime;
    }

    public DeviceProfile setStartTime(String startTime) {
        this.callTime = startTime;
        return this;
    }

    /**
     * Stored as apiName and read back through getApiName or getEventKey.
     */
    public DeviceProfile setAction(String action) {
        this.apiName = action;
        return this;
    }

    /**
     * Stored as scanType and read back through getScanType.
     */
    public DeviceProfile setLabel(String label) {
        this.scanType = label;
        return this;
    }

    public DeviceProfile setService(String service) {
        this.serviceName = service;
        return this;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.version = appVersion;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setModel(String model) {
        this.deviceModel = model;
    }

    /**
     * Stored as emuiVersion and read back through getEmuiVersion.
     */
    public void setSystemProperty(String systemProperty) {
        this.emuiVersion = systemProperty;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Stored as resultCode, which hasError inspects.
     */
    public void setDefaultValue(String value) {
        this.resultCode = value;
    }

    /**
     * Stored as sdkName and read back through getSdkName.
     */
    public void setDefaultString(String value) {
        this.sdkName = value;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Stored as transactionId and read back through getTransactionId.
     */
    public void setSessionId(String sessionId) {
        this.transactionId = sessionId;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getScanType() {
        return scanType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getCountry() {
        return country;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getCostTime() {
        return costTime;
    }

    public String getCallTime() {
        return callTime;
    }

    public String getApiName() {
        return apiName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    /**
     * Read from the default Locale at each call, so it follows locale changes and is not kept in
     * the event.
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
