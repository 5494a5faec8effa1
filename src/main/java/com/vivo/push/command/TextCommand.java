/*
 * Command with code 2013 that carries a single text string. Unlike the BaseCommand types, it
 * writes no shared fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.He269d5a8;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

public final class TextCommand extends PushCommand {
   private String text;

   public TextCommand() {
      super(2013);
   }

   /**
    * Delegates to the no-argument constructor so that code 2013 is set before the text is stored.
    */
   public TextCommand(String text) {
      this();
      this.text = text;
   }

   @Override
   protected final void encode(PushMessage message) {
      String text = this.text;
      message.putString(He269d5a8._se_v1("").intern(), text);
   }

   @Override
   protected final void decode(PushMessage message) {
      this.text = message.getString(He269d5a8._se_v1("").intern());
   }
}
