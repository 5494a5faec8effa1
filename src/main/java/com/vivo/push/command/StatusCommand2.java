package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;

final public class StatusCommand2 extends BaseCommand2 {

  public StatusCommand2() {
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
