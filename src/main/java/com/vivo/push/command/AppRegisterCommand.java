/*
 * Register command for one app. Its code is 2006 when the constructor flag is true and 2007
 * otherwise. It adds app id, alias, token and topic strings, plus a fixed long value, to the
 * fields BaseCommand handles. encode and decode both call the superclass first, so the base fields
 * are written and read before these.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

public final class AppRegisterCommand extends BaseCommand {
   private String appId;
   private String alias;
   private String appToken;
   private String topic;
   private boolean enabled = false;

   public AppRegisterCommand(boolean enabled, String pkgName) {
      super(enabled?2006:2007, pkgName);
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      String appId = this.appId;
      message.putString(He269d5a8._se_v1("").intern(), appId);
      message.putLong(He269d5a8._se_v1("").intern(), 323L);
      String alias = this.alias;
      message.putString(He269d5a8._se_v1("").intern(), alias);
      String appToken = this.appToken;
      message.putString(He269d5a8._se_v1("").intern(), appToken);
      String topic = this.topic;
      message.putString(He269d5a8._se_v1("").intern(), topic);
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      // Only the four strings are restored here, and the long written by encode is not read back.
      this.appId = message.getString(He269d5a8._se_v1("").intern());
      this.alias = message.getString(He269d5a8._se_v1("").intern());
      this.appToken = message.getString(He269d5a8._se_v1("").intern());
      this.topic = message.getString(He269d5a8._se_v1("").intern());
   }

   public final void clearAlias() {
      this.alias = null;
   }

   public final void clearAppToken() {
      this.appToken = null;
   }

   @Override
   public final String toString() {
      // The fixed label is followed by the numeric command code, so instances with codes 2006 and
      // 2007 print differently.
      return He269d5a8._se_v1("").intern() + this.getCommand();
   }
}
