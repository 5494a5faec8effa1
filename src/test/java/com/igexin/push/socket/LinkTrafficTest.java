package com.igexin.push.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.codec.ChainNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.HeartbeatTask;
import com.igexin.push.message.PushCommand;
import com.igexin.push.protocol.message.PingMessage;
import com.igexin.push.schedule.KeepAliveTask;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkTrafficTest {

    /** Stand-in for the protocol codec, which the first commit lacks: one byte per message, its type. */
    static final class OneByteCodec extends ChainNode {
        OneByteCodec() {
            super("test", (byte) 0);
        }

        @Override
        public Object transform(Object msg) {
            return new byte[]{(byte) ((BaseMessage) msg).type};
        }

        @Override
        public Object resolveValue(Object in) throws IOException {
            byte[] b = new byte[1];
            ((PacketReader2) in).readFully(b);
            HeartbeatTask msg = new HeartbeatTask();
            msg.type = b[0];
            return msg;
        }
    }

    @Test
    public void packetsGoOutThroughTheWriterAndComeInToTheCallbacks() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        LinkedBlockingQueue<SchedulableTask> handed = new LinkedBlockingQueue<>();
        TaskExecutor.getInstance().registerCallback(new TaskCallback() {
            @Override
            public long getId() {
                return 99L;
            }

            @Override
            public boolean handle(SchedulableTask task) {
                return task instanceof HeartbeatTask && handed.add(task);
            }
        });
        ConnectionManager link = ConnectionManager.getInstance();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket socket = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            peer.setSoTimeout(5000);
            link.taskQueue.clear();
            link.setListener(new OneByteCodec());
            link.connectTask = new SocketConnectTask(null);
            new ConnectHandler(Looper.getMainLooper())
                    .handleMessage(Message.obtain(null, MessageCode.SOCKET_CONNECTED - 1, socket));

            HeartbeatTask out = new HeartbeatTask();
            out.type = 7;
            System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:" + server.getLocalPort());
            com.igexin.push.control.ConnectionManager control = new com.igexin.push.control.ConnectionManager();
            control.connected = true;
            assertEquals(0, control.send(SDKUrlConfig.getConnectAddress(), out, false));
            assertEquals(7, peer.getInputStream().read());

            peer.getOutputStream().write(5);
            SchedulableTask in = handed.poll(5, TimeUnit.SECONDS);
            assertEquals(5, in.getType());
        } finally {
            System.clearProperty(SDKUrlConfig.KEY_CONNECT);
            link.closeAll();
        }
    }
    @Test
    public void beforeLoginOnlyLoginHeartbeatAndDataPass() {
        System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:1");
        com.igexin.push.control.ConnectionManager control = new com.igexin.push.control.ConnectionManager();
        control.connected = true;
        ConnectionManager link = ConnectionManager.getInstance();
        link.taskQueue.clear();
        PushConfig.loggedIn = false;
        assertEquals(-3, control.send(SDKUrlConfig.getConnectAddress(), new PushCommand(), false));
        assertTrue(link.taskQueue.isEmpty());
        PushConfig.loggedIn = true;
        assertEquals(0, control.send(SDKUrlConfig.getConnectAddress(), new PushCommand(), false));
        assertEquals(1, link.taskQueue.size());
        System.clearProperty(SDKUrlConfig.KEY_CONNECT);
    }
    @Test
    public void theHeartbeatSendsAPingThatWaitsForItsAnswer() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:1");
        ConnectionManager link = ConnectionManager.getInstance();
        PushCommandHandler.initConnections();
        PushConfig.taskDone = true;
        PushConfig.optionLoaded = true;
        PushCore.Holder.getInstance().connectionManager.checkConnection();
        PushConfig.loggedIn = true;
        PushConfig.online = true;
        link.taskQueue.clear();
        try {
            KeepAliveTask.getInstance().runTask();
            Packet ping = link.taskQueue.peek();
            assertTrue(ping.payload instanceof PingMessage);
            assertTrue(ping.delaySeconds > 0);
        } finally {
            PushConfig.online = false;
            System.clearProperty(SDKUrlConfig.KEY_CONNECT);
        }
    }
}
