/*
 * Decides how a received notification is shown, running later on the executor after
 * NotificationTask has checked it. It first offers the built message to the task's callback; a
 * true result ends the work with event 2120. Otherwise it reads the task's notification status,
 * and a positive status is itself reported as the event id. If neither branch stops it, it picks
 * the big picture URL, drops it on a mobile connection unless the item allows it, and starts an
 * ImageLoadTask whose outcome goes to a NotificationStatsCallback.
 */
package com.vivo.push.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.EventReporter;
import com.vivo.push.util.ImageLoadTask;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.NetworkUtils;
import com.vivo.push.util.NotificationMessageBuilder;
import com.vivo.push.util.ClientInfoUtils;

import java.util.HashMap;

final class NotificationShowRunnable implements Runnable {
    /**
     * The notification payload; the mobile network branch clears its cover and pure picture URLs
     * in place.
     */
    final InsideNotificationItem item;
    /**
     * The received command; its sequence is put into every event map and passed to the image
     * loader.
     */
    final NotificationItemCommand command;
    /**
     * The owning task, which supplies the context, the callback and checkNotificationStatus().
     */
    final NotificationTask task;

    NotificationShowRunnable(NotificationTask notificationTask, InsideNotificationItem insideNotificationItem, NotificationItemCommand notificationItemCommand) {
        this.task = notificationTask;
        this.item = insideNotificationItem;
        this.command = notificationItemCommand;
    }

    @Override
    public final void run() {
        // The result of the callback picks the branch: true stops here, while false goes on to the
        // status check and image loading.
        boolean onNotificationMessageArrived = this.task.callback.onNotificationMessageArrived(this.task.context, NotificationMessageBuilder.build(this.item));
        // These keys are shared by the event maps of both early-exit branches.
        String appIdKey = StringDecoder._se_v1("").intern();
        String sequenceKey = StringDecoder._se_v1("").intern();
        String logPrefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("")
                .intern();
        if (onNotificationMessageArrived) {
            PushLogger.info(tag, new StringBuilder(logPrefix).append(this.task.context.getPackageName()).append(StringDecoder._se_v1("").intern()).toString());
            PushLogger.printInfo(this.task.context, StringDecoder._se_v1("").intern());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(sequenceKey, String.valueOf(this.command.getSequence()));
            String appId = ClientInfoUtils.getAppId(this.task.context, this.task.context.getPackageName());
            // The app id is added only when non-empty, so a missing id leaves the key out of the
            // map instead of storing a blank value.
            if (!TextUtils.isEmpty(appId)) {
                hashMap.put(appIdKey, appId);
            }
            EventReporter.reportEvent(2120L, hashMap);
            return;
        }
        // Any value above zero stops the display; zero or a negative value falls through to image
        // loading.
        int checkNotificationStatus = this.task.checkNotificationStatus();
        if (checkNotificationStatus > 0) {
            PushLogger.info(tag, new StringBuilder(logPrefix).append(this.task.context.getPackageName()).append(StringDecoder._se_v1("").intern()).append(checkNotificationStatus).toString());
            Context context = this.task.context;
            String status = String.valueOf(checkNotificationStatus);
            PushLogger.printInfo(context, StringDecoder._se_v1("").intern().concat(status));
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put(sequenceKey, String.valueOf(this.command.getSequence()));
            String appId = ClientInfoUtils.getAppId(this.task.context, this.task.context.getPackageName());
            if (!TextUtils.isEmpty(appId)) {
                hashMap2.put(appIdKey, appId);
            }
            // The status is used directly as the event id; for example, status 5 reports event 5
            // with the same sequence and app id map.
            EventReporter.reportEvent(checkNotificationStatus, hashMap2);
            return;
        }
        // The callback receives this runnable so that it can later read the command sequence and
        // task context when loading succeeds or fails.
        ImageLoadTask imageLoadTask = new ImageLoadTask(this.task.context, this.item, this.command.getSequence(), this.task.callback.isAllowNet(this.task.context), new NotificationStatsCallback(this));
        boolean isShowBigPicOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String purePicUrl = this.item.getPurePicUrl();
        // The pure picture URL is preferred; the cover URL is used only when it is empty.
        if (TextUtils.isEmpty(purePicUrl)) {
            purePicUrl = this.item.getCoverUrl();
        }
        // The network check applies only when a picture URL exists; with none, only the icon is
        // loaded.
        if (!TextUtils.isEmpty(purePicUrl)) {
            String showBigPic = String.valueOf(isShowBigPicOnMobileNet);
            PushLogger.verbose(tag, StringDecoder._se_v1("").intern().concat(showBigPic));
            if (!isShowBigPicOnMobileNet) {
                PushLogger.printVerbose(this.task.context, StringDecoder._se_v1("").intern());
                NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(this.task.context);
                int networkType;
                // This yields 0 when there is no connected network, 1 for mobile, 2 for Wi-Fi and
                // 3 for any other type; only the value 1 changes the outcome.
                if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    networkType = 0;
                } else {
                    int type = networkInfo.getType();
                    networkType = type == ConnectivityManager.TYPE_WIFI ? 2 : type == ConnectivityManager.TYPE_MOBILE ? 1 : 3;
                }
                // 移动网络下不加载大图
                if (networkType == 1) {
                    // Clearing both the local URL and the item's fields keeps the big picture from
                    // being loaded through either path.
                    purePicUrl = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                PushLogger.printVerbose(this.task.context, StringDecoder._se_v1("").intern());
            }
        }
        // The icon URL is always passed first and the picture URL second, which may be null after
        // the mobile check.
        imageLoadTask.execute(new String[]{this.item.getIconUrl(), purePicUrl});
    }
}
