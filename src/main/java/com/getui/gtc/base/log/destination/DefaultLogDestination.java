/*
 * Writes each line to logcat through Log.println with the given priority and tag.
 */
package com.getui.gtc.base.log.destination;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

/** Log lines to logcat. */
public class DefaultLogDestination implements ILogDestination {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
