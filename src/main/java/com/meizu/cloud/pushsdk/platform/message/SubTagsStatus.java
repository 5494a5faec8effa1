/*
 * Tags result: parseValue, run by the base JSON constructor, reads pushId and tags from the value
 * object; tags stays one string as sent, not split into a list.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONException;
import org.json.JSONObject;

/** Result of a tags command: the tags the push id is subscribed to. */
public class SubTagsStatus extends BasicPushStatus {
    private String pushId;
    private String tags;

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) throws JSONException {
        pushId = value.optString("pushId", null);
        // Absent keys give null for both fields.
        tags = value.optString("tags", null);
    }

    public String getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return super.toString() + "{tags=" + tags + "}";
    }
}
