/*
 * Runs a callback once after a delay by setting an AlarmManager alarm that sends a broadcast back
 * to this app. A receiver catches that broadcast and is registered only while the alarm is
 * pending. schedule registers the receiver and sets the alarm, and either the receiver's onReceive
 * or cancel unregisters it. The schedulable flag, shared by all three, allows one pending alarm
 * per instance, so schedule returns false until the alarm fires or cancel runs.
 */
package com.meizu.cloud.pushsdk.logging.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.decode.He269d5a8;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    private Context context;
    private Runnable callback;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private AlarmReceiver receiver;
    private long delayMillis;
    /**
     * True when no alarm is pending; schedule sets it false, and delivery or cancel sets it back
     * to true.
     */
    private boolean schedulable;
    private String timestamp;
    private int alarmType;

    public AlarmTimer(Context context, Runnable callback, long delayMillis) {
        this(context, callback, delayMillis, true);
    }

    public AlarmTimer(Context context, Runnable callback, long delayMillis, boolean triggerWhenDeviceIsSleeping) {
        this.context           = context.getApplicationContext();
        this.callback          = callback;
        this.delayMillis       = delayMillis;
        // RTC_WAKEUP wakes the device at the fire time, while RTC waits until the device is awake.
        this.alarmType         = (triggerWhenDeviceIsSleeping ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC);
        this.alarmManager      = (AlarmManager)this.context.getSystemService(He269d5a8._se_v1("").intern());
        this.schedulable       = true;
    }

    private void unregister() {
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception ex) {
            DebugLogger.e(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern() + ex.getMessage());
        }
    }

    public boolean schedule() {
        String tag = He269d5a8._se_v1("").intern();
        if (!schedulable) {
            DebugLogger.e(tag, He269d5a8._se_v1("").intern());
            return false;
        }
        // Cleared before any registration, so a repeat call returns false instead of setting a
        // second alarm.
        schedulable = false;
        receiver = new AlarmReceiver();
        String action = He269d5a8._se_v1("").intern();
        if (Build.VERSION.SDK_INT >= 33) {
            // RECEIVER_NOT_EXPORTED keeps other apps from sending this action to the receiver.
            context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(action));
        }
        timestamp = String.valueOf(System.currentTimeMillis());
        // setPackage limits the broadcast to this app.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The fire time is wall-clock now plus the delay: with now T and a delay of 5000 it is
        // T+5000 ms. On API 23 and up the alarm may also fire while the device is idle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          alarmManager.setExactAndAllowWhileIdle(alarmType,
                  System.currentTimeMillis() + delayMillis, pendingIntent);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          alarmManager.setExact(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        } else {
          alarmManager.set(alarmType, System.currentTimeMillis() + delayMillis, pendingIntent);
        }
        DebugLogger.i(tag, He269d5a8._se_v1("").intern() + timestamp);
        return true;
    }

    public void cancel() {
        // Only a pending alarm is cancelled, but the receiver is unregistered in every case.
        if (alarmManager != null && pendingIntent != null && !schedulable) {
            DebugLogger.i(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern() + timestamp);
            alarmManager.cancel(pendingIntent);
            schedulable = true;
        }
        unregister();
    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(He269d5a8._se_v1("").intern())) {
                DebugLogger.i(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern() + timestamp);
                // State is reset and the receiver removed before the callback runs, so the
                // callback can call schedule again without its new receiver being unregistered.
                schedulable = true;
                unregister();
                callback.run();
            }
        }
    }
}
