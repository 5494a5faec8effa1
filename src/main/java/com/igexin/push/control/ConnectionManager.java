/*
 * Drives the push connection's lifecycle: it turns connect and disconnect requests into actions on
 * the shared TaskExecutor, tracks a connected flag, and reacts to network changes and state flips
 * by restarting the socket layer and rescheduling the network check. Most of the shared state
 * lives in static PushConfig fields such as heartbeatInterval, loggedIn and networkAvailable,
 * which restart, refreshHeartbeat and the state handlers read and overwrite. checkConnection and
 * stop feed updateState, which chooses between a restart and a heartbeat refresh. send gates
 * outgoing messages on login and connection state.
 */
package com.igexin.push.control;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.log.user.ServiceMessenger;
import com.igexin.task.scheduler.ScheduledTask;
import com.igexin.task.scheduler.TaskQueue;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.core.task.net.socket.ConnectType;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.Connection;
import com.igexin.push.connect.ServerConnectManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.ResultDispatcher;
import com.igexin.push.core.PushState;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.net.SendCallback;
import com.igexin.push.net.action.ConnectAction;
import com.igexin.push.net.action.DisconnectAction;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.DataTask;
import com.igexin.push.message.HeartbeatTask;
import com.igexin.push.message.LoginTask;
import com.igexin.push.schedule.NetworkCheckTask;
import com.igexin.push.socket.BaseTask;
import com.igexin.push.task.ReconnectPacing;

public class ConnectionManager {

    /**
     * Prepended to most log messages built here.
     */
    public static String logPrefix = "";
    /**
     * 连接状态
     */
    public boolean connected;

    /**
     * 统一消息发送入口
     */
    private int sendMessage(String address, BaseMessage msg) {
        // Non-blocking send that returns the same status codes as send.
        return send(address, msg, false);
    }

    /**
     * 执行连接工作
     *
     * @param type ConnectType.CONNECT / ConnectType.DISCONNECT
     */
    public static void scheduleTask(int type) {
        // Any type other than CONNECT or DISCONNECT is ignored, and each branch flushes the
        // executor right after queuing its action.
        if (type == ConnectType.CONNECT) {
            TaskExecutor.getInstance().addTask(new ConnectAction());
            TaskExecutor.getInstance().flush();
        } else if (type == ConnectType.DISCONNECT) {
            TaskExecutor.getInstance().addTask(new DisconnectAction());
            TaskExecutor.getInstance().flush();
        }
    }

    /**
     * 命令消息调度入口
     */
    public static void enqueue(BaseMessage controlMsg) {
        // Null messages are dropped instead of reaching the command handler.
        if (controlMsg == null) {
            return;
        }

        PushCommandHandler.getInstance().onCommand(controlMsg);
    }

    /**
     * 重启
     *
     * @param disconnected 为 true 时心跳间隔清零
     */
    public static void restart(boolean disconnected) {
        PushLog.log(logPrefix + StringDecoder._se_v1("").intern() + disconnected);
        // Only a true argument clears the heartbeat interval, but the restart request is made in
        // both cases, on the socket-layer ConnectionManager, a different class with the same
        // simple name.
        if (disconnected) {
            PushConfig.heartbeatInterval = 0;
        }

        com.igexin.push.socket.ConnectionManager.getInstance().requestRestart();
    }

    /**
     * 更新状态
     */
    private void updateState(boolean connected) {

        PushLog.log(logPrefix + StringDecoder._se_v1("").intern() + connected
                + StringDecoder._se_v1("").intern() + this.connected
                + StringDecoder._se_v1("").intern() + PushConfig.heartbeatInterval);

        // A flip of the flag takes precedence: both directions end in restart(true), reached
        // through reconnectNow when the flag becomes true, and the return skips the heartbeat
        // check below.
        if (this.connected != connected) {
            this.connected = connected;

            if (this.connected) {
                PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
                reconnectNow();
            } else {
                PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
                restart(true);
            }

            return;
        }

        // With no flip, a session that is connected but not logged in and whose interval exceeds
        // 1500 gets the interval reset. For example, 3000 becomes 0, and refreshHeartbeat then
        // replaces it with the pacing's next interval and reschedules the check.
        if (this.connected && !PushConfig.loggedIn) {
            if (PushConfig.heartbeatInterval > 1500) {
                PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
                PushConfig.heartbeatInterval = 0;
                refreshHeartbeat();
            }

        }
    }

    /**
     * 刷新心跳
     */
    public static void refreshHeartbeat() {
        // The stored interval and the delay given to NetworkCheckTask come from the same call, so
        // they always match.
        PushConfig.heartbeatInterval = ReconnectPacing.InstanceHolder.getInstance().intervalProvider.nextInterval();
        NetworkCheckTask.getInstance().scheduleAfter(PushConfig.heartbeatInterval);
    }

    /**
     * 是否需要初始化
     */
    public static boolean needsInit() {
        // True when either the task flag or the option flag is still false.
        return !PushConfig.taskDone || !PushConfig.optionLoaded;
    }

