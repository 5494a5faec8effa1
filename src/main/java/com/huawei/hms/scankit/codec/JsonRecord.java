/*
 * Holds event text fields and serialises them, together with the inherited baseValue, into a
 * JSONObject under fixed keys. Every field except rawText starts as an empty string, while rawText
 * stays null until setRawText is called.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRecord extends JsonSerializable {

    public String summary = "";
    public String organizer = "";
    public String address = "";
    public String venue = "";
    public String description = "";
    public String rawText;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), this.baseValue);
        // JSONObject.put with a null value removes the key, so when rawText was never set the key
        // is simply absent from the output.
        json.put(StringDecoder._se_v1("").intern(), this.rawText);
        json.put(StringDecoder._se_v1("").intern(), this.description);
        json.put(StringDecoder._se_v1("").intern(), this.venue);
        json.put(StringDecoder._se_v1("").intern(), this.summary);
        json.put(StringDecoder._se_v1("").intern(), this.organizer);
        json.put(StringDecoder._se_v1("").intern(), this.address);
        return json;
    }

    /**
     * Setters store whatever they receive, including null, which then drops that key from toJson
     * output.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }
}
