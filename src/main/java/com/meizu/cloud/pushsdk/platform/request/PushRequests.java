/*
 * Builds and sends signed push-service requests for registration, unregistration, push switches,
 * tag and alias subscriptions, and a file upload. The constructor resolves one absolute URL per
 * endpoint by joining a base host with a path, switches to a second base host when MzSystemUtils
 * reports an overseas device, and calls HttpClient.init(). Every request method puts the app id,
 * push id and any call-specific values into an insertion-ordered map, copies it, signs the
 * original with ParamSigner, adds the signature only to the copy, logs the copy and sends it
 * through HttpClient by GET, POST or upload. Instances hold only URL strings, written in the
 * constructor and read afterwards.
 */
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
    /**
     * Default host prefix. Field initializers run before the constructor body, so every path below
     * is first joined to this value; it is reassigned only in the overseas branch.
     */
    private String baseUrl =                    StringDecoder.decode("").intern();
    /**
     * Each URL field holds baseUrl plus its own path and is written only by the constructor.
     */
    private String registerUrl;
    private String unregisterUrl;
    private String setAliasUrl;
    private String checkPushUrl;
    private String switchPushUrl;
    private String switchAllPushUrl;
    private String subscribeTagsUrl;
    private String unsubscribeTagsUrl;
    private String checkSubscribeTagsUrl;
    private String unsubscribeAllTagsUrl;
    private String subscribeAliasUrl;
    private String unsubscribeAliasUrl;
    private String logUrl;
    private String feedbackUrl;
    /**
     * Paths are kept as locals so that the overseas branch can rebuild each URL from the same path
     * with a new base; the context argument is not read.
     */
    public PushRequests(Context context){
    	 String registerPath =                   StringDecoder.decode("").intern();
    	 // Joining is plain concatenation: a base "B" and a path "P" give "BP", with no separator
    	 // inserted.
    	 registerUrl = baseUrl + registerPath;
    	 
    	 
        String unregisterPath =                 StringDecoder.decode("").intern();
        unregisterUrl = baseUrl + unregisterPath;
        
        String setAliasPath =                   StringDecoder.decode("").intern();
       setAliasUrl = baseUrl + setAliasPath;
       
       String checkPushPath =                  StringDecoder.decode("").intern();
       checkPushUrl = baseUrl + checkPushPath;
        
        String switchPushPath =                  StringDecoder.decode("").intern();
        switchPushUrl = baseUrl + switchPushPath;
        
        String switchAllPushPath =                StringDecoder.decode("").intern();
        switchAllPushUrl = baseUrl + switchAllPushPath;
        
        String subscribeTagsPath =                      StringDecoder.decode("").intern();
        subscribeTagsUrl = baseUrl + subscribeTagsPath;
        
        String unsubscribeTagsPath =                 StringDecoder.decode("").intern();
        unsubscribeTagsUrl = baseUrl + unsubscribeTagsPath;
        
        String checkSubscribeTagsPath =                       StringDecoder.decode("").intern();
        checkSubscribeTagsUrl = baseUrl + checkSubscribeTagsPath;
        
        String unsubscribeAllTagsPath =                 StringDecoder.decode("").intern();
        unsubscribeAllTagsUrl = baseUrl + unsubscribeAllTagsPath;
        
        String subscribeAliasPath =                     StringDecoder.decode("").intern();
        subscribeAliasUrl = baseUrl + subscribeAliasPath;
        
        String unsubscribeAliasPath =                 StringDecoder.decode("").intern();
        unsubscribeAliasUrl = baseUrl + unsubscribeAliasPath;
        
        String logPath =                        StringDecoder.decode("").intern();
        logUrl = baseUrl + logPath;
        
        String feedbackPath =                   StringDecoder.decode("").intern();
        feedbackUrl = baseUrl + feedbackPath;
        
    	// Runs on every construction, so creating several instances calls it once per instance.
    	HttpClient.init();
        // Overseas devices use a different base host for every endpoint
        if(MzSystemUtils.isOverseas()){
            // Every URL was already built from the default base, so each one is recomputed here; a
            // URL left out of this list would keep pointing at the default host.
            baseUrl =                           StringDecoder.decode("").intern();
            registerUrl = baseUrl + registerPath;
            unregisterUrl = baseUrl + unregisterPath;
           setAliasUrl = baseUrl + setAliasPath;
            checkPushUrl = baseUrl + checkPushPath;
            switchPushUrl = baseUrl + switchPushPath;
            switchAllPushUrl = baseUrl + switchAllPushPath;
            subscribeTagsUrl = baseUrl + subscribeTagsPath;
            unsubscribeTagsUrl = baseUrl + unsubscribeTagsPath;
            checkSubscribeTagsUrl = baseUrl + checkSubscribeTagsPath;
            unsubscribeAllTagsUrl = baseUrl + unsubscribeAllTagsPath;
            subscribeAliasUrl = baseUrl + subscribeAliasPath;
            unsubscribeAliasUrl = baseUrl + unsubscribeAliasPath;
            logUrl = baseUrl + logPath;
            feedbackUrl = baseUrl + feedbackPath; 
        }
    }

    /**
     * Signs appId and pushId with the caller's app key and POSTs them to registerUrl, returning
     * the response unchanged.
     */
    public ApiResponse register(String appId, String appKey, String pushId){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        // The signature covers only the parameters added before it
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        // AbstractMap.toString prints entries in insertion order, so the log shows app id, push id
        // and then the signature, e.g. {k1=a, k2=b, k3=s}.
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        return HttpClient.post(registerUrl).params(realParams).build().execute();
    }

    /**
     * Like register, but also sends flag and an on/off value; all four are covered by the
     * signature.
     */
    public ApiResponse switchPush(String appId, String appKey, String pushId, int flag, boolean switchOn){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        // String.valueOf renders the int in decimal, e.g. flag 2 becomes "2" and -1 becomes "-1".
        String fl = String.valueOf(flag);
        params.put(StringDecoder.decode("").intern(), fl);
        // switchOn selects one of two decoded values; no third state exists.
        String toggle = switchOn ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
        params.put(StringDecoder.decode("").intern(), toggle);
        // The copy is taken only after all four values are in place, so appId, pushId, flag and
        // toggle all reach the signer.
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), switchPushUrl + StringDecoder.decode("").intern() + realParams);

        return HttpClient.post(switchPushUrl).params(realParams).build().execute();
    }

    /**
     * Takes no app key: the signature below uses a fixed decoded key, and the response type is
     * narrowed to String.
     */
    public ApiResponse<String> uploadFile(String appId, String pushId, String signInfo, File file) {
        Map<String, String> params = new LinkedHashMap();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        // The same fixed key is used for every caller, unlike the other methods, which sign with
        // the passed appKey.
        String sign = ParamSigner.sign(params, StringDecoder.decode("").intern());
        realParams.put(StringDecoder.decode("").intern(), sign);
        // TextUtils.isEmpty is true for both null and "", so a missing signInfo omits the entry
        // instead of sending an empty value; because it is added after signing, it is not covered
        // by the signature.
        if(!TextUtils.isEmpty(signInfo)) {
            realParams.put(StringDecoder.decode("").intern(), signInfo);
        }
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        // The target URL is decoded inline rather than taken from a baseUrl-derived field, so the
        // overseas switch does not change it; the file is attached under a decoded part name.
        return HttpClient.upload(StringDecoder.decode("").intern()).params(realParams).file(StringDecoder.decode("").intern(), file).build().execute();
    }

    /**
     * tags is sent as one string exactly as given; no splitting, trimming or validation happens
     * here.
     */
    public ApiResponse subscribeTags(String appId, String appKey, String pushId, String tags){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        params.put(StringDecoder.decode("").intern(), tags);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        return HttpClient.post(subscribeTagsUrl).params(realParams).build().execute();
    }

    /**
     * Same as switchPush without the flag: only appId, pushId and the on/off value are signed.
     */
    public ApiResponse switchAllPush(String appId, String appKey, String pushId, boolean switchOn){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        // switchOn picks between two decoded values, mirroring the toggle in switchPush.
        String s = switchOn ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
        params.put(StringDecoder.decode("").intern(), s);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), switchAllPushUrl + StringDecoder.decode("").intern() + realParams);

        return HttpClient.post(switchAllPushUrl).params(realParams).build().execute();
    }

    /**
     * Uses HttpClient.get rather than post, with the same signed parameter map as register.
     */
    public ApiResponse requestUnregister(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        return HttpClient.get(unregisterUrl).params(realParams).build().execute();
    }

    public ApiResponse unsubscribeTags(String appId, String appKey, String pushId, String tags){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        params.put(StringDecoder.decode("").intern(), tags);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        return HttpClient.post(unsubscribeTagsUrl).params(realParams).build().execute();
    }

    /**
     * Also sent by GET, and carries only appId and pushId; the method adds no handling of its own
     * around the response.
     */
    public ApiResponse checkPush(String appId, String appKey, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        return HttpClient.get(checkPushUrl).params(realParams).build().execute();
    }


    /**
     * No null check is made on alias; LinkedHashMap accepts null values, so a null alias is handed
     * on to the signer and the request as is.
     */
    public ApiResponse subscribeAlias(String appId, String appKey, String pushId, String alias){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        params.put(StringDecoder.decode("").intern(), alias);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        // The signature is computed over appId, pushId and alias, in that insertion order, before
        // it joins the copy.
        realParams.put(StringDecoder.decode("").intern(), sign);

        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);

        return HttpClient.post(subscribeAliasUrl).params(realParams).build().execute();
    }

    /**
     * Carries the same two parameters as checkPush but is sent by POST instead of GET.
     */
    public ApiResponse checkSubscribeTags(String appId, String appKey, String pushId){
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        return HttpClient.post(checkSubscribeTagsUrl).params(realParams).build().execute();
    }

    /**
     * Mirrors subscribeAlias, with the same three signed parameters, but targets
     * unsubscribeAliasUrl.
     */
    public ApiResponse unsubscribeAlias(String appId, String appKey, String pushId, String alias){
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        params.put(StringDecoder.decode("").intern(), alias);

        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        return HttpClient.post(unsubscribeAliasUrl).params(realParams).build().execute();
    }

    /**
     * Sends no tag list, only appId and pushId, and uses GET like requestUnregister and checkPush.
     */
    public ApiResponse unsubscribeAllTags(String appId, String appKey, String pushId){

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder.decode("").intern(), appId);
        params.put(StringDecoder.decode("").intern(), pushId);
        Map<String, String> realParams = new LinkedHashMap(params);
        String sign = ParamSigner.sign(params, appKey);
        realParams.put(StringDecoder.decode("").intern(), sign);
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + realParams);
        return HttpClient.get(unsubscribeAllTagsUrl).params(realParams).build().execute();
    }
}
