/*
 * Decides whether log records are accepted, and passes accepted ones to a wrapped formatter. The
 * decision rests on a boolean property read under one key from up to four properties files named
 * after the app package. The constructor keeps the application context, wraps the formatter, then
 * calls loadConfig, which reads a bundled asset and three files on storage. isLoggable passes
 * groups 0x00 and 0x20 when any source set the key true, and log maps the id to a priority before
 * forwarding.
 */
package com.getui.gtc.base.log.controller;

import android.content.Context;
import android.content.res.AssetManager;

import apkmanager.stringen.decode.He269d5a8;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.LogDestinationWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ConfigLogController implements ILogController {

    /**
     * Set from the three storage files; the first one read overwrites it, and the other two can
     * only turn it on.
     */
    private boolean fileLoggable;
    /**
     * Set only from the properties asset bundled with the app.
     */
    private boolean assetsLoggable;
    private ILogFormatter formatter;
    private String configKey;
    private Context context;

    public ConfigLogController(Context context, ILogFormatter formatter) {
        // loadConfig stores its argument into configKey again before reading, so this value
        // matters only as the key handed to it.
        this.configKey = He269d5a8._se_v1("").intern();
        this.context = context.getApplicationContext();
        this.formatter = LogDestinationWrapper.wrap(formatter);
        loadConfig(configKey);
    }

    @Override
    public boolean isLoggable(int logId, String tag) {
        // only the flag groups 0x00 and 0x20 are handled by this controller
        int priority = logId & 0xf0;
        // Example: 0x23 masks to 0x20 and 0x05 masks to 0x00, so both pass if a flag is set; 0x13
        // masks to 0x10 and is rejected.
        if (priority == 0 || priority == 32) {
            return assetsLoggable || fileLoggable;
        }
        return false;
    }

    @Override
    public void log(int logId, String tag, String msg, Throwable tr) {
        // isLoggable is not consulted here. For a grouped id the group bits are dropped, so 0x23
        // forwards priority 3, while an id below 0x10 such as 0x05 is forwarded unchanged.
        int priority = logId & 0xf0;
        if (priority != 0) {
            priority = logId & 0x0f;
        } else {
            priority = logId;
        }
        formatter.log(priority, tag, msg, tr);
    }

    /**
     * May be called again with another key to re-read every source; a source that is missing or
     * unreadable is skipped silently, and its flag keeps its earlier value.
     */
    public void loadConfig(String configKey) {
        String configFileSuffix = He269d5a8._se_v1("").intern();
        String sdcardDir = He269d5a8._se_v1("").intern();
        String defaultValue = He269d5a8._se_v1("").intern();
        String separator = He269d5a8._se_v1("").intern();
        this.configKey = configKey;
        InputStream is = null;

        try {
            AssetManager am = context.getAssets();
            is = am.open(context.getPackageName() + configFileSuffix);
            Properties p = new Properties();
            p.load(is);
            // parseBoolean gives true only for the text true in any letter case, so a missing key
            // falls back to defaultValue and any other text reads as false.
            assetsLoggable = Boolean.parseBoolean(p.getProperty(this.configKey, defaultValue));
        } catch (Throwable tt) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            is = new FileInputStream(new File(GtcProvider.getSdcardPath() + sdcardDir, context.getPackageName() + configFileSuffix));
            Properties p = new Properties();
            p.load(is);
            fileLoggable = Boolean.parseBoolean(p.getProperty(this.configKey, defaultValue));
        } catch (Throwable tt) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            is = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + separator + context.getPackageName() + configFileSuffix);
            Properties p = new Properties();
            p.load(is);
            fileLoggable = fileLoggable || Boolean.parseBoolean(p.getProperty(this.configKey, defaultValue));
        } catch (Throwable tt) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            is = new FileInputStream(context.getFilesDir().getAbsolutePath() + separator + context.getPackageName() + configFileSuffix);
            Properties p = new Properties();
            p.load(is);
            fileLoggable = fileLoggable || Boolean.parseBoolean(p.getProperty(this.configKey, defaultValue));
        } catch (Throwable tt) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
