/*
 * Stand-in for the app-gallery connect services configuration library (not served by any registry here).
 * Values come from the JSON asset "agconnect-services.json"; a path like "client/app_id" walks nested objects.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectServicesConfig {
    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject root = new JSONObject();
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // no asset: every value is missing
        }
        return new AGConnectServicesConfig(root);
    }

    public String getString(String path) {
        if (path == null) {
            return null;
        }
        Object node = root;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject) || !((JSONObject) node).has(part)) {
                return null;
            }
            node = ((JSONObject) node).opt(part);
        }
        return node instanceof JSONObject ? null : String.valueOf(node);
    }
}
