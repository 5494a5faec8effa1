/*
 * Hands a downloaded package file to PackageInstallerActivity. It reports each step through
 * EventDispatcher.notifyUpdated as a bundle holding an event number and an error code.
 */
package com.huawei.updatesdk.b.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {
    /**
     * Both ints go into one bundle on a fresh intent, which IntentWrapper wraps for the
     * dispatcher.
     */
    public static void notifyStatus(int event, int errorCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder._se_v1("").intern(), event);
        bundle.putInt(StringDecoder._se_v1("").intern(), errorCode);
        intent.putExtras(bundle);
        com.huawei.updatesdk.core.intent.IntentWrapper wrap = com.huawei.updatesdk.core.intent.IntentWrapper.wrap(intent);
        com.huawei.updatesdk.event.EventDispatcher.getInstance().notifyUpdated(wrap);
    }

    public static void install(Context context, String path, String filename) {

        // Event 3 with code 1 is posted before any check, so listeners see it even when the file
        // then proves missing.
        notifyStatus(3, 1);
        File file = new File(path);
        // A missing, non-regular or empty file is reported as event 4 with -10003, and no activity
        // is started.
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            com.huawei.updatesdk.log.UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + path);
            notifyStatus(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), path);
        intent.putExtra(StringDecoder._se_v1("").intern(), filename);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; MULTIPLE_TASK is added along with it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the intent, event 4 with -10002 is reported; other
            // exceptions from startActivity are not caught here.
            notifyStatus(4, -10002);
            com.huawei.updatesdk.log.UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }

    }
}
