/*
 * Captures the app's push settings and the device's build, locale, display and carrier details
 * when constructed, and can turn them into a nested JSON string. The constructor reads static
 * PushConfig values and android.os.Build constants. Carrier, resolution and versionCode also need
 * PushConfig.context, so they stay null when it is null. toJson copies the fields into an inner
 * JSONObject and substitutes empty strings for nulls. It also adds values fetched at call time:
 * serial number, build id, operator, carrier, notification permission and a decoded key. It then
 * wraps the inner object in an outer one that also holds the timestamp.
 */
package com.igexin.push.core.action;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.OperatorProvider;
import com.igexin.push.core.PushConfig;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.PushEnvironmentChecker;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
   public String appId;
   public String appKey;
   public String appSecret;
   public String channelId;
   public String deviceId;
   public String extraInfo;
   public String manufacturer;
   public String networkType;
   public String osName;
   public String osVersion;
   public String packageName;
   public String productId;
   public String requestUrl;
   public String sdkInfo;
   /**
    * Milliseconds since the epoch, taken once in the constructor; toJson writes this stored value
    * as a string, so a long-lived instance reports its creation time, not the send time.
    */
   public long timestamp;
   public String model;
   public String osVersionDetail;
   public String brand;
   public String carrier;
   public String language;
   public String channel;
   public String resolution;
   public String fingerprint;
   public String versionCode;

   public ClientInfo() {
      this.requestUrl = StringDecoder._se_v1("").intern();
      // The separator and suffix are appended only when serverSuffix is set, so a null suffix
      // leaves the base value as it is instead of adding the text "null".
      if(PushConfig.serverSuffix != null) {
         this.requestUrl = this.requestUrl + StringDecoder._se_v1("").intern() + PushConfig.serverSuffix;
      }

      this.extraInfo = StringDecoder._se_v1("").intern();
      this.appId = PushConfig.appId;
      this.appKey = PushConfig.appKey;
      this.appSecret = PushConfig.appSecret;
      this.packageName = PushConfig.packageName;
      this.osName = StringDecoder._se_v1("").intern();
      // osVersion is a fixed prefix followed by Build.VERSION.RELEASE, not the bare release
      // string.
      StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
      this.osVersion = builder.append(Build.VERSION.RELEASE).toString();
      this.networkType = StringDecoder._se_v1("").intern();
      this.channelId = PushConfig.channelId;
      this.timestamp = System.currentTimeMillis();
      this.manufacturer = PushConfig.manufacturer;
      this.productId = PushConfig.productId;
      this.sdkInfo = PushConfig.sdkInfo;
      this.model = Build.MODEL;
      this.osVersionDetail = Build.DISPLAY;
      this.brand = Build.BRAND;
      this.fingerprint = Build.FINGERPRINT;
      this.language = java.util.Locale.getDefault().getLanguage();
      // channel and channelId both copy PushConfig.channelId, so they hold the same value unless
      // one is reassigned later.
      this.channel = PushConfig.channelId;
      // Everything that needs a Context is skipped without a context, leaving carrier, resolution
      // and versionCode null.
      if(PushConfig.context != null) {
         this.carrier = OperatorProvider.getInstance().getCarrier(PushConfig.context);
         android.util.DisplayMetrics metrics = PushConfig.context.getResources().getDisplayMetrics();
         // Width comes first, as the display reports it now; for example, 1080 and 2340 pixels
         // give "1080*2340".
         this.resolution = metrics.widthPixels + "*" + metrics.heightPixels;
         try {
            // If the package lookup fails, the exception is swallowed and versionCode stays null
            // rather than aborting construction.
            this.versionCode = String.valueOf(PushConfig.context.getPackageManager().getPackageInfo(PushConfig.context.getPackageName(), 0).versionCode);
         } catch (Exception ignored) {
         }
      }
   }

   /**
    * Builds the payload from the instance fields plus values read at call time from DeviceInfo,
    * OperatorProvider, PushEnvironmentChecker and PushConfig. A JSONException from any put
    * propagates to the caller.
    */
   private static String toJson(ClientInfo info) throws JSONException {
      JSONObject json = new JSONObject();
      String packageName = info.packageName;
      // Serves only as the fallback for channelId below; it equals the "" literal used by the
      // other fields.
      String empty = "";
      String value;
      // Null becomes "" because org.json's put with a null value removes the key, and this keeps
      // every such field present in the output.
      if(packageName == null) {
         value = "";
      } else {
         value = info.packageName;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.appId;
      if(value == null) {
         value = "";
      } else {
         value = info.appId;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.appKey;
      if(value == null) {
         value = "";
      } else {
         value = info.appKey;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.appSecret;
      if(value == null) {
         value = "";
      } else {
         value = info.appSecret;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.extraInfo;
      if(value == null) {
         value = "";
      } else {
         value = info.extraInfo;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.requestUrl;
      if(value == null) {
         value = "";
      } else {
         value = info.requestUrl;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      // A constant key and value that do not depend on the instance.
      json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      value = info.networkType;
      if(value == null) {
         value = "";
      } else {
         value = info.networkType;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      // channelId is sent with a prefix; a null channelId yields the prefix alone.
      StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
      value = info.channelId;
      if(value == null) {
         value = empty;
      } else {
         value = info.channelId;
      }

      json.put(StringDecoder._se_v1("").intern(), builder.append(value).toString());
      value = info.manufacturer;
      if(value == null) {
         value = "";
      } else {
         value = info.manufacturer;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.productId;
      if(value == null) {
         value = "";
      } else {
         value = info.productId;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.osVersion;
      if(value == null) {
         value = "";
      } else {
         value = info.osVersion;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      value = info.deviceId;
      if(value == null) {
         value = "";
      } else {
         value = info.deviceId;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      // Serial number and build id are put without a null fallback, so a null result from
      // DeviceInfo would leave its key out.
      value = DeviceInfo.getSerialNumber();
      json.put(StringDecoder._se_v1("").intern(), value);
      value = DeviceInfo.getBuildId();
      json.put(StringDecoder._se_v1("").intern(), value);
      // TextUtils.isEmpty maps both null and "" to "", unlike the plain null checks above.
      if(TextUtils.isEmpty(info.sdkInfo)) {
         value = "";
      } else {
         value = info.sdkInfo;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      // customTag is read from PushConfig at call time, not from this instance.
      if(PushConfig.customTag == null) {
         value = "";
      } else {
         value = PushConfig.customTag;
      }

      json.put(StringDecoder._se_v1("").intern(), value);
      // The operator name is added only when it differs from CoreConstants.defaultOperatorName, so
      // the default operator sends no such key.
      value = OperatorProvider.getInstance().getOperator(PushConfig.context).getName();
      if(!CoreConstants.defaultOperatorName.equals(value)) {
         json.put(StringDecoder._se_v1("").intern(), value);
      }

      value = OperatorProvider.getInstance().getCarrier(PushConfig.context);
      json.put(StringDecoder._se_v1("").intern(), value);
      // Notification permission is sent as the integer 1 or 0, not as a JSON boolean.
      json.put(StringDecoder._se_v1("").intern(), PushEnvironmentChecker.areNotificationsEnabled(PushConfig.context) ? 1 : 0);
      // The key falls back to "" when decoding fails, and replaceAll then removes every match of a
      // regular-expression pattern from it.
      value = ByteCodec.decodeOrDefault(PushConfig.encodedKey, "").replaceAll(StringDecoder._se_v1("").intern(), "");
      json.put(StringDecoder._se_v1("").intern(), value);
      JSONObject wrapper = new JSONObject();
      wrapper.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      value = String.valueOf(info.timestamp);
      wrapper.put(StringDecoder._se_v1("").intern(), value);
      // The inner object sits under an empty-string key next to the constant field and the
      // timestamp.
      wrapper.put("", json);
      return wrapper.toString();
   }
}
