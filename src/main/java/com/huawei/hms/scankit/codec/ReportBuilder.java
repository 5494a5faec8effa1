/*
 * Collects report settings and sends them. Two CacheEntry option sets, primary and secondary, are
 * changed through chaining setters that return this. send builds a ReportSession from new
 * CacheEntry objects made from both sets. It then initializes AppContextManager and
 * AnalyticsBridge with the stored context, passes the session to Uploader.INSTANCE and reports
 * appId. Without a context, send only logs an error.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;

import apkmanager.stringen.decode.He269d5a8;

public class ReportBuilder {
    public CacheEntry primaryOptions;
    public CacheEntry secondaryOptions;
    public Context context;
    /**
     * Public and never set in this class; send passes its current value, possibly null, to
     * AppContextManager.report.
     */
    public String appId;

    /**
     * Keeps the application context rather than the one passed in; a null argument leaves context
     * null, which makes send stop early.
     */
    public ReportBuilder(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        primaryOptions = new CacheEntry();
        secondaryOptions = new CacheEntry();
    }

    /**
     * Identifier 0 sets the primary URL and 1 the secondary; any other identifier is logged and
     * changes nothing. A value for which UrlChecker.isTrustedHost returns false is stored as an
     * empty string.
     */
    public ReportBuilder setOption(final int identifier, String value) {
        final String message = He269d5a8._se_v1("").intern() + identifier;
        final String tag = He269d5a8._se_v1("").intern();
        Logger.info(tag, message);
        if (!UrlChecker.isTrustedHost(value)) {
            value = "";
        }
        switch (identifier) {
            case 0: {
                this.primaryOptions.setUrl(value);
                return this;
            }
            case 1: {
                this.secondaryOptions.setUrl(value);
                return this;
            }
            default: {
                Logger.warn(tag,
                        He269d5a8._se_v1("").intern());
                return this;
            }
        }
    }

    /**
     * Applies the same flag to the configs of both option sets.
     */
    @Deprecated
    public ReportBuilder setEnabled(final boolean enabled) {
        Logger.info(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
        this.primaryOptions.getConfig().setEnabled(enabled);
        this.secondaryOptions.getConfig().setEnabled(enabled);
        return this;
    }

    public void send() {
        final String tag = He269d5a8._se_v1("").intern();
        if (this.context == null) {
            Logger.error(tag,
                    He269d5a8._se_v1("").intern());
            return;
        }
        Logger.info(tag,
                He269d5a8._se_v1("").intern());
        // Both option sets are attached as new CacheEntry objects built from the current ones,
        // before the managers are initialized and the upload starts.
        final ReportSession reportSession = new ReportSession(He269d5a8._se_v1("").intern());
        reportSession.setPrimaryConfig(new CacheEntry(this.primaryOptions));
        reportSession.setSecondaryConfig(new CacheEntry(this.secondaryOptions));
        AppContextManager.getInstance().init(this.context);
        AnalyticsBridge.getInstance().init(this.context);
        Uploader.INSTANCE.upload(reportSession);
        AppContextManager.getInstance().report(this.appId);
    }

    /**
     * Sets the debug flag on both option sets alike.
     */
    public ReportBuilder setDebug(final boolean debug) {
        Logger.debug(He269d5a8._se_v1("").intern(),
                He269d5a8._se_v1("").intern());
        this.primaryOptions.setDebug(debug);
        this.secondaryOptions.setDebug(debug);
        return this;
    }
}
