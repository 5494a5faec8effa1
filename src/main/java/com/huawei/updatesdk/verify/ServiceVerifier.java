/*
 * Finds one verified package name and keeps it in a static field, trying a local lookup through
 * ServiceVerifyKit first and falling back to a server request. initVerifiedPkg runs only while the
 * stored name is empty: it calls resolveVerifiedPkgName and, if that gives nothing, loadPkgInfo,
 * which passes the value from readConfig to RequestDispatcher and then asks for app details.
 * setVerifiedPkgName overwrites the name directly, and getVerifiedPkgName returns whatever is
 * stored, which may be null.
 */
package com.huawei.updatesdk.verify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.runtime.context.AppContextHolder;
import com.huawei.updatesdk.core.task.RequestTask;
import com.huawei.updatesdk.framework.core.task.model.BaseResponse;
import com.huawei.updatesdk.framework.core.task.model.RequestDispatcher;
import com.huawei.updatesdk.b.c.VerifyConfig;
import com.huawei.updatesdk.b.c.VerifyConfigFactory;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.PkgNameUtils;
import com.huawei.updatesdk.util.ResourceUtils;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoRequest;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifier extends BaseVerifier {
    /**
     * Static, so every ServiceVerifier instance reads and writes the same name, including the
     * uncached ones VerifierFactory creates for empty keys.
     */
    private static String verifiedPkgName = null;

    private String resolveVerifiedPkgName(List<String> list) {
        String tag = StringDecoder.decode("").intern();
        String pkgName = null;
        try {
            Context context = AppContextHolder.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder.decode("").intern());
            builder.setContext(context).setTargetComponent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Preferred packages are set only when the list has exactly one entry; a null, empty
            // or longer list is ignored. For example, ["x"] is passed through
            // PkgNameUtils.resolvePkgName and added only if the result is non-empty.
            if (!FormatUtils.isListEmpty(list) && list.size() < 2) {
                List<String> synList = new ArrayList<>();
                for (String candidate : list) {
                    String resolved = PkgNameUtils.resolvePkgName(context, candidate);
                    if (!TextUtils.isEmpty(resolved)) {
                        synList.add(resolved);
                    }
                }
                // If the single candidate fails to resolve, no preferred list is passed to the
                // builder at all.
                if (!FormatUtils.isListEmpty(synList)) {
                    builder.setPreferredPkgs(synList);
                }
            }
            VerifyConfig config = VerifyConfigFactory.getConfig();
            // Every legacy package name from the config is registered under the same config key.
            for (String legacyPkgName : config.getPkgNames()) {
                builder.addLegacyInfo(config.getKey(), legacyPkgName);
            }
            pkgName = builder.genVerifiedPackageName();
            UpdateLog.info(tag, StringDecoder.decode("").intern() + pkgName);
        } catch (Throwable e) {
            UpdateLog.warn(tag, StringDecoder.decode("").intern() + e.toString());
        }
        return pkgName;
    }

    private void loadPkgInfo() {
        RequestDispatcher.dispatch(readConfig(AppContextHolder.getInstance().getContext()));
        BaseResponse appDetailResponse = new RequestTask(new AppInfoRequest(null), null).executeWithRetry();
        // On a failed response nothing is logged and verifiedPkgName keeps the empty value it had
        // on entry.
        if (appDetailResponse.isSuccess()) {
            AppDetailResponse detailResponse = (AppDetailResponse) appDetailResponse;
            String tag = StringDecoder.decode("").intern();
            StringBuilder stringBuilder;
            // Without package info the whole response is logged and the name stays unset.
            if (detailResponse.getPkgInfo() != null) {
                verifiedPkgName = detailResponse.getPkgInfo().getPkgName();
                stringBuilder = new StringBuilder(StringDecoder.decode("").intern());
                stringBuilder.append(verifiedPkgName);
                UpdateLog.info(tag, stringBuilder.toString());
                return;
            }
            stringBuilder = new StringBuilder(StringDecoder.decode("").intern());
            stringBuilder.append(detailResponse.toString());
            UpdateLog.info(tag, stringBuilder.toString());
        }
    }

    @Override
    String getConfigKey() {
        return StringDecoder.decode("").intern();
    }

    @Override
    String readConfig(Context context) {
        return ResourceUtils.getStringByName(context, StringDecoder.decode("").intern());
    }

    @Override
    public void setVerifiedPkgName(String str) {
        String string = StringDecoder.decode("").intern();
        StringBuilder stringBuilder = new StringBuilder(string);
        stringBuilder.append(str);
        UpdateLog.info(StringDecoder.decode("").intern(), stringBuilder.toString());
        // Overwrites the name even with null or empty, and that makes the next initVerifiedPkg
        // call resolve it again.
        verifiedPkgName = str;
    }

    @Override
    public void initVerifiedPkg(List<String> list) {
        // Resolution happens only once, so later calls with different lists change nothing until
        // the name is cleared through setVerifiedPkgName.
        if (TextUtils.isEmpty(verifiedPkgName)) {
            verifiedPkgName = resolveVerifiedPkgName(list);
            if (TextUtils.isEmpty(verifiedPkgName)) {
                // Fall back to querying the server when local verification yields nothing
                loadPkgInfo();
            }
            // Logs the final value, which is still null or empty if both the local lookup and the
            // server request failed.
            String string = StringDecoder.decode("").intern();
            StringBuilder stringBuilder = new StringBuilder(string);
            stringBuilder.append(verifiedPkgName);
            UpdateLog.info(StringDecoder.decode("").intern(), stringBuilder.toString());
        }
    }

    @Override
    public String getVerifiedPkgName() {
        return verifiedPkgName;
    }
}
