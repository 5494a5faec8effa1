package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server addresses of each server type. Configured addresses (the "gtc_servers" preferences: type -> addresses
 * joined by ',') come before the built-in ones; a failed server is switched to the next, a working one is kept.
 */
public final class ServerManager {
    private static final String PREFS = "gtc_servers";
    private static final Map<String, List<String>> buildInServers = new HashMap<>();
    private static final Map<String, List<String>> configServers = new HashMap<>();
    private static final Map<String, Integer> current = new HashMap<>();

    private ServerManager() {
    }

    public static synchronized void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            buildInServers.put(e.getKey(), usable(e.getValue()));
        }
    }

    /** Reads the configured servers from the preferences. */
    public static synchronized void updateConfigServerMap() {
        configServers.clear();
        current.clear();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (e.getValue() instanceof String) {
                configServers.put(e.getKey(), usable(Arrays.asList(((String) e.getValue()).split(","))));
            }
        }
    }

    public static synchronized String getServer(String type) {
        List<String> servers = servers(type);
        if (servers.isEmpty()) {
            return "";
        }
        Integer i = current.get(type);
        return servers.get(i == null ? 0 : i);
    }

    /** Moves on from the failed server; false when it was the last one (the next call starts over). */
    public static synchronized boolean switchServer(String type, String failed) {
        List<String> servers = servers(type);
        int i = servers.indexOf(failed);
        if (i < 0 || !failed.equals(getServer(type))) {
            return i >= 0;
        }
        if (i + 1 < servers.size()) {
            current.put(type, i + 1);
            return true;
        }
        current.remove(type);
        return false;
    }

    /** Keeps the server that answered first in line for this type. */
    public static synchronized void confirmServer(String type, String server) {
        List<String> servers = new ArrayList<>(servers(type));
        if (TextUtils.isEmpty(server) || !servers.remove(server)) {
            return;
        }
        servers.add(0, server);
        configServers.put(type, servers);
        current.remove(type);
        prefs().edit().putString(type, TextUtils.join(",", servers)).apply();
    }

    private static List<String> servers(String type) {
        List<String> servers = configServers.get(type);
        if (servers == null || servers.isEmpty()) {
            servers = buildInServers.get(type);
        }
        return servers == null ? new ArrayList<String>() : servers;
    }

    private static List<String> usable(List<String> list) {
        List<String> out = new ArrayList<>();
        for (String s : list) {
            if (s != null && !s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
