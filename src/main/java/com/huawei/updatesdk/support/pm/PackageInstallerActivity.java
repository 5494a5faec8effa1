package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.updatesdk.b.d.InstallLauncher;
import com.huawei.updatesdk.core.intent.IntentWrapper;

import java.io.File;

// Hands the downloaded package (its path as InstallLauncher puts it in the extras) to the system installer, then closes.
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // same key as the sender InstallLauncher uses
        String path = IntentWrapper.wrap(getIntent()).getString(StringDecoder._se_v1("").intern());
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile()) {
            InstallLauncher.notifyStatus(4, -10003);
        } else {
            Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            // from API 24 a file URI may not leave the app: the installer reads the file through the update provider
            install.setData(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? UpdateProvider.getUriForFile(this, file)
                    : Uri.fromFile(file));
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(install);
            } catch (ActivityNotFoundException ex) {
                InstallLauncher.notifyStatus(4, -10002);
            }
        }
        finish();
    }
}
