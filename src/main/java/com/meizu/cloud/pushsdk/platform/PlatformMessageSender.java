/*
 * Delivers command results to an app by broadcast: each of the four status senders hands its
 * status object and its own method string to sendStatus, which packs them into an Intent and calls
 * MzSystemUtils.sendMessageFromBroadcast with the target package. notifySwitchChanged takes the
 * same route, but carries the switch type and state as plain extras under the public EXTRA_* keys,
 * with the ACTION_PLATFORM_MESSAGE action.
 */
package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.decode.He269d5a8;
import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Broadcasts the result of a platform command (or a switch change) to the package that asked for it. */
public class PlatformMessageSender {
    /**
     * Action given to switch-change broadcasts.
     */
    public static final String ACTION_PLATFORM_MESSAGE = "com.meizu.cloud.pushsdk.action.PLATFORM_MESSAGE";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_SWITCH_TYPE = "switch_type";
    public static final String EXTRA_SWITCH_ON = "switch_on";

    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    public static void sendPushStatus(Context context, String packageName, PushSwitchStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    public static void sendSubAliasStatus(Context context, String packageName, SubAliasStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    public static void sendSubTags(Context context, String packageName, SubTagsStatus status) {
        sendStatus(context, packageName, StringDecoder._se_v1("").intern(), status);
    }

    /** type 0: notification messages, 1: pass-through messages. */
    public static void notifySwitchChanged(Context context, int type, boolean on, String packageName) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_METHOD, "switch_changed");
        intent.putExtra(EXTRA_SWITCH_TYPE, type);
        intent.putExtra(EXTRA_SWITCH_ON, on);
        // A null package falls back to this app's own package, so the broadcast still goes to one
        // package; an empty string is passed through and, by sendMessageFromBroadcast's check,
        // leaves the intent without a package.
        MzSystemUtils.sendMessageFromBroadcast(context, intent, ACTION_PLATFORM_MESSAGE,
                packageName == null ? context.getPackageName() : packageName);
    }

    private static void sendStatus(Context context, String packageName, String method, BasicPushStatus status) {
        Intent intent = new Intent();
        // The status is put as a Serializable extra, which each BasicPushStatus is through its
        // base class, with the method string beside it.
        intent.putExtra(He269d5a8._se_v1("").intern(), method);
        intent.putExtra(StringDecoder._se_v1("").intern(), status);
        // Unlike notifySwitchChanged, a null or empty package is not replaced here, so the
        // broadcast then has no package set.
        MzSystemUtils.sendMessageFromBroadcast(context, intent, StringDecoder._se_v1("").intern(), packageName);
    }
}
