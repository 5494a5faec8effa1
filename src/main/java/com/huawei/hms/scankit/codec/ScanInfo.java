/*
 * Holds one scan record as six public strings and converts it to and from JSON under decoded key
 * names. toJson nests data as a JSON object. toEncryptedJson starts from that result and adds data
 * encrypted with the CryptoFactory cipher under the KeyProvider alias. fromJson reads the fields
 * back and decrypts data with the same alias and cipher configuration.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanInfo implements Payload {

    public String appId;

    public String type;

    /**
     * Holds JSON object text when toJson or toEncryptedJson runs. fromJson replaces it with the
     * decrypted value, and setEncryptedData stores its argument as given.
     */
    public String data;

    public String subType;

    public String extra;

    public String source;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        String name = StringDecoder._se_v1("");
        object.put(name.intern(), this.appId);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.subType);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.type);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.extra);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.source);
        // An empty or null data gives null even though the other five fields were already put, so
        // the half-built object is dropped.
        if (TextUtils.isEmpty(this.data)) {
            return null;
        }
        // Throws JSONException when data is not the text of a JSON object, for example a JSON
        // array or plain words.
        JSONObject cryptoData = new JSONObject(this.data);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), cryptoData);
        return object;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }
        String name = StringDecoder._se_v1("");
        this.type = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.data = object.optString(name.intern());
        name = KeyProvider.getInstance().getKeyAlias();
        // optString gives an empty string for a missing key, and that value still goes to decrypt.
        // The result replaces data before the remaining fields are read.
        this.data = CryptoFactory.getInstance().getCipher(CryptoFactory.CryptoConfig.config).decrypt(name, this.data);
        name = StringDecoder._se_v1("");
        this.appId = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.subType = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.extra = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.source = object.optString(name.intern());
    }

    public String getAppId() {
        return this.appId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return this.subType;
    }

    public void setEncryptedData(String encryptedData) {
        this.data = encryptedData;
    }

    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject temp = this.toJson();
        if (temp == null) {
            return null;
        }
        // Encrypts the raw data text rather than the nested object, and reuses name to hold the
        // ciphertext.
        String name = KeyProvider.getInstance().getKeyAlias();
        name = CryptoFactory.getInstance().getCipher(CryptoFactory.CryptoConfig.config).encryptString(name, this.data);
        String key = StringDecoder._se_v1("");
        temp.put(key.intern(), name);
        return temp;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return this.type;
    }
}
