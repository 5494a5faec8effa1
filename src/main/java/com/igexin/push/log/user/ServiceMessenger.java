/*
 * Singleton Handler on the main looper that binds to the push service and relays log text from it
 * into a UserLogger. init binds, attaches the caller's logger, flushes lines buffered before that,
 * then logs the SDK version. On connection, a what=1 message with this handler's Messenger as
 * replyTo goes to the service. Incoming what=2 messages carry a log string that handleMessage
 * splits into lines for the logger.
 */
package com.igexin.push.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.core.AppContextHolder;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class ServiceMessenger extends Handler implements ServiceConnection {
    private static final String EMPTY = "";
    public static final String EMPTY1 = "";
    private Messenger clientMessenger;
    /**
     * Starts as a BufferedUserLogger so lines arriving before init are kept rather than lost.
     */
    public UserLogger logger = new BufferedUserLogger();
    private Messenger serviceMessenger;


    private ServiceMessenger() {
        // Bound to the main looper, so handleMessage, and with it every logger call from incoming
        // messages, runs on the main thread.
        super(Looper.getMainLooper());
    }

    public static ServiceMessenger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final void init(Context context, IUserLoggerInterface loggerInterface) {
        // Without a logger interface, nothing is bound and nothing reaches the caller.
        if (loggerInterface == null) {
            Log.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return;
        }

        Context applicationContext = context.getApplicationContext();
        bind(applicationContext);

        logger.setLogger(loggerInterface);
        // flush does nothing while no logger is set, so it must follow setLogger to drain lines
        // buffered before init.
        logger.flush();

        String versionPrefix = StringDecoder.decode("").intern();
        log(versionPrefix + PushManager.getInstance().getVersion(applicationContext));

    }

    public final void bind(Context context) {
        PushLog.log(StringDecoder.decode("").intern());
        try {
            Intent intent = new Intent(context,
                    AppContextHolder.OperatorProvider.getInstance().getServiceClass(context));
            intent.setType(StringDecoder.decode("").intern());

            // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later
            // in onServiceConnected.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            String errorMessage = StringDecoder.decode("").intern() + e.toString();
            Log.e(StringDecoder.decode("").intern(), errorMessage);
        }
    }

    public final void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Other message codes are ignored.
        if (msg.what == 2) {
            String logs = msg.getData().getString(StringDecoder.decode("").intern());
            // A missing or empty string ends handling with nothing logged.
            if (TextUtils.isEmpty(logs)) {
                return;
            }

            String flushDelimiter = StringDecoder.decode("").intern();
            if (logs.contains(flushDelimiter)) {
                for (String line : logs.split(flushDelimiter)) {
                    logger.log(line);
                }
            } else {
                logger.log(logs);
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder iBinder) {
        PushLog.log(StringDecoder.decode("").intern());
        try {
            serviceMessenger = new Messenger(iBinder);

            // The reply Messenger wraps this handler and is created once, then reused across
            // reconnects.
            if (clientMessenger == null) {
                clientMessenger = new Messenger(this);
            }

            Message msg = Message.obtain();

            msg.replyTo = clientMessenger;
            msg.what = 1;
            // Send failures, such as a RemoteException from a dead service, are written to the
            // logger instead of thrown.
            serviceMessenger.send(msg);
        } catch (Exception e) {
            String errorPrefix = StringDecoder.decode("").intern();
            log(errorPrefix + e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the outgoing messenger is dropped; clientMessenger is kept for the next connection.
        serviceMessenger = null;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * yields one instance even with concurrent callers.
     */
    static final class InstanceHolder {
        private static final ServiceMessenger INSTANCE = new ServiceMessenger();

        private InstanceHolder() {
        }
    }
}
