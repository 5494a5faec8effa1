/*
 * Picks one of two route managers by network type: PrimaryRouteManager while Wi-Fi is connected,
 * SecondaryRouteManager otherwise, and stops the other one when the choice changes. startConnect
 * queues the cyclic ReconnectTask only when SDKUrlConfig reports multiple xfr addresses, and
 * reconnect refreshes the selected manager if its data has expired. Without multiple addresses,
 * resetConnection tears down: it may shut the probe pool, then stops the reconnect task, clears
 * and releases both managers and clears saved data. With multiple addresses, it clears saved data,
 * prepares both managers and starts the selected one. currentType is static and records the last
 * selected type.
 */
package com.igexin.push.connect;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.config.SDKUrlConfig;

import java.util.List;

public class ServerConnectManager {

    private static final String TAG = StringDecoder._se_v1("").intern() + ServerConnectManager.class.getName();
    /**
     * Type of the last manager selected; selectTask compares against it to detect a switch between
     * Wi-Fi and other networks.
     */
    private static int currentType;
    private static ServerConnectManager instance;

    private ServerConnectManager() {
        // The starting type follows the network state at the moment the singleton is built.
        currentType = PushEnvironmentChecker.isWifiConnected() ?
                PushConstants.connectionType.primary :
                PushConstants.connectionType.secondary;
    }

    public static synchronized ServerConnectManager getInstance() {
        if (instance == null) instance = new ServerConnectManager();
        return instance;
    }

    public static void startConnect() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            PushLog.log(TAG + StringDecoder._se_v1("").intern());
            return;
        }
        TaskExecutor.getInstance().addTask(ReconnectTask.getInstance(), false, true);
    }

    public final void reconnect() {
        if (!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }
        try {
            // Errors from the refresh are logged and not rethrown, so the calling reconnect task
            // keeps running.
            selectTask().refreshIfExpired();
        } catch (Throwable e) {
            PushLog.log(TAG + StringDecoder._se_v1("").intern() + e.toString());
        }
    }

    public final Connection getAddressCache() {
        return selectTask().state;
    }

    public final void resetConnection() {
        boolean hasMultipleXfr = SDKUrlConfig.hasMultipleXfr();
        String message = StringDecoder._se_v1("").intern();
        if (!hasMultipleXfr) {
            // The shared probe pool is shut down only when exactly one xfr address is configured.
            if (SDKUrlConfig.getXfrAddress().length == 1 && SocketProbe.executor != null) {
                try {
                    SocketProbe.executor.shutdownNow();
                    SocketProbe.executor = null;
                } catch (Throwable ignored) {}
            }

            ReconnectTask.getInstance().stopTask();

            try {
                // Address lists are cleared before both managers are released.
                SecondaryRouteManager.getInstance().state.setAddressList((List) null);
                PrimaryRouteManager.getInstance().state.setAddressList((List) null);
                PrimaryRouteManager.getInstance().release();
                SecondaryRouteManager.getInstance().release();
                PrimaryRouteManager.getInstance();
                PrimaryRouteManager.clearSaved();
            } catch (Throwable e) {
                PushLog.log(TAG + message + e.toString());
            }
            return;
        }

        try {
            PrimaryRouteManager.getInstance();
            PrimaryRouteManager.clearSaved();
            // Both managers are prepared, but only the one matching the current network is
            // started.
            PrimaryRouteManager.getInstance().prepare();
            SecondaryRouteManager.getInstance().prepare();
            XfrRouteManager manager = selectTask();
            if (manager != null) {
                manager.startAll();
            }
        } catch (Throwable e) {
            PushLog.log(TAG + message + e.toString());
        }
    }

    /**
     * Synchronized so that choosing a manager, stopping the other one and updating currentType
     * happen as one step. For example, if the last type was primary and Wi-Fi has dropped, the
     * secondary manager is returned and PrimaryRouteManager is stopped.
     */
    public final synchronized XfrRouteManager selectTask() {
        XfrRouteManager manager = PushEnvironmentChecker.isWifiConnected() ? PrimaryRouteManager.getInstance() : SecondaryRouteManager.getInstance();
        int newType = manager.getType();
        if (newType != currentType) {
            if (newType == PushConstants.connectionType.primary) {
                SecondaryRouteManager.getInstance().stop();
            } else if (newType == PushConstants.connectionType.secondary) {
                PrimaryRouteManager.getInstance().stop();
            }
        }
        currentType = newType;
        return manager;
    }
}
