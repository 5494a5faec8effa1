/*
 * Builds an upload JSON object from the header, footer, body, extra text and scan items. The body
 * JSON, footer, extra and items are gathered into an inner object. That object is serialized,
 * compressed with IoUtils.deflate, encrypted with the token, and stored in the outer header object
 * that is returned. toJson returns null when items is empty or any part is missing, when
 * encryption yields empty text, or when the charset is unsupported.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest implements Payload {
    public BaseRecord header;
    public Footer footer;
    public Payload body;
    public List<ScanInfo> items;
    public String extra = "";
    public String token;

    public UploadRequest(String token) {
        this.token = token;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        String EXTRA = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // All four parts and a non-empty item list are required; otherwise an error is logged and
        // null is returned.
        if (items != null && items.size() != 0 && header != null && footer != null && body != null) {
            JSONObject headerJson = new JSONObject();
            JSONObject headerJsonObject;
            headerJsonObject = header.toJson();
            headerJson.put(StringDecoder._se_v1("").intern(), headerJsonObject);
            JSONObject body = new JSONObject();

            JSONObject bodyJson = this.body.toJson();
            JSONObject footerJson = footer.toJson();
            bodyJson.put(StringDecoder._se_v1("").intern(), footerJson);
            // extra is embedded as a nested object when it parses as JSON, and as plain text
            // otherwise.
            try {
                JSONObject jsonObject = new JSONObject(extra);
                bodyJson.put(EXTRA, jsonObject);
            } catch (JSONException e) {
                // Not valid JSON: store the raw text instead
                bodyJson.put(EXTRA, extra);
            }

            body.put(StringDecoder._se_v1("").intern(), bodyJson);

            JSONArray jsonArray = new JSONArray();
            // Items whose toJson returns null are logged and left out, so the array can be shorter
            // than items.
            for (ScanInfo item : items) {
                JSONObject jsonObject = item.toJson();
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                } else {
                    Logger.error(tag, StringDecoder._se_v1("").intern());
                }
            }
            body.put(StringDecoder._se_v1("").intern(), jsonArray);

            // The variable first holds the plain inner JSON; it is replaced by the encrypted text
            // below.
            String compressedStr = body.toString();
            try {
                byte[] compressedData = IoUtils.deflate(compressedStr.getBytes(StringDecoder._se_v1("").intern()));
                CryptoFactory.CryptoConfig config = null;
                compressedStr = CryptoFactory.getInstance().createCipher(config.config).encrypt(token, compressedData);
                // Empty encrypted text is treated as a failure, and no partial header is returned.
                if (TextUtils.isEmpty(compressedStr)) {
                    Logger.error(tag, StringDecoder._se_v1("").intern());
                    return null;
                }
                headerJson.put(StringDecoder._se_v1("").intern(), compressedStr);
            } catch (UnsupportedEncodingException e) {
                Logger.error(tag, StringDecoder._se_v1("").intern());
                return null;
            }
            return headerJson;
        }
        Logger.error(tag, StringDecoder._se_v1("").intern());
        return null;
    }

    public void setHeader(BaseRecord header) {
        this.header = header;
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    public void setBody(JsonRecord body) {
        this.body = body;
    }

    public void setExtra(String extra) {
        // Null is ignored, so extra keeps its previous value and is never null when toJson parses
        // it.
        if (extra != null) {
            this.extra = extra;
        }
    }

    public void setItems(List<ScanInfo> items) {
        this.items = items;
    }
}
