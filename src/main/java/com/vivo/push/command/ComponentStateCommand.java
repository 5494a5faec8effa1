/*
 * Command 12 adds two integer states, one for the app's push service and one for its receiver, to
 * whatever ReceivedCommand writes. Both start at -1.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

/** Command code 12: the enabled states wanted for the app's push service and receiver. */
public final class ComponentStateCommand extends ReceivedCommand {
   private int serviceState;
   private int receiverState;

   public ComponentStateCommand() {
      super(12);
      this.serviceState = -1;
      this.receiverState = -1;
   }

   @Override
   protected final void encode(PushMessage message) {
      super.encode(message);
      // The key for each state comes from He269d5a8._se_v1 and is interned. encode and decode must
      // use the same key for each state, or the value will not survive the round trip.
      message.putInt(He269d5a8._se_v1("").intern(), this.serviceState);
      message.putInt(He269d5a8._se_v1("").intern(), this.receiverState);
   }

   public final int getServiceState() {
      return this.serviceState;
   }

   @Override
   protected final void decode(PushMessage message) {
      super.decode(message);
      // The current value is passed as the default, so a state missing from the message stays at
      // -1 or keeps its earlier value.
      this.serviceState = message.getInt(He269d5a8._se_v1("").intern(), this.serviceState);
      this.receiverState = message.getInt(He269d5a8._se_v1("").intern(), this.receiverState);
   }

   public final int getReceiverState() {
      return this.receiverState;
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
