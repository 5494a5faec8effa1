/*
 * Received command with code 2016 that holds a retry count and a retry interval, written as two
 * ints after the ReceivedCommand fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

public final class RetryCommand extends ReceivedCommand {
   private int retryCount;
   private int retryInterval;

   public RetryCommand() {
      super(2016);
      // -1 marks both values as unset until decode runs.
      this.retryCount = -1;
      this.retryInterval = -1;
   }

   @Override
   protected final void encode(PushMessage message) {
      super.encode(message);
      message.putInt(He269d5a8._se_v1("").intern(), this.retryCount);
      message.putInt(He269d5a8._se_v1("").intern(), this.retryInterval);
   }

   public final int getRetryCount() {
      return this.retryCount;
   }

   @Override
   protected final void decode(PushMessage message) {
      super.decode(message);
      // A key missing from the message decodes as 1, so a decoded command reports 1 there rather
      // than the -1 set in the constructor.
      this.retryCount = message.getInt(He269d5a8._se_v1("").intern(), 1);
      this.retryInterval = message.getInt(He269d5a8._se_v1("").intern(), 1);
   }

   public final int getRetryInterval() {
      return this.retryInterval;
   }
}
