package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.network.HttpClient;
import com.meizu.cloud.pushsdk.platform.ParamSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushRequests {
    private String baseUrl =                    StringDecoder.decode("").intern();
    private String registerUrl;
    private String unregisterUrl;
    private String setAliasUrl;
    private String unsetAliasUrl;
    private String subscribeUrl;
    private String unsubscribeUrl;
    private String statsUrl;
    private String pushStatusUrl;
    private String tagsUrl;
    private String unbindTagsUrl;
    private String notifyUrl;
    private String deviceInfoUrl;
    private String logUrl;
    private String feedbackUrl;
    public PushRequests(Context context){
    	 String registerPath =                   StringDecoder.decode("").intern();
    	 registerUrl = baseUrl + registerPath;
    	 
    	 
        String unregisterPath =                 StringDecoder.decode("").intern();
        unregisterUrl = baseUrl + unregisterPath;
        
        String setAliasPath =                   StringDecoder.decode("").intern();
       setAliasUrl = baseUrl + setAliasPath;
       
       String unsetAliasPath =                  StringDecoder.decode("").intern();
       unsetAliasUrl = baseUrl + unsetAliasPath;
        
        String subscribePath =                  StringDecoder.decode("").intern();
        subscribeUrl = baseUrl + subscribePath;
        
        String unsubscribePath =                StringDecoder.decode("").intern();
        unsubscribeUrl = baseUrl + unsubscribePath;
        
        String statsPath =                      StringDecoder.decode("").intern();
        statsUrl = baseUrl + statsPath;
        
        String pushStatusPath =                 StringDecoder.decode("").intern();
        pushStatusUrl = baseUrl + pushStatusPath;
        
        String tagsPath =                       StringDecoder.decode("").intern();
        tagsUrl = baseUrl + tagsPath;
        
        String unbindTagsPath =                 StringDecoder.decode("").intern();
        unbindTagsUrl = baseUrl + unbindTagsPath;
        
        String notifyPath =                     StringDecoder.decode("").intern();
        notifyUrl = baseUrl + notifyPath;
        
        String deviceInfoPath =                 StringDecoder.decode("").intern();
        deviceInfoUrl = baseUrl + deviceInfoPath;
        
        String logPath =                        StringDecoder.decode("").intern();
        logUrl = baseUrl + logPath;
        
        String feedbackPath =                   StringDecoder.decode("").intern();
        feedbackUrl = baseUrl + feedbackPath;
        
    	HttpClient.init();
        // Overseas devices use a different base host for every endpoint
        if(MzSystemUtils.isOverseas()){
            baseUrl =                           StringDecoder.decode("").intern();
            registerUrl = baseUrl + registerPath;
            unregisterUrl = baseUrl + unregisterPath;
           setAliasUrl = baseUrl + setAliasPath;
            unsetAliasUrl = baseUrl + unsetAliasPath;
            subscribeUrl = baseUrl + subscribePath;
            unsubscribeUrl = baseUrl + unsubscribePath;
            statsUrl = baseUrl + statsPath;
            pushStatusUrl = baseUrl + pushStatusPath;
            tagsUrl = baseUrl + tagsPath;
            unbindTagsUrl = baseUrl + unbindTagsPath;
            notifyUrl = baseUrl + notifyPath;
            deviceInfoUrl = baseUrl + deviceInfoPath;
            logUrl = baseUrl + logPath;
            feedbackUrl = baseUrl + feedbackPath; 
        }
    }

    public ApiResponse register(String appId, String appKey, String pushId){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        // The signature covers only the parameters added before it
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        ApiResponse httpResult = HttpClient.post(registerUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse switchPush(String appId, String appKey, String pushId, int flag, boolean b){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        String fl = String.valueOf(flag);
        params.put(StringDecoder.decode("").intern(), fl);
        String toggle = b ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
        params.put(StringDecoder.decode("").intern(), toggle);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), subscribeUrl + StringDecoder.decode("").intern() + realParams);

        ApiResponse httpResult = HttpClient.post(subscribeUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse<String> uploadFile(String appId, String pushId, String signInfo, File file) {
        Map<String, String> params = new LinkedHashMap();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, StringDecoder.decode("").intern());
        realParams.put(StringDecoder.decode("").intern(), sign);
        if(!TextUtils.isEmpty(signInfo)) {
            realParams.put(StringDecoder.decode("").intern(), signInfo);
        }
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        ApiResponse<String> httpResult = HttpClient.upload(StringDecoder.decode("").intern()).params(realParams).file(StringDecoder.decode("").intern(), file).build().execute();
        return httpResult;
    }

    public ApiResponse subscribeTags(String appId, String appKey, String eventId, String extra){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), eventId);
        params.put(StringDecoder.decode("").intern(), extra);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        ApiResponse httpResult = HttpClient.post(statsUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse switchAllPush(String appId, String appKey, String pushId, boolean b){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        String s = b ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
        params.put(StringDecoder.decode("").intern(), s);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), unsubscribeUrl + StringDecoder.decode("").intern() + realParams);

        ApiResponse httpResult = HttpClient.post(unsubscribeUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse requestUnregister(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        ApiResponse httpResult = HttpClient.get(unregisterUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse unsubscribeTags(String appId, String appKey, String pushId, String plat){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        params.put(StringDecoder.decode("").intern(), plat);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        ApiResponse httpResult = HttpClient.post(pushStatusUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse checkPush(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        ApiResponse httpResult = HttpClient.get(unsetAliasUrl).params(realParams).build().execute();
        return httpResult;
    }


    public ApiResponse requestNotify(String appId, String appKey, String pushId, String messageId){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), appKey);
        params.put(StringDecoder.decode("").intern(), pushId);
        params.put(StringDecoder.decode("").intern(), messageId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);

        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        ApiResponse httpResult = HttpClient.post(notifyUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse checkSubscribeTags(String appId, String appKey, String pushId){
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        ApiResponse httpResult = HttpClient.post(tagsUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse requestDeviceInfo(String appId, String appKey, String pushId, String sign){
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        params.put(StringDecoder.decode("").intern(), sign);

        Map<String, String> realParams = new LinkedHashMap(params);
        String key = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), key);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        ApiResponse httpResult = HttpClient.post(deviceInfoUrl).params(realParams).build().execute();
        return httpResult;
    }

    public ApiResponse unsubscribeAllTags(String appId, String appKey, String pushId){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        ApiResponse httpResult = HttpClient.get(unbindTagsUrl).params(realParams).build().execute();
        return httpResult;
    }
}
