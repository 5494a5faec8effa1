/*
 * Handles the result of a client-id request. On success it sends two broadcasts limited to the
 * app's own package, one with the package name as the action and one with the given action, each
 * carrying a non-empty id. It then asks GtcManager to load a module built from moduleIndex, appId
 * and action.
 */
package com.getui.gtc.id;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.util.log.GtcLog;

public final class CidBroadcastCallback extends GtcIdCallback.Stub {
    final Context context;
    final String action;
    final int moduleIndex;
    final String appId;

    public CidBroadcastCallback(final Context context, final String action, final int moduleIndex, final String appId) {
        super();
        this.context = context;
        this.action = action;
        this.moduleIndex = moduleIndex;
        this.appId = appId;
    }

    @Override
    public final void onSuccess(final String cid) {
        // Read once and shared, so receivers of either broadcast find the id under the same extra
        // name.
        final String extra = StringDecoder._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(cid)) {
                final Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extra, cid);
                context.sendBroadcast(intent);
            } else {
                GtcLog.warn(StringDecoder._se_v1("").intern());
            }
        }
        catch (Exception ex) {
            GtcLog.error(ex);
        }
        // A separate try, so a failure of the first broadcast does not stop the second.
        try {
            if (!TextUtils.isEmpty(cid)) {
                final Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(action);
                intent.putExtra(extra, cid);
                context.sendBroadcast(intent);
            } else {
                GtcLog.warn(StringDecoder._se_v1("").intern());
            }
        }
        catch (Exception ex) {
            GtcLog.error(ex);
        }
        // Runs even when cid is empty, after both broadcast attempts. The action also serves as
        // the module version, and the module name is a decoded string followed by moduleIndex, so
        // index 2 appends "2".
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName(StringDecoder._se_v1("").intern() + this.moduleIndex).appid(this.appId).version(this.action).cid(cid).build());
    }

    @Override
    public final void onFailure(final String msg) {
    }
}
