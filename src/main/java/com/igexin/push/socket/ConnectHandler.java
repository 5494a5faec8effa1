/*
 * Runs connection commands for the shared ConnectionManager on a Looper thread, one at a time in
 * the order they are posted. The commands start a socket connect task, hand a connected socket to
 * the manager, mark a reconnect as pending, tear down running tasks, and fire a connect event that
 * schedules a CONNECT task.
 */
package com.igexin.push.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.core.task.net.socket.ConnectType;
import com.igexin.push.core.PushCore;

import java.net.Socket;

public final class ConnectHandler extends Handler {
    public ConnectHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        // Any Throwable from a command is caught and discarded, so one failing message does not
        // stop later messages from being handled.
        try {
            // The switch keys on what + 1, so case 1 handles what 0, case 3 handles what 2, and
            // case 6 handles what 5. Any other value does nothing.
            switch (message.what + 1) {
                case 1: {
                    ConnectionManager instance = ConnectionManager.getInstance();
                    boolean connected = instance.socket != null && !instance.socket.isClosed();

                    // A connect task starts only when there is no open socket and connectTask is
                    // unset, so a repeated message cannot start a second attempt.
                    if (!connected && instance.connectTask == null) {
                        PushLog.log(StringDecoder._se_v1("").intern());
                        instance.connectTask = new SocketConnectTask(new ConnectionManager.Listener(instance));
                        TaskExecutor.getInstance().submit(instance.connectTask, true);
                    } else {
                        PushLog.log(StringDecoder._se_v1("").intern() + connected
                                + StringDecoder._se_v1("").intern() + instance.connectTask);
                    }
                    break;
                }
                case 3: {
                    ConnectionManager connectionManager = ConnectionManager.getInstance();
                    // message.obj must hold the connected Socket; any other object throws
                    // ClassCastException, which the outer catch swallows.
                    connectionManager.onSocketConnected((Socket) message.obj);
                    break;
                }
                case 4: {
                    ConnectionManager instance = ConnectionManager.getInstance();
                    // The reconnectPending flag makes this act once per fully closed state; a
                    // second message sees the flag and does nothing.
                    if (instance.isAllClosed() && !instance.reconnectPending) {
                        instance.resetSending();
                        instance.reconnectPending = true;
                    }
                    break;
                }
                case 5: {
                    ConnectionManager instance = ConnectionManager.getInstance();
                    instance.clearTasks();
                    // If no task exists or everything is already closed, only the send state is
                    // reset; otherwise the open parts are closed.
                    if ((instance.connectTask == null && instance.writeTask == null && instance.readTask == null)
                            || instance.isAllClosed()) {
                        instance.resetSending();
                    } else {
                        instance.closeAll();
                    }
                    break;
                }
                case 6: {
                    ConnectionManager.getInstance();
                    PushCore.instance.onConnectEvent();
                    com.igexin.push.control.ConnectionManager.scheduleTask(ConnectType.CONNECT);
                    break;
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
