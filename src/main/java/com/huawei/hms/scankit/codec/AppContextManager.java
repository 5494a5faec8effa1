/*
 * Keeps one application Context in a lazily created singleton and passes it once to the shared
 * AppBridge configuration and to AppInfoProvider. init must run before report, because report
 * reads the package name from the stored Context.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.content.Context;

import apkmanager.stringen.decode.He269d5a8;

public final class AppContextManager {
	public static AppContextManager instance = null;
	public Context context;
	public static final String[] tags = {
		He269d5a8._se_v1("").intern(),
		He269d5a8._se_v1("").intern(),
		He269d5a8._se_v1("").intern(),
		He269d5a8._se_v1("").intern()
	};
	public static final Object lock = new Object();

	/**
	 * The null check here takes no lock; createInstance is synchronized and checks again, so
	 * callers that race here still end up with a single instance.
	 */
	public static AppContextManager getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public static synchronized void createInstance() {
		if (instance == null) {
			instance = new AppContextManager();
		}
	}

	public void init(Context cntx) {
		synchronized (lock) {
			// A repeated init keeps the first Context, logs a warning and skips the configuration
			// below.
			if (context != null) {
				Logger.warn(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
				return;
			}
			context = cntx;
		}

		AppBridge.getInstance().getConfig().init(context);
		AppBridge.getInstance().getConfig().setPackageName(context.getPackageName());
		AppInfoProvider.getInstance().init(cntx);
	}

	public void report(String category) {
		String tag = He269d5a8._se_v1("").intern();
		Logger.info(tag, He269d5a8._se_v1("").intern());
		// If init has not run, there is no package name, so the category is never set.
		if (context == null) {
			Logger.warn(tag, He269d5a8._se_v1("").intern());
			return;
		}
		String appid = context.getPackageName();
		String cat = InputChecks.validateOrDefault(He269d5a8._se_v1("").intern(), category,
				He269d5a8._se_v1("").intern(), appid);
		AppBridge.getInstance().getConfig().setCategory(cat);
	}

}
