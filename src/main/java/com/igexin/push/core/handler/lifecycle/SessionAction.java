/*
 * Processes a TaskMessage carrying session data. It clears lastActivity and logs the message. If
 * the message's packetId differs from the stored PushConfig.sessionId, it marks the config
 * invalid, adopts the new id and persists it through SettingsStore. For every TaskMessage it then
 * builds a heartbeat task via ConnectionManager and sends it on the core connection, keyed by a
 * decoded prefix plus the task id. All session state lives in static PushConfig fields shared with
 * other handlers.
 */
package com.igexin.push.core.handler.lifecycle;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.socket.ConnectionManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.core.dbstore.SettingsStore;
import com.igexin.push.message.HeartbeatTask;
import com.igexin.push.message.TaskMessage;

public final class SessionAction extends BaseHandler {
   private static final String EMPTY = "";

   @Override
   public final boolean onEvent(Object event) {
      if (event instanceof TaskMessage) {
         TaskMessage message = (TaskMessage)event;
         // Reset for every TaskMessage, before the session id is compared.
         PushConfig.lastActivity = 0L;
         StringBuilder builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(message.packetId);
         String text = StringDecoder._se_v1("").intern();
         builder = builder.append(text).append(PushConfig.sessionId);
         PushLog.print(builder.toString());
         builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(message.payload);
         text = StringDecoder._se_v1("").intern();
         builder = builder.append(text).append(message.extra);
         PushLog.print(builder.toString());
         // Only a changed id triggers the update; a repeated id goes straight to the heartbeat.
         // Example: stored id 5 and message id 7 give valid false, sessionId 7 and retryCount 0.
         if (message.packetId != PushConfig.sessionId) {
            PushConfig.valid = false;
            builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(PushConfig.sessionId);
            String separator = StringDecoder._se_v1("").intern();
            builder = builder.append(separator).append(message.packetId);
            String suffix = StringDecoder._se_v1("").intern();
            PushLog.print(builder.append(suffix).toString());
            builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(PushConfig.sessionName);
            builder = builder.append(separator).append(message.payload);
            PushLog.print(builder.append(suffix).toString());
            // When both payload and extra are present, the full session is stored with save(): the
            // id, the name and, if none is stored yet, the extra. Otherwise only the id is stored
            // with saveSessionId, and sessionName and extra keep their old values.
            if (!TextUtils.isEmpty(message.payload) && !TextUtils.isEmpty(message.extra)) {
               SettingsStore store = SettingsStore.getInstance();
               String payload = message.payload;
               String extra = message.extra;
               PushConfig.sessionId = message.packetId;
               // An existing extra is kept; only an empty one is filled from the message.
               if (TextUtils.isEmpty(PushConfig.extra)) {
                  PushConfig.extra = extra;
               }

               PushConfig.sessionName = payload;
               store.save();
            } else {
               SettingsStore.getInstance().saveSessionId(message.packetId);
            }

            // The retry count is cleared only when the session id changed.
            PushConfig.retryCount = 0L;
         }

         builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(PushConfig.sessionId);
         text = StringDecoder._se_v1("").intern();
         builder.append(text).append(PushConfig.sessionName);
         text = StringDecoder._se_v1("").intern();
         builder.append(text).append(PushConfig.extra);
         PushLog.print(builder.toString());
         // init runs before buildHeartbeat. The heartbeat is sent even when the session id was
         // unchanged, with true passed as the third argument to send.
         ConnectionManager.init();
         HeartbeatTask task = ConnectionManager.buildHeartbeat();
         PushCore core = PushCore.instance.getInstance();
         StringBuilder taskKey = (new StringBuilder(StringDecoder._se_v1("").intern())).append(task.id);
         core.connection.send(taskKey.toString(), task, true);
      }

      return true;
   }

   @Override
   public final void onDestroy() {
   }

   @Override
   public final void onInit() {
   }

   @Override
   public final boolean isSticky() {
      return false;
   }
}
