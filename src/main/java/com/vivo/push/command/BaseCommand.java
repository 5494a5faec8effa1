/*
 * Base for app-scoped commands, holding a registration id, target package name, mode, state and
 * optional payload that move through a PushMessage. resolveTarget computes the state once from the
 * package's state on the device, and encode sends that cached value. If encode runs on a fresh
 * command before resolveTarget, it sends -1. Subclasses extend encode and decode by calling these
 * first.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;

public class BaseCommand extends PushCommand {
   private String regId = null;
   private int mode;
   private long sendTime = -1L;
   private String packageName;
   /**
    * -1 means not yet resolved, and resolveTarget queries PackageUtils only while the state holds
    * this value.
    */
   private int state = -1;
   private String payload;

   public BaseCommand(int cmd, String pkgName) {
      super(cmd);
      this.packageName = pkgName;
   }

   public final int resolveTarget(Context context) {
      String pkgname;
      if(this.state == -1) {
         pkgname = this.packageName;
         if(TextUtils.isEmpty(pkgname)) {
            String tag = He269d5a8._se_v1("").intern();
            PushLogger.log(tag, He269d5a8._se_v1("").intern());
            // When no name was passed in, this falls back to the inherited getPackageName. If that
            // is empty too, it returns -1 and leaves the state at -1, so the next call tries
            // again.
            pkgname = this.getPackageName();
            if(TextUtils.isEmpty(pkgname)) {
               PushLogger.log(tag, He269d5a8._se_v1("").intern());
               return -1;
            }
         }

         this.state = PackageUtils.getPackageState(context, pkgname);
         // A non-empty payload overrides whatever PackageUtils reported and sets the state to 2,
         // and the state stays 2 even if clearPayload runs later.
         if(!TextUtils.isEmpty(this.payload)) {
            this.state = 2;
         }
      }

      return this.state;
   }

   public final void setMode(int mode) {
      this.mode = mode;
   }

   public final void setRegId(String regId) {
      this.regId = regId;
   }

   @Override
   protected void encode(PushMessage message) {
      message.putString(He269d5a8._se_v1("").intern(), this.regId);
      message.putString(He269d5a8._se_v1("").intern(), this.packageName);
      message.putLong(He269d5a8._se_v1("").intern(), 323L);
      message.putInt(He269d5a8._se_v1("").intern(), this.state);
      // The payload key is written only when the payload is non-empty, so decode may find it
      // absent.
      if(!TextUtils.isEmpty(this.payload)) {
         message.putString(He269d5a8._se_v1("").intern(), this.payload);
      }

   }

   @Override
   protected void decode(PushMessage message) {
      this.regId = message.getString(He269d5a8._se_v1("").intern());
      this.packageName = message.getString(He269d5a8._se_v1("").intern());
      // A missing send time or state decodes as 0, not as the -1 defaults used before resolution.
      this.sendTime = message.getLong(He269d5a8._se_v1("").intern(), 0L);
      this.state = message.getInt(He269d5a8._se_v1("").intern(), 0);
      this.payload = message.getString(He269d5a8._se_v1("").intern());
   }

   public final int getMode() {
      return this.mode;
   }

   public final void clearPayload() {
      this.payload = null;
   }

   public final String getRegId() {
      return this.regId;
   }

   @Override
   public String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
