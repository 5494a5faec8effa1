/*
 * Base of the verifiers that find the store server's address and the verified package.
 * getServerUrl asks GRS for the configured key when OtaUpdateManager has a country, and falls back
 * to the subclass's readConfig when there is no country, the lookup throws or it returns nothing.
 * queryVerifiedPkgName checks the subclass's package: it must be installed (as a system app when
 * systemAppOnly says so), and a result stored less than a day ago is copied into OtaUpdateManager
 * instead of querying. Otherwise a UriQueryTask runs on its own thread while the caller waits up
 * to one second.
 */
package com.huawei.updatesdk.verify;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class BaseVerifier {
    /**
     * Service key given to the GRS lookup in getGrsUrl.
     */
    abstract String getConfigKey();

    /**
     * Address used when no country is set or GRS gives nothing.
     */
    abstract String readConfig(Context context);

    public abstract void initVerifiedPkg(List<String> info);

    /**
     * Does nothing in this class or in DefaultVerifier.
     */
    public void setVerifiedPkgName(String pkgName) {

    }

    public abstract String getVerifiedPkgName();

    public String getServerUrl(Context context) {
        String country = OtaUpdateManager.getInstance().getCountry();

        if (TextUtils.isEmpty(country)) {
            com.huawei.updatesdk.log.UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return readConfig(context);
        }
        return getGrsUrl(context, country);
    }

    private String getGrsUrl(Context context, String country) {
        String grsUrl;
        String errorInfo = null;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(country);
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);
            // Any Throwable here, errors included, is logged and handled like an empty result, so
            // the configured address is used.
            grsUrl = grsClient.synGetGrsUrl(getConfigKey(), StringDecoder._se_v1("").intern());
        } catch (Throwable e) {
            errorInfo = e.toString();
            com.huawei.updatesdk.log.UpdateLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + errorInfo);
            grsUrl = null;
        }

        if (TextUtils.isEmpty(grsUrl)) {
            com.huawei.updatesdk.log.UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return readConfig(context);
        }

        // Only the part before the first dot goes to the log, never the whole address.
        com.huawei.updatesdk.log.UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + urlPrefix(grsUrl));
        return grsUrl;
    }

    // Only the part before the first dot is logged.
    private String urlPrefix(String url) {
        if (url == null) {
            return null;
        }
        try {
            return url.substring(0, url.indexOf('.'));
        } catch (Exception e) {
            com.huawei.updatesdk.log.UpdateLog.error(StringDecoder._se_v1("").intern(), e.toString());
        }
        return null;
    }

    private boolean shouldQuery(Context context, String pkgName) {
        if (!com.huawei.updatesdk.b.h.PackageChecker.isInstalled(context, pkgName, systemAppOnly())) {
            return false;
        }

        // A package never stored reads 0 here, so the difference is huge and the query runs.
        long lastQueryTime = com.huawei.updatesdk.service.storage.CacheManager.getInstance().getLastTime(pkgName);

        // A result stored less than a day ago is reused instead of querying again.
        if (Math.abs(System.currentTimeMillis() - lastQueryTime) < 1000 * 60 * 60 * 24) {
            String xmlString = com.huawei.updatesdk.service.storage.CacheManager.getInstance().getValue(pkgName);
            // For DefaultVerifier this replaces the very name getVerifiedPkgName returns with the
            // stored value.
            OtaUpdateManager.getInstance().setPkgName(xmlString);
            return false;
        }

        return true;
    }

    /**
     * DefaultVerifier returns true, so its package must also carry FLAG_SYSTEM.
     */
    public boolean systemAppOnly() {
        return false;
    }

    public void queryVerifiedPkgName() {
        Context context = com.huawei.updatesdk.framework.runtime.context.AppContextHolder.getInstance().getContext();

        String pkgName = getVerifiedPkgName();

        if (!shouldQuery(context, pkgName)) {
            return;
        }

        // Locale.ROOT keeps the formatted result the same whatever the device's language.
        String uriString = String.format(Locale.ROOT, StringDecoder._se_v1("").intern(), pkgName);

        AsyncTask<Void, Void, String> task = new UriQueryTask(uriString, pkgName);

        // A fresh single-thread executor per call; shutdown right after submitting lets the task
        // finish and then ends the thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();

        task.executeOnExecutor(executorService);
        executorService.shutdown();

        try {
            // Blocks the caller for up to one second; a timeout or task failure is only logged,
            // and the task may keep running after this returns.
            task.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            String errorInfo = StringDecoder._se_v1("").intern() + e.toString();
            com.huawei.updatesdk.log.UpdateLog.error(StringDecoder._se_v1("").intern(), errorInfo);
        }
    }
}
