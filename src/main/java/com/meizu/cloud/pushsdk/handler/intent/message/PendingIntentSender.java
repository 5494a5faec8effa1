/*
 * Holds intents for notification messages and starts them as services only after a specific
 * broadcast arrives. The constructor registers the receiver on the application context.
 * addPendingIntent queues intents, keeping at most one per package name, and the receiver's
 * onReceive calls sendPendingIntents to drain the queue. When several intents are drained, every
 * one but the last is silenced by disableAlerts, and each is started from SerialExecutor after a
 * one second pause.
 */
package com.meizu.cloud.pushsdk.handler.intent.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.logging.executor.SerialExecutor;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingIntentSender {

    /**
     * Created by registerReceiver only while still null, so the same instance is reused if
     * registration runs again.
     */
    private BroadcastReceiver receiver;
    /**
     * Created lazily by the first addPendingIntent and null until then; sendPendingIntents empties
     * it as it starts each entry.
     */
    private List<Intent> pendingIntents;
    private Context appContext;

    public PendingIntentSender(Context context){
        // The application context outlives any calling Activity or Service, and both the
        // registered receiver and the delayed tasks depend on it.
        this.appContext = context.getApplicationContext();
        registerReceiver();
    }

    /**
     * send all pending intents; only the last one keeps its sound,
     * lights and vibration
     */
    private void sendPendingIntents(){
        if(pendingIntents == null || pendingIntents.size() == 0){
            return;
        }
        int size = pendingIntents.size();
        int pos = 0;
        Iterator<Intent> iterator = pendingIntents.iterator();
        while(iterator.hasNext()){
            Intent intent = iterator.next();
            // Example: with three queued intents, positions 0 and 1 are silenced and position 2
            // keeps its alerts, so only one intent in the batch can still alert.
            if(pos != size -1){
                disableAlerts(intent);
            }
            startServiceDelayed(intent);
            // Removing through the iterator empties the list while it is being walked, without a
            // ConcurrentModificationException.
            iterator.remove();
            pos++;
        }
    }

    /**
     * start the service for the intent after a one second delay
     * @param intent
     */
    private void startServiceDelayed(final Intent intent){
        SerialExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String TAG = StringDecoder._se_v1("").intern();
                try{
                    // The sleep runs inside the executor task, not on the caller's thread, so
                    // onReceive returns without waiting for it.
                    Thread.sleep(1000);
                    DebugLogger.d(TAG,StringDecoder._se_v1("").intern() + intent);
                    appContext.startService(intent);
                }catch (Exception e){
                    // Any exception, including an interrupted sleep or startService refusing the
                    // intent, is only logged; the intent has already left the queue, so it is not
                    // retried.
                    DebugLogger.e(TAG,StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }

    /**
     * register a receiver that sends the pending intents when its action arrives
     */
    private void registerReceiver(){
        String filterAction = StringDecoder._se_v1("").intern();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(filterAction);
        if(receiver == null){
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    String expectedAction = StringDecoder._se_v1("").intern();
                    // The action is compared ignoring case, and any other action leaves the queue
                    // untouched.
                    if(!expectedAction.equalsIgnoreCase(action)){
                        return;
                    }
                    sendPendingIntents();
                }
            };
        }
        // From API 33 (TIRAMISU) the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps away from this receiver.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver,intentFilter);
        }
    }

    /**
     * disable sound, lights and vibration of the message carried by the intent
     * @param intent
     */
    private void disableAlerts(Intent intent){
        String messageKey = StringDecoder._se_v1("").intern();
        MessageV3 messageV3 = intent.getParcelableExtra(messageKey);
        // An intent without a message, or whose message lacks either settings object, is started
        // unchanged with its alerts intact.
        if (messageV3 == null){
            return;
        }
        AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
        if(advanceSetting == null || advanceSettingEx == null){
            return;
        }
        advanceSettingEx.setSoundTitle(null);
        advanceSetting.getNotifyType().setSound(false);
        advanceSetting.getNotifyType().setLights(false);
        advanceSetting.getNotifyType().setVibrate(false);
    }

    /**
     * queue the intent, replacing a pending one for the same package
     * @param data
     * @param pkgName
     */
    public void addPendingIntent(Intent data,String pkgName){
        // A null intent or an empty package name is ignored, so nothing is queued.
        if(null == data || TextUtils.isEmpty(pkgName)){
            return;
        }
        String messageKey = StringDecoder._se_v1("").intern();
        if(pendingIntents != null){
            for (Intent intent : pendingIntents) {
                MessageV3 messageV3 = intent.getParcelableExtra(messageKey);
                if (messageV3 == null) {
                    continue;
                }
                if (messageV3.getUploadDataPackageName() == null) {
                    continue;
                }
                // Package names match ignoring case, and queued entries without a message or
                // package name are never replaced.
                if (pkgName.equalsIgnoreCase(messageV3.getUploadDataPackageName())) {
                    // Breaking right after the remove stops the for-each before it can touch the
                    // modified list and throw; it also means each call drops at most one older
                    // entry.
                    pendingIntents.remove(intent);
                    break;
                }
            }
        }else{
            pendingIntents = new ArrayList<Intent>();
        }
        // The new intent always goes to the end. For example, [A(p1), B(p2)] plus C(p1) becomes
        // [B, C], so the newest message is the one sendPendingIntents leaves audible.
        pendingIntents.add(data);
        String logMessage = StringDecoder._se_v1("").intern() + pendingIntents;
        String TAG = StringDecoder._se_v1("").intern();
        DebugLogger.d(TAG,logMessage);
    }
}
