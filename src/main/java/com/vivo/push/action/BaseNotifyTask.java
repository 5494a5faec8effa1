package com.vivo.push.action;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.PushTask;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.CodecUtils;
import com.vivo.push.util.PushLogger;

import java.security.PublicKey;

public abstract class BaseNotifyTask extends PushTask {
    protected PushMessageCallback callback;

    BaseNotifyTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    public final boolean verifySignature(PublicKey publicKey, String str, String str2) {
        String intern = StringDecoder.decode("").intern();
        boolean verifyEnabled = PushCoreManager.getInstance().isVerifyEnabled();
        String intern2 = StringDecoder.decode("").intern();
        if (!verifyEnabled) {
            PushLogger.d(intern2, StringDecoder.decode("").intern());
            return true;
        }
        String result;
        if (publicKey == null) {
            result = StringDecoder.decode("").intern();
        } else if (TextUtils.isEmpty(str)) {
            result = StringDecoder.decode("").intern();
        } else if (TextUtils.isEmpty(str2)) {
            result = StringDecoder.decode("").intern();
        } else {
            try {
                PushLogger.d(intern2, str.hashCode() + StringDecoder.decode("").intern() + str2);
                if (CodecUtils.verify(str.getBytes(StringDecoder.decode("").intern()), publicKey, Base64.decode(str2, 2))) {
                    PushLogger.d(intern2, StringDecoder.decode("").intern());
                    return true;
                }
                PushLogger.d(intern2, intern.concat(String.valueOf(str)));
                PushLogger.logToContext(this.context, intern.concat(String.valueOf(str)));
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                result = StringDecoder.decode("").intern();
            }
        }
        PushLogger.d(intern2, result);
        return false;
    }

    public final int checkNotificationStatus() {
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.decode("").intern());
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                return 2104;
            }
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                try {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder.decode("").intern());
                    if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                        return 2121;
                    }
                } catch (Exception e) {
                    PushLogger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                }
            }
        }
        return 0;
    }
}
