package com.getui.gtc.id;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.util.log.GtcLog;

public final class ReflectionLoader$1 extends GtcIdCallback.Stub {
    final Context val$context;
    final String val$key;
    final int val$moduleIndex;
    final String val$appId;

    public ReflectionLoader$1(final Context context, final String key, final int moduleIndex, final String appId) {
        super();
        this.val$context = context;
        this.val$key = key;
        this.val$moduleIndex = moduleIndex;
        this.val$appId = appId;
    }

    @Override
    public final void onSuccess(final String s) {
        Context context = this.val$context;
        final String extra = StringDecoder._se_v1("").intern();
        try {
            if (!TextUtils.isEmpty(s)) {
                final Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction(context.getPackageName());
                intent.putExtra(extra, s);
                context.sendBroadcast(intent);
            } else {
                GtcLog.warn(StringDecoder._se_v1("").intern());
            }
        }
        catch (Exception ex) {
            GtcLog.error(ex);
        }
        context = this.val$context;
        final String action = this.val$key;
        try {
            if (!TextUtils.isEmpty(s)) {
                final Intent intent2 = new Intent();
                intent2.setPackage(context.getPackageName());
                intent2.setAction(action);
                intent2.putExtra(extra, s);
                context.sendBroadcast(intent2);
            } else {
                GtcLog.warn(StringDecoder._se_v1("").intern());
            }
        }
        catch (Exception ex2) {
            GtcLog.error(ex2);
        }
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName(StringDecoder._se_v1("").intern() + this.val$moduleIndex).appid(this.val$appId).version(this.val$key).cid(s).build());
    }

    @Override
    public final void onFailure(final String s) {
    }
}
