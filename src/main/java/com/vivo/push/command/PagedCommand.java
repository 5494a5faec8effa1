package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

public final class PagedCommand extends ReceivedCommand {
   private int offset;
   private int limit;

   public PagedCommand() {
      super(12);
      this.offset = -1;
      this.limit = -1;
   }

   @Override
   protected final void encode(PushMessage message) {
      super.encode(message);
      int offset = this.offset;
      message.putInt(He269d5a8._se_v1("").intern(), offset);
      int limit = this.limit;
      message.putInt(He269d5a8._se_v1("").intern(), limit);
   }

   public final int getOffset() {
      return this.offset;
   }

   @Override
   protected final void decode(PushMessage message) {
      super.decode(message);
      int offset = this.offset;
      int offset1 = message.getInt(He269d5a8._se_v1("").intern(), offset);
      this.offset = offset1;
      int limit = this.limit;
      this.limit = message.getInt(He269d5a8._se_v1("").intern(), limit);
   }

   public final int getLimit() {
      return this.limit;
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
