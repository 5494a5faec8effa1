/*
 * Received command carrying three strings, a key, a value and an extra, with a command code chosen
 * by the caller. encode and decode run the ReceivedCommand step first and then write or read the
 * three strings under their own keys. The two methods must therefore use the same keys in matching
 * pairs.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

public final class KeyValueCommand extends ReceivedCommand {
   private String key;
   private String value;
   private String extra;

   public KeyValueCommand(int cmd) {
      super(cmd);
   }

   @Override
   protected final void encode(PushMessage message) {
      super.encode(message);
      message.putString(He269d5a8._se_v1("").intern(), this.key);
      message.putString(He269d5a8._se_v1("").intern(), this.value);
      message.putString(He269d5a8._se_v1("").intern(), this.extra);
   }

   public final String getKey() {
      return this.key;
   }

   @Override
   protected final void decode(PushMessage message) {
      super.decode(message);
      this.key = message.getString(He269d5a8._se_v1("").intern());
      this.value = message.getString(He269d5a8._se_v1("").intern());
      this.extra = message.getString(He269d5a8._se_v1("").intern());
   }

   public final String getExtra() {
      return this.extra;
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
