/*
 * Received command with code 8 that carries one list of names on top of the ReceivedCommand
 * fields. encode writes the list, and decode replaces it with whatever getStringArrayList returns,
 * so getNames reflects the last decode.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

import java.util.ArrayList;

public final class NameListCommand extends ReceivedCommand {
   private ArrayList<String> names;

   public NameListCommand() {
      super(8);
   }

   @Override
   protected final void encode(PushMessage message) {
      super.encode(message);
      message.putStringArrayList(He269d5a8._se_v1("").intern(), this.names);
   }

   public final ArrayList<String> getNames() {
      return this.names;
   }

   @Override
   protected final void decode(PushMessage message) {
      super.decode(message);
      this.names = message.getStringArrayList(He269d5a8._se_v1("").intern());
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern();
   }
}
