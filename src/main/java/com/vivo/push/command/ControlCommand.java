/*
 * Received command with code 9 that adds no fields of its own: encode and decode only forward to
 * ReceivedCommand, and toString returns a fixed label.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

public final class ControlCommand extends ReceivedCommand {
   public ControlCommand() {
      super(9);
   }

   @Override
   protected final void encode(PushMessage message) {
      super.encode(message);
   }

   @Override
   protected final void decode(PushMessage message) {
      super.decode(message);
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
