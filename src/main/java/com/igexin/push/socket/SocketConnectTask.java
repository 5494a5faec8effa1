/*
 * Opens a TCP socket to the push server as a background task and reports the outcome to a
 * ConnectListener. execute() reads the address, connects, and records SUCCESS or FAILED unless the
 * state is already CANCELLED. finish() turns that state into a listener callback and then drops
 * the listener. reset() marks the task cancelled, so a result that arrives later is reported as a
 * cancel.
 */
package com.igexin.push.socket;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.codec.ByteUtils;
import com.igexin.base.core.net.socket.tcp.callback.ConnectListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ServerConnectManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends BaseTask {
    public static final int TYPE_ID = -2037;
    private static final String EMPTY_STRING = "";
    /**
     * Connect timeout in milliseconds, passed to Socket.connect.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private ConnectListener listener;

    private Socket socket;

    public SocketConnectTask(ConnectListener listener) {
        super(TYPE_ID, null);
        this.listener = listener;
    }

    @Override
    public final void finish() {
        super.finish();

        PushLog.log(StringDecoder._se_v1("").intern());

        if (listener != null) {

            if (state == BaseTask.TaskState.CANCELLED) {
                listener.onCancel();
            } else if (state == BaseTask.TaskState.FAILED) {
                // A failure with an empty error message reaches no callback.
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else if (state == BaseTask.TaskState.SUCCESS) {
                if (socket != null) {
                    listener.onSocketConnected(socket);
                }

            }
        }

        // Clearing the listener means a second call to finish sends no further callbacks.
        listener = null;
    }

    @Override
    public final void execute() throws Exception {
        super.execute();

        // Cached server addresses are dropped before each attempt, and then the current address is
        // read from config.
        ServerConnectManager.getInstance().getAddressCache().clear();
        String address = SDKUrlConfig.getConnectAddress();
        String host;
        int port;

        try {
            // The host is taken from index 1 and the port from index 2. A short array or a
            // non-numeric port throws, and the error is logged and rethrown before any socket is
            // created.
            String[] hostAndPort = ByteUtils.splitAddress(address);
            host = hostAndPort[1];
            port = Integer.parseInt(hostAndPort[2]);
        } catch (Exception e) {
            PushLog.log(StringDecoder._se_v1("").intern() + e.toString());
            throw e;
        }

        PushLog.log(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());

        if (listener != null) {
            // The listener hears onConnecting before the connect call, which blocks for up to the
            // timeout.
            listener.onConnecting();
        }

        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            PushLog.log(StringDecoder._se_v1("").intern() + address + StringDecoder._se_v1("").intern());
            socket.getLocalAddress();
            socket.getLocalPort();
            PushLog.log(StringDecoder._se_v1("").intern() + socket.getLocalAddress()
                    + StringDecoder._se_v1("").intern() + socket.getLocalPort());
            // If reset() ran during the blocking connect, the state stays CANCELLED, so finish
            // reports onCancel and does not pass on the socket.
            if (state != BaseTask.TaskState.CANCELLED) {
                state = BaseTask.TaskState.SUCCESS;
            }
        } catch (Exception e) {
            if (state != BaseTask.TaskState.CANCELLED) {
                state = BaseTask.TaskState.FAILED;
                errorMessage = e.toString();
            }
        }

        finished = true;
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void reset() {
        boolean tmpRunning = running;
        boolean tmpDone = finished;

        // execute never overwrites this state, and finish maps it to onCancel.
        state = BaseTask.TaskState.CANCELLED;
    }
}
