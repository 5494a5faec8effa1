package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when a stored configuration changes (saved locally or received from the server). */
public interface ConfigListener {
    void onConfigChanged(String name, Map<String, String> config);
}
