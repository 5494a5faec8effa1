/*
 * Handles a cancel action for a pushed message. parseAction builds a CancelActionBean from JSON,
 * prepareExecuteAction always reports success, and executeAction carries it out. executeAction
 * finds the message's stored row, stops the matching task in PushConfig.taskMap, deletes the row,
 * cancels its shown notification when the task's current action is a notification, and drops a
 * matching registry entry. If nothing was cancelled and the action asks for it, executeAction
 * clears all notifications and runs a brand-specific cleanup by reflection. A non-empty doActionId
 * is then passed to PushCommandHandler.isAllowed.
 */
package com.igexin.push.core.handler.action;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.assist.sdk.AssistManager;
import com.igexin.push.log.PushLog;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.action.CancelActionBean;
import com.igexin.push.core.handler.PushCommandHandler;
import com.igexin.push.core.action.PushMessage;
import com.igexin.push.core.activity.ActivityRegistry;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public class NotifyActionHandler implements PushMessageInterface {
   /**
    * A prefix plus the class name, put at the start of every log line in this handler.
    */
   private static final String TAG = new StringBuilder(StringDecoder._se_v1("").intern()).append(NotifyActionHandler.class.getName()).toString();

   /**
    * Deletes the stored rows for messageId; any failure is logged and not rethrown.
    */
   private static void deleteRecord(String messageId) {
      try {
         PushLog.print(TAG + StringDecoder._se_v1("").intern() + messageId);
         PushCore.instance.getStore().database.delete(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, new String[]{messageId});
      } catch (Throwable e) {
         PushLog.print(TAG + StringDecoder._se_v1("").intern() + e.toString());
      }

   }

   @Override
   public boolean executeAction(PushTaskBean task, BaseActionBean action) {
      String columnName = StringDecoder._se_v1("").intern();
      String tableName = StringDecoder._se_v1("").intern();
      // Assumes the action is a CancelActionBean, as parseAction creates; any other type throws
      // here, outside every try block.
      CancelActionBean cancelAction = (CancelActionBean)action;
      String messageId = cancelAction.messageId;
      String notificationType = StringDecoder._se_v1("").intern();
      // The manager is fetched even for an empty messageId because the cancel-all path below also
      // needs it.
      NotificationManager manager = (NotificationManager)PushConfig.context.getSystemService(notificationType);
      boolean cancelled = false;
      // A null or empty messageId skips the lookup entirely, leaving only the cancel-all path.
      if(!TextUtils.isEmpty(messageId)) {
         Cursor cursor = null;

         try {
            // The cursor is always closed in the finally block, including when a later step
            // throws.
            cursor = PushCore.instance.getStore().database.query(tableName, new String[]{columnName}, new String[]{messageId}, StringDecoder._se_v1("").intern());
            if(cursor != null) {
               String taskKey;
               if(cursor.moveToFirst()) {
                  String storedId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                  PushCommandHandler.getInstance();
                  // The task key joins the message id with the id stored in the row; with no row
                  // the key is "" and the rest of the block is skipped.
                  taskKey = PushCommandHandler.joinWithSeparator(messageId, storedId);
               } else {
                  taskKey = "";
               }

               if(!taskKey.equals("")) {
                  // With no running task under that key, nothing is stopped, deleted or cancelled,
                  // and cancelled stays false.
                  PushTaskBean runningTask = (PushTaskBean)PushConfig.taskMap.get(taskKey);
                  if(runningTask != null) {
                     runningTask.setStop(true);

                     try {
                        PushLog.print(TAG + StringDecoder._se_v1("").intern() + messageId);
                        PushCore.instance.getStore().database.delete(tableName, new String[]{columnName}, new String[]{messageId});
                     } catch (Throwable e) {
                        PushLog.print(TAG + StringDecoder._se_v1("").intern() + e.toString());
                     }

                     String perActionId = String.valueOf(runningTask.getPerActionid());
                     // Cancels only when all three hold: the task's current action id is not the
                     // excluded value, that action's type equals the service name from above, and
                     // a notification id was recorded for this message. Removing the id afterwards
                     // keeps the map from pointing at a notification that has been cleared.
                     if(!perActionId.equals(StringDecoder._se_v1("").intern()) && runningTask.getBaseAction(perActionId).getType().equals(notificationType) && PushConfig.notificationIds.containsKey(messageId)) {
                        manager.cancel(((Integer)PushConfig.notificationIds.get(messageId)).intValue());
                        PushConfig.notificationIds.remove(messageId);
                        // Setting this stops the cancel-all fallback below from also clearing
                        // every other notification.
                        cancelled = true;
                     }

                     try {
                        // The registry entry under the fixed id 11111111L is removed only if it
                        // belongs to this message; failures here are ignored so the cancel above
                        // still counts.
                        PushMessage entry = ActivityRegistry.getInstance().getEntry(11111111L);
                        if(entry != null && entry.getMessageId().equals(messageId)) {
                           ActivityRegistry registry = ActivityRegistry.getInstance();
                           if(entry != null) {
                              registry.removeEntry(entry);
                           }
                        }
                     } catch (Throwable ignored) {
                     }
                  }
               }
            }
         } catch (Throwable ignored) {
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }
      }

      // fall back to clearing every notification when no single one was cancelled
      try {
         // cancelAll comes from optBoolean in parseAction, so it is false when the JSON lacked the
         // key.
         if(!cancelled && cancelAction.cancelAll) {
            PushLog.print(TAG + StringDecoder._se_v1("").intern());
            manager.cancelAll();
            AssistManager assistManager = AssistManager.getInstance();
            Context context = PushConfig.context;
            // Brand cleanup runs only when a supported provider exists; each of the two brand
            // codes maps to a static method that takes a Context and is found by class name. A
            // failed call is logged, and the log line after it still prints.
            if(assistManager.brandProvider != null && assistManager.brandProvider.isSupport()) {
               // brand-specific cleanup is invoked reflectively
               if(assistManager.brandProvider.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
                  String errorPrefix = StringDecoder._se_v1("").intern();
                  String methodName = StringDecoder._se_v1("").intern();

                  try {
                     Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(methodName, new Class[]{Context.class}).invoke((Object)null, new Object[]{context});
                  } catch (Throwable e) {
                     PushLog.print(errorPrefix + e.toString());
                  }

                  PushLog.print(StringDecoder._se_v1("").intern());
               } else if(assistManager.brandProvider.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
                  String errorPrefix = StringDecoder._se_v1("").intern();
                  String methodName = StringDecoder._se_v1("").intern();

                  try {
                     Class.forName(StringDecoder._se_v1("").intern()).getDeclaredMethod(methodName, new Class[]{Context.class}).invoke((Object)null, new Object[]{context});
                  } catch (Throwable e) {
                     PushLog.print(errorPrefix + e.toString());
                  }

                  PushLog.print(StringDecoder._se_v1("").intern());
               }
            }
         }
      } catch (Throwable ignored) {
      }

      // Runs for every executed action, whether or not anything was cancelled, using the task's
      // own task and message ids.
      if(!action.getDoActionId().equals("")) {
         PushCommandHandler.getInstance();
         PushCommandHandler.isAllowed(task.getTaskId(), task.getMessageId(), action.getDoActionId());
      }

      // Returns true even when no row, task or notification was found.
      return true;
   }

   @Override
   public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {
      // Cancel actions check no preconditions before executing.
      return ActionPrepareState.success;
   }

   @Override
   public BaseActionBean parseAction(JSONObject json) {
      String messageIdKey = StringDecoder._se_v1("").intern();
      String actionIdKey = StringDecoder._se_v1("").intern();
      String doActionIdKey = StringDecoder._se_v1("").intern();

      try {
         // All three keys must be present; if any is missing, parseAction returns null instead of
         // a partial bean.
         if(!json.has(doActionIdKey) || !json.has(actionIdKey) || !json.has(messageIdKey)) {
            return null;
         }

         CancelActionBean cancelAction = new CancelActionBean();
         cancelAction.setType(StringDecoder._se_v1("").intern());
         cancelAction.setActionId(json.getString(actionIdKey));
         cancelAction.setDoActionId(json.getString(doActionIdKey));
         cancelAction.messageId = json.getString(messageIdKey);
         // optBoolean yields false when the key is absent or cannot be read as a boolean.
         cancelAction.cancelAll = json.optBoolean(StringDecoder._se_v1("").intern());
         return cancelAction;
      } catch (Exception e) {
         // malformed action JSON is ignored
      }
      // Reached only when reading the JSON throws; the caller then gets null, as for missing keys.
      return null;
   }
}
