/*
 * Command code 2011 carries a single int result code, written and read under one key. A missing
 * entry decodes as 0, the same as the constructor's starting value.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

public final class ResultCommand extends PushCommand {

  private int resultCode;

  public ResultCommand() {
    super(2011);
    resultCode = 0;
  }

  @Override
  protected final void encode(PushMessage message) {
    message.put(StringDecoder._se_v1("" + ""
        + "").intern(), resultCode);
  }

  @Override
  public final boolean isNeedResponse() {
    // Overrides PushCommand to mark this command as one that needs a response.
    return true;
  }

  public final int getResultCode() {
    return resultCode;
  }

  @Override
  protected final void decode(PushMessage message) {
    resultCode = message.getInt(StringDecoder._se_v1(""
        + "" + "").intern(), 0);
  }

  @Override
  final public String toString() {
    return StringDecoder._se_v1("" + "").intern();
  }
}
