/*
 * Encodes a client command as a UTF-8 JSON object with id, target, content and cid, and adds
 * Base64 data only when bytes are present; decode reverses that mapping. Both directions swallow
 * failures: a failure partway through decode leaves the remaining fields untouched, and a failed
 * encode yields an empty body.
 */
package com.igexin.push.protocol.message;

import com.igexin.push.message.BaseMessage;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A command the client sends (type 25): id, target, content and client id as a JSON text, with the
 * binary data (if any) in Base64.
 */
public class CommandMessage extends BaseMessage {

    public String target;
    public String content;
    public String clientId;
    public byte[] data;

    public CommandMessage() {
        this.type = 25;
    }

    @Override
    public void decode(byte[] body) {
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            id = json.optInt("id");
            // The null fallback leaves absent keys as null rather than an empty string.
            target = json.optString("target", null);
            content = json.optString("content", null);
            clientId = json.optString("cid", null);
            String encoded = json.optString("data", null);
            // NO_WRAP matches encode, which writes the Base64 text without line breaks; a missing
            // key leaves data null.
            data = encoded == null ? null : android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
        } catch (Exception ignored) {
        }
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("target", target);
            json.put("content", content);
            json.put("cid", clientId);
            if (data != null) {
                json.put("data", android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP));
            }
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
