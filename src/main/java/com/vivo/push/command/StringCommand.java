/*
 * Command code 2008 carries one string, held in alias, which encode writes and decode reads back
 * under a single key.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

final public class StringCommand extends PushCommand {

	   private String alias;

	    public StringCommand() {
	        super(2008);
	    }

	    public StringCommand(String alias) {
	        super(2008);
	        this.alias = alias;
	    }

	    @Override
	    final protected void encode(PushMessage message) {
	        message.put(StringDecoder._se_v1(""
	                + "").intern(), alias);
	    }

	    @Override
	    final protected void decode(PushMessage message) {
	        // Overwrites alias with the value read from the message, including one set through the
	        // constructor.
	        alias = message.getString(StringDecoder._se_v1("" + ""
	                + "").intern());
	    }

	    final public String toString() {
	        return StringDecoder._se_v1("" + "").intern();
	    }
}
