/*
 * Received command with code 7 that carries a name, an int level and an enabled flag. These are
 * set through setters before encode or restored by decode. Both methods handle the ReceivedCommand
 * part first and then the three settings in the same order.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

public final class SettingsCommand extends ReceivedCommand {
   private String name;
   private int level = 0;
   private boolean enabled = false;

   public SettingsCommand() {
      super(7);
   }

   public final void setLevel(int level) {
      this.level = level;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setName(String name) {
      this.name = name;
   }

   @Override
   protected final void encode(PushMessage message) {
      super.encode(message);
      message.putString(He269d5a8._se_v1("").intern(), this.name);
      message.putInt(He269d5a8._se_v1("").intern(), this.level);
      message.putBoolean(He269d5a8._se_v1("").intern(), this.enabled);
   }

   public final String getName() {
      return this.name;
   }

   @Override
   protected final void decode(PushMessage message) {
      super.decode(message);
      this.name = message.getString(He269d5a8._se_v1("").intern());
      // An absent level decodes as 0, the same as the field default, so an unset level comes
      // through a round trip unchanged.
      this.level = message.getInt(He269d5a8._se_v1("").intern(), 0);
      this.enabled = message.getBoolean(He269d5a8._se_v1("").intern());
   }

   public final int getLevel() {
      return this.level;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
