package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;

/** Command code 6 from the push service: only the fields of {@link ReceivedCommand}. */
final public class PlainReceivedCommand extends ReceivedCommand {

  public PlainReceivedCommand() {
    super(6);
  }

  @Override
  final protected void encode(PushMessage message) {
    super.encode(message);
  }

  @Override
  final protected void decode(PushMessage message) {
    super.decode(message);
  }

  @Override
  final public String toString() {
    return StringDecoder._se_v1("" + "").intern();
  }
}
