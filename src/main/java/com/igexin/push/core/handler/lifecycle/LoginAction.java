/*
 * Reacts to a LoginMessage whose result is 1. It logs locally and through ServiceMessenger, sets
 * the static PushConfig.loggedIn flag, then asks the core connection to check itself. Messages
 * with any other result, and other event types, change nothing. onEvent returns true in every
 * case.
 */
package com.igexin.push.core.handler.lifecycle;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.log.user.ServiceMessenger;
import com.igexin.push.config.PushConfigKeys;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.handler.BaseHandler;
import com.igexin.push.message.LoginMessage;

public final class LoginAction extends BaseHandler {
   private static final String TAG = PushConfigKeys.PREFIX + StringDecoder._se_v1("").intern();

   @Override
   public final boolean onEvent(Object event) {
      // The instanceof test runs first, so the cast cannot fail. Only a result of exactly 1 leads
      // to the login steps.
      if (event instanceof LoginMessage && ((LoginMessage)event).result == 1) {
         StringBuilder builder = (new StringBuilder()).append(TAG).append(StringDecoder._se_v1("").intern());
         PushLog.print(builder.toString());
         builder = (new StringBuilder(StringDecoder._se_v1("").intern())).append(PushConfig.LOG_PREFIX);
         ServiceMessenger.getInstance().log(builder.toString());
         // This is shared static state: code reading PushConfig.loggedIn sees true from here on.
         // The flag is set before checkConnection runs, and nothing in this handler resets it.
         PushConfig.loggedIn = true;
         PushCore.instance.getInstance().connection.checkConnection();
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
