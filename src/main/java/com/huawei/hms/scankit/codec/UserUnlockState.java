/*
 * Reports whether the current user is unlocked, and caches a true answer so the system is queried
 * only until it first says yes.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import apkmanager.stringen.decode.He269d5a8;

public class UserUnlockState {
	public static UserUnlockState instance = new UserUnlockState();

	public boolean unlocked = false;

	public Context context = AppContext.getContext();

	public boolean isUserUnlocked() {
		// The Context is captured once, when the instance is built, and if it is null the cached
		// false is returned unchanged.
		if (unlocked || context == null) {
			return unlocked;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			UserManager userManager = (UserManager) context.getSystemService(He269d5a8._se_v1("").intern());
			if (userManager == null) {
				unlocked = false;
			} else {
				unlocked = userManager.isUserUnlocked();
			}
		} else {
			// Below API level N the system check is skipped and the user counts as unlocked.
			unlocked = true;
		}
		return unlocked;
	}

}
