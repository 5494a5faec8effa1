/*
 * Handles a ClientCommand event by logging its result code. Only when that code is zero does it
 * log again and re-initialise and reconnect through ConnectionManager. Other event types are
 * ignored, and onEvent returns true in every case.
 */
package com.igexin.push.core.handler.lifecycle;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.socket.ConnectionManager;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.message.ClientCommand;

public final class ConnectionAction extends BaseHandler {
   private static final String EMPTY = "";

   @Override
   public final boolean onEvent(Object event) {
      if (event instanceof ClientCommand) {
         ClientCommand command = (ClientCommand)event;
         boolean succeeded;
         // Zero is the only result treated as success. Any other code, including a negative one,
         // logs the result but skips the reconnect.
         if (command.result == 0) {
            succeeded = true;
         } else {
            succeeded = false;
         }

         StringBuilder builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(command.result);
         PushLog.print(builder.toString());
         if (succeeded) {
            PushLog.log(StringDecoder._se_v1("").intern());
            // init is called before connect, in that order, on each successful command.
            ConnectionManager.init();
            ConnectionManager.connect();
         }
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
