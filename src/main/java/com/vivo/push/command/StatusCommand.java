/*
 * Command with code 101 that carries no fields: encode and decode are empty, and toString returns
 * a fixed label.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

public final class StatusCommand extends PushCommand {
   public StatusCommand() {
      super(101);
   }

   @Override
   protected final void encode(PushMessage message) {
   }

   @Override
   protected final void decode(PushMessage message) {
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
