/*
 * Holds the settings of a push task on top of BaseActionBean, as public fields with private
 * accessors and one public validating setter. The constructor sets explicit defaults: three
 * retries, priority 1, and the auto-start, auto-retry, sync, log and upload switches on. It leaves
 * channel, region, server host and server address null. Fields the constructor does not touch,
 * such as appId, appSecret, deviceToken, connected and retryCount, keep Java defaults (null, false
 * or 0). Only setMaxRetry checks its input. Writes straight to the public maxRetry field skip that
 * 0..4 range.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class PushTaskConfig extends BaseActionBean {
   public String appId;
   public String appSecret;
   public boolean autoRetry;
   public boolean autoStart;
   public int batchSize;
   public int waitTime;
   public String cacheKey;
   public String channel;
   /**
    * Starts false; markConnected is the only member here that changes it, and only to true.
    */
   public boolean connected;
   public String deviceToken;
   public boolean enableLog;
   public boolean enableSync;
   public boolean debugMode;
   public String locale;
   public String extraParams;
   /**
    * Kept within 0..4 when set through setMaxRetry; the default of 3 matches that setter's
    * fallback.
    */
   public int maxRetry;
   public int pollInterval;
   public String payloadType;
   public int priority;
   public String region;
   public String serverAddress;
   public String serverHost;
   public String sessionKey;
   public String sessionToken;
   public int timeoutSeconds;
   public  boolean enableUpload;
   public int delayMs;
   /**
    * Not set in the constructor, so it starts at 0.
    */
   public int retryCount;

   public PushTaskConfig() {
      // Both session fields start as the same interned string; later assigning one of them does
      // not change the other.
      this.sessionToken = this.sessionKey = StringDecoder._se_v1("").intern();
      this.maxRetry = 3;
      this.pollInterval = 0;
      // Starts as "" rather than null, so getPayloadType returns a non-null value until a caller
      // sets null.
      this.payloadType = "";
      this.priority = 1;
      this.channel = null;
      this.debugMode = false;
      this.cacheKey = null;
      this.region = null;
      this.batchSize = 0;
      this.locale = null;
      this.extraParams = null;
      this.autoStart = true;
      this.autoRetry = true;
      this.waitTime = 0;
      this.delayMs = 0;
      this.enableSync = true;
      this.enableLog = true;
      this.enableUpload = true;
      this.serverHost = null;
      this.serverAddress = null;
      this.timeoutSeconds = 0;
   }

   private boolean isEnableUpload() {
      return enableUpload;
   }

   private int getPollInterval() {
      return pollInterval;
   }

   private String getPayloadType() {
      return payloadType;
   }

   private void setSessionKey(String sessionKey) {
      this.sessionKey = sessionKey;
   }

   private void setDebugMode(boolean debugMode) {
      this.debugMode = debugMode;
   }

   private boolean isConnected() {
      return connected;
   }

   /**
    * A one-way switch; this class has no method that sets connected back to false.
    */
   private void markConnected() {
      connected = true;
   }

   private void setPriority(int priority) {
      this.priority = priority;
   }

   private void setSessionToken(String sessionToken) {
      this.sessionToken = sessionToken;
   }

   private void setAutoRetry(boolean autoRetry) {
      this.autoRetry = autoRetry;
   }

   private String getSessionKey() {
      return sessionKey;
   }

   private void setBatchSize(int batchSize) {
      this.batchSize = batchSize;
   }

   private void setChannel(String channel) {
      this.channel = channel;
   }

   private void setAutoStart(boolean autoStart) {
      this.autoStart = autoStart;
   }

   private String getSessionToken() {
      return sessionToken;
   }

   private void setDelayMs(int delayMs) {
      this.delayMs = delayMs;
   }

   private void setRegion(String region) {
      this.region = region;
   }

   private void setEnableSync(boolean enableSync) {
      this.enableSync = enableSync;
   }

   private int getMaxRetry() {
      return maxRetry;
   }

   private void setWaitTime(int waitTime) {
      this.waitTime = waitTime;
   }

   private void setExtraParams(String extraParams) {
      this.extraParams = extraParams;
   }

   private void setEnableLog(boolean enableLog) {
      this.enableLog = enableLog;
   }

   private int getPriority() {
      return priority;
   }

   private void setTimeoutSeconds(int timeoutSeconds) {
      this.timeoutSeconds = timeoutSeconds;
   }

   private void setCacheKey(String cacheKey) {
      this.cacheKey = cacheKey;
   }

   private void setEnableUpload(boolean enableUpload) {
      this.enableUpload = enableUpload;
   }

   private String getChannel() {
      return channel;
   }

   private void setRetryCount(int retryCount) {
      // Unlike setMaxRetry, stores any value, including negatives and values above maxRetry.
      this.retryCount = retryCount;
   }

   private void setAppId(String appId) {
      this.appId = appId;
   }

   private void setPollInterval(int pollInterval) {
      this.pollInterval = pollInterval;
   }

   private void setAppSecret(String appSecret) {
      this.appSecret = appSecret;
   }

   private boolean isDebugMode() {
      return debugMode;
   }

   private String getRegion() {
      return region;
   }

   private void setServerHost(String serverHost) {
      this.serverHost = serverHost;
   }

   private int getBatchSize() {
      return batchSize;
   }

   private void setServerAddress(String serverAddress) {
      this.serverAddress = serverAddress;
   }

   private String getExtraParams() {
      return extraParams;
   }

   private void setLocale(String locale) {
      this.locale = locale;
   }

   private void setDeviceToken(String deviceToken) {
      this.deviceToken = deviceToken;
   }

   private boolean isAutoRetry() {
      return autoRetry;
   }

   private int getDelayMs() {
      return delayMs;
   }

   private void setPayloadType(String payloadType) {
      this.payloadType = payloadType;
   }

   private String getCacheKey() {
      return cacheKey;
   }

   private String getAppId() {
      return appId;
   }

   private String getAppSecret() {
      return appSecret;
   }

   private String getServerHost() {
      return serverHost;
   }

   private String getServerAddress() {
      return serverAddress;
   }

   private String getLocale() {
      return locale;
   }

   private boolean isAutoStart() {
      return autoStart;
   }

   private int getWaitTime() {
      return waitTime;
   }

   private int getTimeoutSeconds() {
      return timeoutSeconds;
   }

   private String getDeviceToken() {
      return deviceToken;
   }

   private int getRetryCount() {
      return retryCount;
   }

   private boolean isEnableSync() {
      return enableSync;
   }

   private boolean isEnableLog() {
      return enableLog;
   }

   // values outside 0..4 fall back to the default of 3
   public final void setMaxRetry(int maxRetry) {
      // Both bounds are inclusive: 0 and 4 are stored as given, while 5 or -1 fall through to the
      // assignment of 3.
      if(maxRetry <= 4 && maxRetry >= 0) {
         this.maxRetry = maxRetry;
         return;
      }
      this.maxRetry = 3;
   }
}
