package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanInfo implements Payload {

    public String a_3;

    public String b;

    public String c;

    public String d;

    public String e;

    public String f;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        String name = StringDecoder._se_v1("");
        object.put(name.intern(), this.a_3);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.d);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.b);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.e);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.f);
        if (TextUtils.isEmpty(this.c)) {
            return null;
        }
        JSONObject cryptoData = new JSONObject(this.c);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), cryptoData);
        return object;
    }

    public void setAppId(String format) {
        this.a_3 = format;
    }

    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        String name = StringDecoder._se_v1("");
        this.b = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.c = object.optString(name.intern());
        name = KeyProvider.getInstance().getKeyAlias();
        this.c = CryptoFactory.getInstance().getCipher(CryptoFactory.CryptoConfig.config).decrypt(name, this.c);
        name = StringDecoder._se_v1("");
        this.a_3 = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.d = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.e = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.f = object.optString(name.intern());
    }

    public String getAppId() {
        return this.a_3;
    }

    public void setType(String response) {
        this.b = response;
    }

    public String getSubType() {
        return this.d;
    }

    public void setEncryptedData(String encryptedData) {
        this.c = encryptedData;
    }

    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject temp = this.toJson();
        if (temp == null) {
            return null;
        }
        String name = KeyProvider.getInstance().getKeyAlias();
        name = CryptoFactory.getInstance().getCipher(CryptoFactory.CryptoConfig.config).encryptString(name, this.c);
        String key = StringDecoder._se_v1("");
        temp.put(key.intern(), name);
        return temp;
    }

    public void setSubType(String subType) {
        this.d = subType;
    }

    public void setExtra(String extra) {
        this.e = extra;
    }

    public void setSource(String source) {
        this.f = source;
    }

    public String getType() {
        return this.b;
    }
}
