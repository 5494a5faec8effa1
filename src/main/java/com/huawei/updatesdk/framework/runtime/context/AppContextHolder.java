package com.huawei.updatesdk.framework.runtime.context;

import android.content.Context;

import com.huawei.hms.update.provider.UpdateProvider;

import java.io.File;

public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return this.context;
    }

    // the cache directory that UpdateProvider serves, where downloads go (so the installer can read them); empty before
    // a context is set
    public String getCacheDir() {
        File dir = this.context == null ? null : UpdateProvider.getLocalFile(this.context, "");
        return dir == null ? "" : dir.getPath();
    }
}
