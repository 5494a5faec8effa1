/*
 * Drives the socket layer over a real loopback connection: the client end is handed to
 * ConnectHandler as a finished connect, then the test reads what the client writes and answers
 * with frames as a server would. Other tests check packet ordering, the send filter before login
 * and the keep-alive ping. The facade from Delivery.startOpen, the socket ConnectionManager with
 * its taskQueue, TaskExecutor and PushConfig flags are shared, so each test clears the queue and
 * sets the flags it relies on.
 */
package com.igexin.push.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.Delivery;
import com.igexin.push.core.PushConfig;
import com.igexin.push.message.HeartbeatTask;
import com.igexin.push.message.PushCommand;
import com.igexin.push.protocol.message.PingMessage;
import com.igexin.push.schedule.KeepAliveTask;
import com.igexin.push.task.message.HeartbeatMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LinkTrafficTest {

    /** One frame as the server writes it: body length, type, flag, subtype, sequence, flags, body. */
    static void writeFrame(Socket peer, int type, int flag, byte[] body) throws IOException {
        // The header is a 4-byte length, three single bytes and two 4-byte ints, big-endian as
        // DataOutputStream writes them: 15 bytes before the body.
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeInt(body.length);
        out.write(new byte[]{(byte) type, (byte) flag, 0});
        out.writeInt(0);
        out.writeInt(0);
        out.write(body);
        out.flush();
    }

    @Test
    public void packetsGoOutThroughTheFrameNodeAndComeInToTheCallbacks() throws Exception {
        com.igexin.push.control.ConnectionManager control = Delivery.startOpen();
        LinkedBlockingQueue<SchedulableTask> handed = new LinkedBlockingQueue<>();
        // Callback 99 puts HeartbeatMessage tasks from the scheduler on a blocking queue the test
        // can wait on; handle returns false for any other task, since add runs only for
        // heartbeats.
        TaskExecutor.getInstance().registerCallback(new TaskCallback() {
            @Override
            public long getId() {
                return 99L;
            }

            @Override
            public boolean handle(SchedulableTask task) {
                return task instanceof HeartbeatMessage && handed.add(task);
            }
        });
        ConnectionManager link = ConnectionManager.getInstance();
        // socket is the client end given to the link; peer is the server end the test reads and
        // writes.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket socket = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            peer.setSoTimeout(5000);
            link.taskQueue.clear();
            link.connectTask = new SocketConnectTask(null);
            // Handling the message directly, with the socket as its object, brings the link up on
            // this socket without waiting on the looper.
            new ConnectHandler(Looper.getMainLooper())
                    .handleMessage(Message.obtain(null, MessageCode.SOCKET_CONNECTED - 1, socket));

            HeartbeatTask out = new HeartbeatTask();
            out.content = "hb";
            out.sequence = 7;
            System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:" + server.getLocalPort());
            assertEquals(0, control.send(SDKUrlConfig.getConnectAddress(), out, false));
            DataInputStream in = new DataInputStream(peer.getInputStream());
            // Read back: length 2 for "hb", bytes 0, 1 and 0, the sequence 7, a zero int, then the
            // body.
            assertEquals(2, in.readInt());
            assertEquals(0, in.readByte());
            assertEquals(1, in.readByte());
            assertEquals(0, in.readByte());
            assertEquals(7, in.readInt());
            assertEquals(0, in.readInt());
            assertEquals('h', in.readByte());
            assertEquals('b', in.readByte());

            // An empty frame of type 0 with flag 7 should come back through the translator as a
            // HeartbeatMessage and reach the callback within five seconds.
            writeFrame(peer, 0, 7, new byte[0]);
            assertTrue(handed.poll(5, TimeUnit.SECONDS) instanceof HeartbeatMessage);
        } finally {
            System.clearProperty(SDKUrlConfig.KEY_CONNECT);
            link.closeAll();
        }
    }

    @Test
    public void theLinkComingUpSendsTheLoginAndItsAnswerLogsIn() throws Exception {
        // start -> stores loaded -> the facade opens itself
        Delivery.startOpen();
        ConnectionManager link = ConnectionManager.getInstance();
        PushConfig.loggedIn = false;
        PushConfig.clientId = "cid1";
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket socket = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            peer.setSoTimeout(5000);
            System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:" + server.getLocalPort());
            link.taskQueue.clear();
            link.connectTask = new SocketConnectTask(null);
            new ConnectHandler(Looper.getMainLooper())
                    .handleMessage(Message.obtain(null, MessageCode.SOCKET_CONNECTED - 1, socket));
            // Idling the main looper runs work the connect posted there; the login read below
            // depends on it.
            ShadowLooper.idleMainLooper();

            // The 19 bytes are the 15-byte header and the 4-byte id "cid1": the length int ends at
            // byte 3 with 4, byte 4 holds type 20, and bytes 15 to 18 hold the id.
            byte[] login = new byte[19];
            new DataInputStream(peer.getInputStream()).readFully(login);
            assertEquals(4, login[3]);
            assertEquals(20, login[4]);
            assertEquals("cid1", new String(login, 15, 4, StandardCharsets.UTF_8));

            // A type-20 frame with body 1 is the accepted answer; the wait allows about five
            // seconds for loggedIn to turn true.
            writeFrame(peer, 20, 7, new byte[]{1});
            assertTrue(Delivery.waitFor(() -> PushConfig.loggedIn));
        } finally {
            System.clearProperty(SDKUrlConfig.KEY_CONNECT);
            PushConfig.online = false;
            PushConfig.loggedIn = false;
            link.closeAll();
        }
    }

    @Test
    public void waitingPacketsAreOrderedByWhenTheirWaitEnds() throws Exception {
        Delivery.start();
        // Taking enqueueTime as milliseconds, the long wait ends at 1,010,000 and the short one at
        // 1,001,100, so the short one sorts first though it was queued 100 ms later.
        Packet longWait = new Packet(new Object());
        longWait.delaySeconds = 10;
        longWait.enqueueTime = 1_000_000L;
        Packet shortWait = new Packet(new Object());
        shortWait.delaySeconds = 1;
        shortWait.enqueueTime = 1_000_100L;
        assertTrue(ConnectionManager.getInstance().taskComparator.compare(shortWait, longWait) < 0);
    }

    @Test
    public void beforeLoginOnlyLoginHeartbeatAndDataPass() throws Exception {
        com.igexin.push.control.ConnectionManager control = Delivery.startOpen();
        System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:1");
        ConnectionManager link = ConnectionManager.getInstance();
        link.taskQueue.clear();
        PushConfig.loggedIn = false;
        // Logged out, a PushCommand is refused with -3 and nothing is queued; logged in, the same
        // send returns 0 and queues one packet.
        assertEquals(-3, control.send(SDKUrlConfig.getConnectAddress(), new PushCommand(), false));
        assertTrue(link.taskQueue.isEmpty());
        PushConfig.loggedIn = true;
        assertEquals(0, control.send(SDKUrlConfig.getConnectAddress(), new PushCommand(), false));
        assertEquals(1, link.taskQueue.size());
        System.clearProperty(SDKUrlConfig.KEY_CONNECT);
    }
    @Test
    public void theHeartbeatSendsAPingThatWaitsForItsAnswer() throws Exception {
        Delivery.startOpen();
        System.setProperty(SDKUrlConfig.KEY_CONNECT, "socket://127.0.0.1:1");
        ConnectionManager link = ConnectionManager.getInstance();
        PushConfig.loggedIn = true;
        PushConfig.online = true;
        link.taskQueue.clear();
        try {
            // Logged in and online, a keep-alive run should put a PingMessage at the head of the
            // queue with a positive delay, the time it waits for the answer.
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
