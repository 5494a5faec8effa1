/*
 * Runs a single TCP push link through its life: connect, read, send, and tear down. A connect task
 * opens the socket, and its outcome comes back through the handler. onSocketConnected then starts
 * a reader and a sender on the TaskExecutor. Their completions and errors are also turned into
 * handler messages rather than handled in place. Sent packets that carry a delay and a policy wait
 * in a list sorted by due time, with an executor wakeup armed for dispatchTasks to check them.
 * Teardown resets the tasks and closes the socket; isAllClosed then drops every reference so a
 * later connect can start over.
 */
package com.igexin.push.socket;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.base.core.log.Log;
import com.igexin.codec.ChainNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.base.core.net.socket.tcp.callback.ConnectListener;
import com.igexin.base.core.net.socket.tcp.callback.MessageListener;
import com.igexin.base.core.net.socket.tcp.callback.SocketListener;
import com.igexin.task.scheduler.TaskScheduler;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.core.PushCore;
import com.igexin.push.message.HeartbeatTask;
import com.igexin.push.protocol.event.ConnectFailedEvent;
import com.igexin.push.protocol.event.DisconnectedEvent;
import com.igexin.push.task.PushService;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {
    /**
     * Monitor for pendingTasks and nextDelay in scheduleTask, dispatchTasks and clearTasks.
     */
    static final Object LOCK = new Object();
    private static final String EMPTY_TEXT = "";
    /**
     * Set by the first scheduleWakeup so only one WAKEUP message is posted; cleared again only by
     * resetSending.
     */
    private final AtomicBoolean messagePending = new AtomicBoolean(false);
    /**
     * Condition of lock, signalled by enqueue after each offer.
     */
    protected Condition notEmpty;
    /**
     * Packets waiting out their delay, kept sorted so index 0 is the earliest due.
     */
    final List<Packet> pendingTasks = new ArrayList<>();
    // Orders packets by due time; null entries sort last.
    final Comparator<Packet> taskComparator = new Comparator<Packet>() {
        @Override
        public final int compare(Packet first, Packet second) {
            if (first == null) {
                return 1;
            }
            if (second == null) {
                return -1;
            }
            // Due time is enqueueTime plus delaySeconds in ms; e.g. 5 s queued at 1000 is due at
            // 6000, and 2 s queued at 3000 is due at 5000, so the second sorts first. Below API 19
            // the same order is computed without Long.compare.
            if (Build.VERSION.SDK_INT >= 19) {
                return Long.compare(TimeUnit.SECONDS.toMillis(first.delaySeconds) + first.enqueueTime, TimeUnit.SECONDS.toMillis(second.delaySeconds) + second.enqueueTime);
            }
            if (TimeUnit.SECONDS.toMillis(first.delaySeconds) + first.enqueueTime > TimeUnit.SECONDS.toMillis(second.delaySeconds) + second.enqueueTime) {
                return 1;
            }
            if (TimeUnit.SECONDS.toMillis(first.delaySeconds) + first.enqueueTime < TimeUnit.SECONDS.toMillis(second.delaySeconds) + second.enqueueTime) {
                return -1;
            }
            return 0;
        }
    };
    /**
     * Every message sent on this handler uses its MessageCode value minus one as what.
     */
    final Handler handler = PushCore.Holder.getInstance().handler;
    Socket socket;
    SocketConnectTask connectTask;
    PacketSenderThread writeTask;
    PacketReader readTask;
    /**
     * Milliseconds until the next due packet: seeded from the head's delay in scheduleTask and
     * lowered to the smallest remaining time in dispatchTasks.
     */
    long nextDelay;
    protected Lock lock = new ReentrantLock();
    protected ConcurrentLinkedQueue<Packet> taskQueue;
    private ChainNode listener;
    /**
     * Stops finishIfIdle from resetting twice; onReconnectDone clears it after a new link is up.
     */
    boolean reconnectPending;

    private ConnectionManager() {
        this.notEmpty = this.lock.newCondition();
        this.taskQueue = new ConcurrentLinkedQueue<>();
    }

    public static ConnectionManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Starts the link unless it is connected or connecting. */
    public static void connect() {
        getInstance().postStateCheck();
    }

    /** A new session: what the last one left queued or waiting is dropped. */
    public static void init() {
        getInstance().clearTasks();
    }

    public static HeartbeatTask buildHeartbeat() {
        HeartbeatTask heartbeat = new HeartbeatTask();
        // The cast keeps only the low 32 bits of the clock, so ids can be negative and repeat.
        heartbeat.id = (int) System.currentTimeMillis();
        return heartbeat;
    }

    /**
     * Packets without a positive delay or a policy are discarded at once. A wakeup is armed only
     * when this packet makes the list size one; later packets rely on dispatchTasks to re-arm.
     * Example: a 10 s delay on an empty list arms the wakeup at now + 10000 + WAKE_DELAY_MS.
     */
    private void scheduleTask(Packet event) {
        if (event.delaySeconds <= 0 || event.policy == null) {
            event.discard();
            return;
        }
        final long millis = System.currentTimeMillis();
        event.enqueueTime = millis;
        synchronized (LOCK) {
            this.pendingTasks.add(event);
            Collections.sort(this.pendingTasks, this.taskComparator);
            event.owner.getClass().getSimpleName();
            // Uses the head's full delay, not what is left of it.
            this.nextDelay = TimeUnit.SECONDS.toMillis(this.pendingTasks.get(0).delaySeconds);
            if (this.nextDelay > 0 && this.pendingTasks.size() == 1) {
                final long nextRunAt = millis + this.nextDelay + TaskScheduler.WAKE_DELAY_MS;
                Log.debug(StringDecoder._se_v1("").intern() + event.toString()
                        + StringDecoder._se_v1("").intern() + event.owner.getClass().getName()
                        + StringDecoder._se_v1("").intern() + (this.nextDelay + TaskScheduler.WAKE_DELAY_MS));
                TaskExecutor.getInstance().scheduleWakeup(nextRunAt);
            }
            this.pendingTasks.size();
        }
    }

    /**
     * Same wiring as the reader built in onSocketConnected. An error whose message equals a fixed
     * text restarts PushService; any other error funnels into scheduleWakeup, and completion posts
     * DONE.
     */
    private void startReader(final Socket socket) throws IOException {
        SocketInputReader reader = new SocketInputReader(socket.getInputStream());
        this.readTask = new PacketReader(reader, this.listener);
        this.readTask.callback = new SocketListener() {
            @Override
            public final void onError(Exception ex) {
                Log.debug(StringDecoder._se_v1("").intern() + ex.toString());
                if (ex.getMessage() != null && ex.getMessage().equals(StringDecoder._se_v1("").intern())) {
                    PushService.Holder.getInstance().restart();
                } else {
                    ConnectionManager.this.scheduleWakeup();
                }
            }

            @Override
            public final void onComplete() {
                ConnectionManager.this.handler.sendEmptyMessage(MessageCode.DONE - 1);
            }

            @Override
            public final void onIdle() {
            }
        };
        TaskExecutor.getInstance().submit(this.readTask, true);
    }

    /**
     * Each packet the sender reports goes to scheduleTask unless the device is in the brand list.
     * Errors become a wakeup, and completion posts DONE.
     */
    private void startWriter(final Socket socket) throws IOException {
        StreamHolder sink = new StreamHolder(socket.getOutputStream());
        this.writeTask = new PacketSenderThread(sink, this.listener);
        this.writeTask.listener = new MessageListener() {
            @Override
            public final void onPacket(Packet event) {
                if (!DeviceInfo.isInBrandList()) {
                    ConnectionManager.this.scheduleTask(event);
                }
            }

            @Override
            public final void onError(Exception ex) {
                Log.debug(StringDecoder._se_v1("").intern() + ex.toString());
                ConnectionManager.this.scheduleWakeup();
            }

            @Override
            public final void onDone() {
                ConnectionManager.this.handler.sendEmptyMessage(MessageCode.DONE - 1);
            }
        };
        TaskExecutor.getInstance().submit(this.writeTask, true);
    }

    private static void notifyStarted() {
        PushCore.Holder.getInstance();
        // Posts WAKEUP through the ConnectionManager of the control package, a different class
        // from this one.
        com.igexin.push.control.ConnectionManager.scheduleTask(MessageCode.WAKEUP);
    }

    /**
     * getAndSet lets errors from the connect, read and send paths collapse into one WAKEUP message
     * until resetSending clears the flag.
     */
    final void scheduleWakeup() {
        if (!this.messagePending.getAndSet(true)) {
            this.handler.sendEmptyMessage(MessageCode.WAKEUP - 1);
        }
    }

    /**
     * Drops queued work first. If no task was ever started or all have finished, it reports the
     * reset now. Otherwise it closes everything, and the tasks report DONE later.
     */
    private void tryFinish() {
        clearTasks();
        if ((this.connectTask == null && this.writeTask == null && this.readTask == null) || isAllClosed()) {
            resetSending();
        } else {
            closeAll();
        }
    }

    private void startConnect() {
        boolean isSocketOpen = this.socket != null && !this.socket.isClosed();
        // An open socket or a live connect task means a link exists or is forming, so a repeat
        // call does not open a second socket.
        if (isSocketOpen || this.connectTask != null) {
            Log.debug(StringDecoder._se_v1("").intern() + isSocketOpen
                    + StringDecoder._se_v1("").intern() + this.connectTask);
            return;
        }
        Log.log(StringDecoder._se_v1("").intern(), new Object[0]);
        this.connectTask = new SocketConnectTask(new Listener(this));
        TaskExecutor.getInstance().submit(this.connectTask, true);
    }

    /**
     * Detaches the streams and nulls every link reference, which lets the startConnect guard pass
     * again.
     */
    private void clearConnections() {
        if (this.writeTask != null) {
            this.writeTask.sink = null;
            this.writeTask = null;
        }
        if (this.readTask != null) {
            this.readTask.inputStream = null;
            this.readTask = null;
        }
        this.connectTask = null;
        this.socket = null;
    }

    private void finishIfIdle() {
        // Resets only once all tasks are done, and at most once before onReconnectDone runs.
        if (isAllClosed() && !this.reconnectPending) {
            resetSending();
            this.reconnectPending = true;
        }
    }

    private boolean isSocketOpen() {
        return this.socket != null && !this.socket.isClosed();
    }

    /**
     * signalAll must be called while holding lock, so the offer and the signal happen under it.
     * Failures, including from unlock, are swallowed.
     */
    public final void enqueue(Packet task) {
        try {
            this.lock.lock();
            this.taskQueue.offer(task);
            this.notEmpty.signalAll();
        } catch (Exception unused) {
        } finally {
            try {
                this.lock.unlock();
            } catch (Exception unused2) {
            }
        }
    }

    /**
     * Also swaps the node on a running reader and sender so they pick it up without a restart.
     */
    public final void setListener(ChainNode node) {
        this.listener = node;
        if (this.readTask != null) {
            this.readTask.connection = node;
        }
        if (this.writeTask != null) {
            this.writeTask.codec = node;
        }
    }

    /**
     * Walks the packets in due order. The first one whose policy reports it due is discarded, its
     * policy gets onExpired, it is removed, and the walk stops to request a restart. If nothing
     * expired, the head is removed and submitted, and the wakeup is re-armed for the rest.
     */
    public final void dispatchTasks(String reason) {
        if (DeviceInfo.isInBrandList()) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            Log.debug(StringDecoder._se_v1("").intern() + reason + StringDecoder._se_v1("").intern());
            Iterator<Packet> iter = this.pendingTasks.iterator();
            boolean hasExpired = false;
            while (true) {
                if (!iter.hasNext()) {
                    break;
                }
                Packet candidate = iter.next();
                if (!candidate.policy.isDue(now, candidate)) {
                    long remaining = candidate.policy.remaining(now, candidate);
                    // Keeps the smallest non-negative value, and a negative nextDelay is always
                    // replaced. Example: nextDelay 8000 with remaining 3000 becomes 3000; with
                    // remaining 9000 it stays 8000.
                    if (this.nextDelay >= 0 && this.nextDelay <= remaining) {
                    } else {
                        this.nextDelay = remaining;
                    }
                } else {
                    candidate.discard();
                    candidate.policy.onExpired();
                    hasExpired = true;
                    iter.remove();
                    break;
                }
            }
            // The wakeup is always cancelled here and re-armed only on the non-expired path below.
            TaskExecutor.getInstance().cancelWakeup();
            if (hasExpired) {
                Log.debug(StringDecoder._se_v1("").intern());
                requestRestart();
            } else {
                if (this.pendingTasks.size() > 0) {
                    Packet head = this.pendingTasks.get(0);
                    head.discard();
                    TaskExecutor.getInstance().submit(head);
                    this.pendingTasks.remove(head);
                    head.owner.getClass().getSimpleName();
                    Log.debug(StringDecoder._se_v1("").intern() + head.toString()
                            + StringDecoder._se_v1("").intern() + head.owner.getClass().getSimpleName());
                }
                int pending = this.pendingTasks.size();
                Log.debug(StringDecoder._se_v1("").intern().concat(String.valueOf(pending)));
                if (pending > 0 && this.nextDelay > 0) {
                    Log.debug(StringDecoder._se_v1("").intern() + this.nextDelay);
                    TaskExecutor.getInstance().scheduleWakeup(now + this.nextDelay + TaskScheduler.WAKE_DELAY_MS);
                }
            }
        }
    }

    final void onSocketConnected(Socket connection) {
        try {
            // If the connect task was stopped while this message waited, the new socket is left
            // unused.
            if (this.connectTask.isStopped()) {
                return;
            }
            this.socket = connection;
            SocketInputReader source = new SocketInputReader(connection.getInputStream());
            this.readTask = new PacketReader(source, this.listener);
            this.readTask.callback = new SocketListener() {
                @Override
                public final void onError(Exception ex) {
                    Log.debug(StringDecoder._se_v1("").intern() + ex.toString());
                    if (ex.getMessage() != null && ex.getMessage().equals(StringDecoder._se_v1("").intern())) {
                        PushService.Holder.getInstance().restart();
                    } else {
                        ConnectionManager.this.scheduleWakeup();
                    }
                }

                @Override
                public final void onComplete() {
                    ConnectionManager.this.handler.sendEmptyMessage(MessageCode.DONE - 1);
                }

                @Override
                public final void onIdle() {
                }
            };
            TaskExecutor.getInstance().submit(this.readTask, true);
            this.writeTask = new PacketSenderThread(new StreamHolder(connection.getOutputStream()), this.listener);
            this.writeTask.listener = new MessageListener() {
                @Override
                public final void onPacket(Packet event) {
                    if (!DeviceInfo.isInBrandList()) {
                        ConnectionManager.this.scheduleTask(event);
                    }
                }

                @Override
                public final void onError(Exception ex) {
                    Log.debug(StringDecoder._se_v1("").intern() + ex.toString());
                    ConnectionManager.this.scheduleWakeup();
                }

                @Override
                public final void onDone() {
                    ConnectionManager.this.handler.sendEmptyMessage(MessageCode.DONE - 1);
                }
            };
            TaskExecutor.getInstance().submit(this.writeTask, true);
            // Posted only after the reader and sender are both submitted. Any exception before
            // that, such as failing to get a stream, becomes a wakeup instead.
            onReconnectDone();
        } catch (Exception ex) {
            Log.debug(StringDecoder._se_v1("").intern() + ex.toString());
            scheduleWakeup();
        }
    }

    /**
     * Clearing messagePending first lets the next failure post WAKEUP again. The DisconnectedEvent
     * and the RESET message follow.
     */
    public final void resetSending() {
        this.messagePending.set(false);
        TaskExecutor.getInstance().submit(new DisconnectedEvent());
        PushCore.Holder.getInstance();
        com.igexin.push.control.ConnectionManager.scheduleTask(MessageCode.RESET);
    }

    public final synchronized void postStateCheck() {
        this.handler.sendEmptyMessage(MessageCode.STATE_CHECK - 1);
    }

    final synchronized void onReconnectDone() {
        this.handler.sendEmptyMessage(MessageCode.RECONNECT_DONE - 1);
        this.reconnectPending = false;
    }

    /**
     * requestRestart and requestStop both only call scheduleWakeup, so they produce the same
     * message.
     */
    public final synchronized void requestRestart() {
        Log.debug(StringDecoder._se_v1("").intern());
        scheduleWakeup();
    }

    public final synchronized void requestStop() {
        Log.debug(StringDecoder._se_v1("").intern());
        scheduleWakeup();
    }

    /**
     * Resetting makes the task loops stop. Closing the socket then unblocks a read or write stuck
     * in I/O, and close errors are ignored.
     */
    final void closeAll() {
        Log.log(StringDecoder._se_v1("").intern(), new Object[0]);
        if (this.connectTask != null) {
            this.connectTask.reset();
        }
        if (this.writeTask != null) {
            this.writeTask.reset();
        }
        if (this.readTask != null) {
            this.readTask.reset();
        }
        if (this.socket != null) {
            try {
                if (!this.socket.isClosed()) {
                    this.socket.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A null task counts as finished. When it returns true it also clears all link references as a
     * side effect.
     */
    final boolean isAllClosed() {
        if (this.connectTask != null && !this.connectTask.finished) {
            return false;
        }
        if (this.readTask != null && !this.readTask.finished) {
            return false;
        }
        if (this.writeTask == null || this.writeTask.finished) {
            clearConnections();
            return true;
        }
        return false;
    }

    /**
     * The pending list is left untouched when the device is in the brand list, but taskQueue is
     * always drained. Each packet is discarded before clearing.
     */
    final void clearTasks() {
        if (!DeviceInfo.isInBrandList()) {
            TaskExecutor.getInstance().cancelWakeup();
            Log.debug(StringDecoder._se_v1("").intern());
            synchronized (LOCK) {
                if (!this.pendingTasks.isEmpty()) {
                    for (Packet pending : this.pendingTasks) {
                        pending.discard();
                    }
                    this.pendingTasks.clear();
                }
            }
        }
        if (!this.taskQueue.isEmpty()) {
            for (Packet task : this.taskQueue) {
                task.discard();
            }
            this.taskQueue.clear();
        }
    }

    /** Hands the connect task's outcome to the link's handler. */
    static final class Listener implements ConnectListener {
        private final ConnectionManager cm;

        Listener(ConnectionManager cm) {
            this.cm = cm;
        }

        @Override
        public final void onConnecting() {
        }

        @Override
        public final void onSocketConnected(Socket connection) {
            // The socket rides in obj so stream setup happens on the handler thread.
            Message msg = Message.obtain();
            msg.obj = connection;
            msg.what = MessageCode.SOCKET_CONNECTED - 1;
            this.cm.handler.sendMessage(msg);
        }

        @Override
        public final void onError(Exception error) {
            // A connect error both reports ConnectFailedEvent and asks for a wakeup.
            Log.debug(StringDecoder._se_v1("").intern() + error.toString());
            TaskExecutor.getInstance().submit(new ConnectFailedEvent());
            this.cm.scheduleWakeup();
        }

        @Override
        public final void onCancel() {
            // A cancelled connect is posted as CONNECT_FAILED.
            this.cm.handler.sendEmptyMessage(MessageCode.CONNECT_FAILED - 1);
        }

        @Override
        public final void onDone() {
            this.cm.handler.sendEmptyMessage(MessageCode.DONE - 1);
        }
    }

    static final class Holder {
        /**
         * Created once when Holder is first loaded, on the first getInstance call.
         */
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        private Holder() {
        }
    }
}
