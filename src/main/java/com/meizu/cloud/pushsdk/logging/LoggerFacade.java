/*
 * Process-wide singleton that forwards each Logger call to the delegate held by DelegateHolder,
 * which is a BufferedLogger. init and initWithDirectory take effect once. They set debug mode from
 * the app's debuggable flag and pick the log directory, deriving it from the Android version and
 * package name when none is given.
 */
package com.meizu.cloud.pushsdk.logging;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LoggerFacade extends DelegateHolder<Logger> implements Logger {

    private static LoggerFacade instance;
    private boolean initialized = false;

    private LoggerFacade(Logger logger) {
        super(logger);
    }

    /**
     * Created lazily on first use; the re-check inside the synchronized block stops two first
     * callers from each creating an instance.
     */
    public static LoggerFacade getInstance() {
        if (instance == null) {
            synchronized (LoggerFacade.class) {
                if (instance == null) {
                    instance = new LoggerFacade(new BufferedLogger());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        initWithDirectory(context, null);
    }

    public void initWithDirectory(Context context, String path) {
        // Only the first call has effect; a later call with a different path is ignored.
        if (this.initialized) {
            return;
        }

        this.initialized = true;
        // Bit 2 of ApplicationInfo.flags is FLAG_DEBUGGABLE, so debuggable builds echo entries to
        // the Android log.
        setDebugEnabled((context.getApplicationInfo().flags & 2) != 0);

        if (path == null) {
            String publicPath;
            String subPath;
            // API 29 and later uses the documents path from MzSystemUtils, and earlier versions
            // use the external storage root. Both append a subdirectory and then the package name,
            // so package "com.example.app" yields subPath + "com.example.app".
            if (Build.VERSION.SDK_INT >= 29) {
                publicPath = MzSystemUtils.getDocumentsPath(context);
                subPath = publicPath + StringDecoder._se_v1("").intern();
            } else {
                publicPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                subPath = publicPath + StringDecoder._se_v1("").intern();
            }
            path = subPath + context.getPackageName();
        }

        // Before init, BufferedLogger keeps its own default directory under external storage.
        setLogDirectory(path);
    }

    @Override
    public void setLogDirectory(String path) {
        getDelegate().setLogDirectory(path);
    }

    @Override
    public void logDebug(String tag, String message) {
        getDelegate().logDebug(tag, message);
    }

    @Override
    public void logError(String tag, String message, Throwable exception) {
        getDelegate().logError(tag, message, exception);
    }

    @Override
    public void flush(boolean async) {
        getDelegate().flush(async);
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public void logInfo(String tag, String message) {
        getDelegate().logInfo(tag, message);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        getDelegate().setDebugEnabled(enabled);
    }

    @Override
    public void logWarn(String tag, String message) {
        getDelegate().logWarn(tag, message);
    }

    @Override
    public void logErrorMessage(String tag, String message) {
        getDelegate().logErrorMessage(tag, message);
    }
}
