package com.igexin.push.core;

import android.os.Handler;
import android.os.Looper;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskCallback;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.db.DbHelper;
import com.igexin.push.socket.ConnectHandler;
import com.igexin.push.socket.FrameCodec;
import com.igexin.push.task.DatabaseTask;
import com.igexin.push.task.PushService;
import com.igexin.push.task.convert.MessageTranslator;

/**
 * The push client's core: it holds the connection facade, the database and the handler of the link's events,
 * and hands everything the scheduler finishes (decoded messages, events) to the {@link PushCommandHandler}.
 */
public class PushCore {

    public static final PushCore instance = new PushCore();
    public static final PushService service = PushService.Holder.getInstance();
    private static volatile boolean manualStart;

    public final Handler handler = new ConnectHandler(Looper.getMainLooper());
    public ConnectionManager connectionManager;
    public ConnectionManager connection;
    public DbHelper dbHelper;
    public DbHelper database;

    private final TaskCallback callback = new TaskCallback() {
        @Override
        public long getId() {
            return 1L;
        }

        @Override
        public boolean handle(SchedulableTask task) {
            return PushCommandHandler.getInstance().onEvent(task);
        }
    };

    private PushCore() {
    }

    public static PushCore getInstance() {
        return instance;
    }

    public static void setManualStart(boolean manual) {
        manualStart = manual;
    }

    public final PushCore getStore() {
        return this;
    }

    /**
     * Sets up the connection facade, the database (its open loads the stores, then the facade checks itself) and
     * the link's codec chain (frames below, messages above) and registers the command handler with the scheduler.
     */
    public final synchronized void initialize() {
        if (PushConfig.initialized) {
            return;
        }
        if (connectionManager == null) {
            connectionManager = new ConnectionManager();
            connection = connectionManager;
        }
        if (dbHelper == null && PushConfig.context != null) {
            dbHelper = new DbHelper(PushConfig.context);
            database = dbHelper;
            // opening the database loads the stores; then the facade can open
            TaskExecutor.getInstance().submit(new DatabaseTask() {
                @Override
                public void run() {
                    connection.checkConnection();
                }
            }, false, true);
        }
        FrameCodec frame = new FrameCodec();
        new MessageTranslator(MessageTranslator.class.getSimpleName(), frame);
        Session.getInstance().socketHandler.setListener(frame);
        PushConfig.initialized = TaskExecutor.getInstance().registerCallback(callback);
    }

    /** The socket is connected: the client is online. */
    public final void onConnectEvent() {
        PushConfig.online = true;
    }

    public static final class Holder {
        public static PushCore getInstance() {
            return instance;
        }
    }

    /** The socket session the messages are sent on. */
    public static final class Session {
        private static final Session SESSION = new Session();
        public final com.igexin.push.socket.ConnectionManager socketHandler =
                com.igexin.push.socket.ConnectionManager.getInstance();

        public static Session getInstance() {
            return SESSION;
        }
    }
}