    /**
     * 网络状态变化处理
     */
    public static void onNetworkChanged() {
        PushState.getInstance().setStatus(PushState.Status.NETWORK_CHANGED);
        boolean avl = PushEnvironmentChecker.isNetworkConnected();
        PushLog.log(logPrefix + StringDecoder._se_v1("").intern() + avl + StringDecoder._se_v1("").intern()
                + PushConfig.networkAvailable);

        // Pacing is reset on every network change, before any restart or reconnect below.
        ReconnectPacing.InstanceHolder.getInstance().reset();

        // Losing the network restarts without clearing the interval. Regaining it after a recorded
        // outage forces a reconnect, which does clear it.
        if (!avl) {
            PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
            restart(false);
        } else if (!PushConfig.networkAvailable) {
            // 触发强制连接
            PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
            reconnectNow();
        }

        // Runs whenever the network is up, including right after the forced reconnect above.
        if (avl) {
            ServerConnectManager.getInstance().reconnect();
        }

        // Stored last so that the branch above compares against the previous reading.
        PushConfig.networkAvailable = avl;
    }

    private boolean isConnected() {
        return connected;
    }

    /**
     * 重连
     */
    private static void reconnectNow() {
        PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
        restart(true);
    }


    /**
     * 关闭
     */
    private static void shutdown() {
        // The address cache is cleared, then fetched again and disconnected after the status is
        // set to STOPPED.
        ServerConnectManager.getInstance().getAddressCache().clear();

        Connection connection = ServerConnectManager.getInstance().getAddressCache();
        PushState.getInstance().setStatus(PushState.Status.STOPPED);
        connection.disconnect();

        boolean needInit = needsInit();
        if (needInit) {
            PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
        } else {
            PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
        }

        // Pending BaseTask entries are removed from the executor queue, when the queue exists,
        // before the restart.
        TaskQueue<ScheduledTask> taskQueue = TaskExecutor.getInstance().taskQueue;
        if (taskQueue != null) {
            taskQueue.removeByClass(BaseTask.class);
        }

        restart(false);
    }

    /**
     * 开始服务
     */
    private static void startIfPossible() {
        // The cache index is reset before any check, so this happens even when start is blocked.
        ServerConnectManager.getInstance().getAddressCache().currentIndex = -1;

        if (PushConfig.startBlocked) {
            PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
            ServiceMessenger.getInstance().log(StringDecoder._se_v1("").intern());
            return;
        }

        // The heartbeat is refreshed only when the security helper is ready and connecting is
        // enabled; otherwise the outcome is only logged.
        if (SecurityHelper.isReady()) {
            if (PushConfig.connectEnabled) {
                // 开始服务时，刷新心跳
                refreshHeartbeat();
            } else {
                PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
            }
        } else {
            PushLog.log(logPrefix + StringDecoder._se_v1("").intern());
        }
    }

    /**
     * 消息发送，使用 TaskExecutor 开始执行
     *
     * @param address             目的地址，不能为 null
     * @param msg                 要发送的消息
     * @param isWaitingForResult  是否阻塞发送
     */
    public final int send(String address, BaseMessage msg, boolean isWaitingForResult) {
        // Return codes are -1 for a null address or message, -3 when not logged in and the message
        // is not a login, heartbeat or data task, -2 when the executor returns null, and 0
        // otherwise.
        if (address == null || msg == null) {
            return -1;
        }

        if (!PushConfig.loggedIn
                && !(msg instanceof LoginTask)
                && !(msg instanceof HeartbeatTask)
                && !(msg instanceof DataTask)) {

            PushLog.log(StringDecoder._se_v1("").intern() + msg.getClass().getName());
            return -3;
        }

        if (connected) {
            if (isWaitingForResult) {
                // Reads the config-package PushConfig, not the core one imported above. A
                // non-positive timeout falls back to 10, so sendTimeout 0 gives 10 and sendTimeout
                // 30 stays 30.
                int timeout = com.igexin.push.config.PushConfig.sendTimeout > 0
                        ? com.igexin.push.config.PushConfig.sendTimeout : 10;
                return TaskExecutor.getInstance().sendAndWait(SDKUrlConfig.getConnectAddress(),
                        PushCore.Session.getInstance().socketHandler,
                        msg,
                        timeout,
                        new SendCallback()) == null ? -2 : 0;
            } else {
                return TaskExecutor.getInstance().send(SDKUrlConfig.getConnectAddress(),
                        PushCore.Session.getInstance().socketHandler,
                        msg) == null ? -2 : 0;
            }
        }
        // When not connected, nothing is sent and 0 is still returned, the same code as a
        // successful send.
        return 0;
    }

    public final void checkConnection() {
        boolean taskDone = PushConfig.taskDone;
        boolean optionLoaded = PushConfig.optionLoaded;

        boolean portionTime = PushEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
        boolean sdkEnableOption = PushEnvironmentChecker.isExpired();

        // The state is set to connected only when the task and option flags are both true, the
        // current time is outside quiet hours and isExpired returns true. Otherwise the state is
        // left unchanged.
        if (taskDone && optionLoaded && !portionTime && sdkEnableOption) {
            updateState(true);
        }
    }

    /**
     * 停止
     */
    public final void stop() {
        // The state is dropped first, which triggers restart(true) if the session was connected.
        // Logout is then dispatched once, only if still logged in, and the address cache is
        // disconnected last.
        updateState(false);

        if (PushConfig.loggedIn) {
            PushConfig.loggedIn = false;
            ResultDispatcher.getInstance().onLogout();
        }

        PushLog.log(logPrefix + StringDecoder._se_v1("").intern());

        ServerConnectManager.getInstance().getAddressCache().disconnect();
    }
}
