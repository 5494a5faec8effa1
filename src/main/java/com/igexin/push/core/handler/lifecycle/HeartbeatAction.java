/*
 * When a HeartbeatMessage arrives, stops the shared reconnect pacing, logs, and sets the shared
 * PushState to ACTIVE. Any other event is ignored, and true is returned in every case.
 */
package com.igexin.push.core.handler.lifecycle;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.core.PushState;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.task.ReconnectPacing;
import com.igexin.push.task.message.HeartbeatMessage;

public final class HeartbeatAction extends BaseHandler {
   private static final String TAG = "HeartbeatAction";

   @Override
   public final boolean onEvent(Object event) {
      if (event instanceof HeartbeatMessage) {
         // The pacing is stopped before the state change. Both steps run for every
         // HeartbeatMessage, with no check of its content.
         ReconnectPacing.manager.getInstance().stop();
         PushLog.log(StringDecoder._se_v1("").intern());
         PushState.getInstance().setState(PushState.State.ACTIVE);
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
