/*
 * Base for push tasks that act on a notification: it holds the message callback given through
 * setCallback and offers two checks for subclasses to run before acting. verifySignature checks a
 * content string against a Base64 signature with a public key, but passes everything when
 * PushCoreManager reports verification disabled. checkNotificationStatus returns 0 when
 * notifications look allowed, or a nonzero code when the platform reports them blocked.
 */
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
    /**
     * Null until setCallback runs; protected so subclasses can reach it.
     */
    protected PushMessageCallback callback;

    BaseNotifyTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
        String failurePrefix = StringDecoder.decode("").intern();
        boolean verifyEnabled = PushCoreManager.getInstance().isVerifyEnabled();
        String tag = StringDecoder.decode("").intern();
        // With verification off, every input passes, even a null key or an empty signature.
        if (!verifyEnabled) {
            PushLogger.d(tag, StringDecoder.decode("").intern());
            return true;
        }
        String result;
        // A null key, empty content and an empty signature each reach the shared log-and-false
        // exit below, each with its own message.
        if (publicKey == null) {
            result = StringDecoder.decode("").intern();
        } else if (TextUtils.isEmpty(content)) {
            result = StringDecoder.decode("").intern();
        } else if (TextUtils.isEmpty(signature)) {
            result = StringDecoder.decode("").intern();
        } else {
            try {
                PushLogger.d(tag, content.hashCode() + StringDecoder.decode("").intern() + signature);
                // Flag 2 is Base64.NO_WRAP; the content is turned into bytes with the decoded
                // charset name before CodecUtils.verify checks them against the signature bytes.
                if (CodecUtils.verify(content.getBytes(StringDecoder.decode("").intern()), publicKey, Base64.decode(signature, 2))) {
                    PushLogger.d(tag, StringDecoder.decode("").intern());
                    return true;
                }
                PushLogger.d(tag, failurePrefix.concat(String.valueOf(content)));
                PushLogger.logToContext(this.context, failurePrefix.concat(String.valueOf(content)));
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                result = StringDecoder.decode("").intern();
            }
        }
        PushLogger.d(tag, result);
        return false;
    }

    public final int checkNotificationStatus() {
        // areNotificationsEnabled needs API 24, so older devices always get 0.
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder.decode("").intern());
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                return 2104;
            }
            // Notification channels exist from API 26; importance 0 is IMPORTANCE_NONE, which
            // yields 2121.
            if (Build.VERSION.SDK_INT >= 26 && notificationManager != null) {
                try {
                    NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder.decode("").intern());
                    if (notificationChannel != null && notificationChannel.getImportance() == 0) {
                        return 2121;
                    }
                } catch (Exception e) {
                    // A failed channel lookup is only logged, so the method still returns 0.
                    PushLogger.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                }
            }
        }
        return 0;
    }
}
