/*
 * App-scoped command carrying a list of strings on top of the BaseCommand fields, with code 2002
 * when isSet is true and 2003 otherwise. The list passed in is stored as given, and decode
 * replaces it with the list read from the message.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushMessage;

import java.util.ArrayList;

public final class StringListCommand extends BaseCommand {
   private ArrayList<String> values;

   public StringListCommand(boolean isSet, String pkgname, ArrayList<String> values) {
      super(isSet?2002:2003, pkgname);
      this.values = values;
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      ArrayList<String> values = this.values;
      message.putStringArrayList(He269d5a8._se_v1("").intern(), values);
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      this.values = message.getStringArrayList(He269d5a8._se_v1("").intern());
   }

   @Override
   public final String toString() {
      return He269d5a8._se_v1("").intern() + this.getCommand();
   }
}
