package com.igexin.push.config;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Applies the server's config: a JSON object whose keys name the settings of {@link ServerConfig} and
 * {@link SdkConfig}; values of another type or unknown keys are skipped.
 */
public final class ConfigParser {

    private ConfigParser() {
    }

    /** Applies the config; false when it is not a JSON object or was not decrypted. */
    public static boolean apply(String content, boolean decrypted) {
        if (!decrypted || content == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(content);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!set(ServerConfig.class, key, json)) {
                    set(SdkConfig.class, key, json);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean set(Class<?> holder, String key, JSONObject json) {
        try {
            Field field = holder.getField(key);
            if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                return false;
            }
            Class<?> type = field.getType();
            if (type == long.class) {
                field.setLong(null, json.getLong(key));
            } else if (type == int.class) {
                field.setInt(null, json.getInt(key));
            } else if (type == boolean.class) {
                field.setBoolean(null, json.getBoolean(key));
            } else if (type == String.class) {
                field.set(null, json.getString(key));
            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
