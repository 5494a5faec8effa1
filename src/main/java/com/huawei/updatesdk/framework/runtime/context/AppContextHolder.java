package com.huawei.updatesdk.framework.runtime.context;

import android.content.Context;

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

    // the app's cache directory, where downloads go; empty before a context is set
    public String getCacheDir() {
        File dir = this.context == null ? null : this.context.getCacheDir();
        return dir == null ? "" : dir.getPath();
    }
}
