/*
 * Looks up resource ids by name and type in the calling app's package, logging the type and name
 * before each lookup.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceFinder {
	private static ResourceFinder instance;
	private AssetManager assets;

	/**
	 * The instance is built from the Context of the first call, and later calls return it
	 * unchanged.
	 */
	public static ResourceFinder getInstance(Context context) {
		if (null == instance) {
			instance = new ResourceFinder(context);
		}
		return instance;
	}

	private ResourceFinder(Context context) {
		initAssets(context);
	}

	private void initAssets(Context context) {
		assets = context.getAssets();
	}

	/**
	 * The id comes from the Context passed here, not the one used at construction, and is 0 when
	 * no resource matches.
	 */
	public int getResourceId(Context context, String name, String type) {
		String message = StringDecoder._se_v1("").intern()+type+StringDecoder._se_v1("").intern()+name;
		DebugLogger.i(StringDecoder._se_v1("").intern(),message);
		ApplicationInfo appInfo = context.getApplicationInfo();
		return context.getResources().getIdentifier(name, type, appInfo.packageName);
	}

}
