package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

/** Base of the commands the push service sends to the app (see {@link PushCommand#create}); a string and an int ride along. */
public class ReceivedCommand extends PushCommand {

  private String stringValue = null;
  private int intValue = 0;

  public ReceivedCommand(int command) {
    super(command);
  }

  @Override
  protected void encode(PushMessage message) {
    message.put(StringDecoder._se_v1("" + "").intern(), this.stringValue);
    message.put(StringDecoder._se_v1("" + "").intern(), this.intValue);
  }

  @Override
  protected void decode(PushMessage message) {
    stringValue = message.getString(StringDecoder._se_v1("" + "").intern());
    intValue = message.getInt(StringDecoder._se_v1("" + "").intern(), intValue);
  }

  public final String getStringValue() {
    return stringValue;
  }

  public final int getIntValue() {
    return intValue;
  }

  @Override
  public String toString() {
  return StringDecoder._se_v1("" + "").intern();
  }
}
