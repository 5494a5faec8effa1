/*
 * Adds a string key and a long sequence number to the fields ReceivedCommand carries. encode
 * writes the parent's fields first and then these two, and decode reads them back in the same
 * pattern.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;

public abstract class BaseMessageCommand extends ReceivedCommand {
  private long sequence;
  private String key;

  public BaseMessageCommand(int command) {
    super(command);
  }

  @Override
  protected void encode(PushMessage message) {
    super.encode(message);
    String key = this.key;
    message.put(StringDecoder._se_v1("" + "").intern(), key);
    long sequence = this.sequence;
    message.put(StringDecoder._se_v1("" + "").intern(), sequence);
  }

  @Override
  protected void decode(PushMessage message) {
    super.decode(message);
    key = message.getString(StringDecoder._se_v1("" + "").intern());
    // A message without the sequence entry leaves it at -1, and the notification and transparent
    // message commands copy this into their payload's message id.
    sequence = message.getLong(StringDecoder._se_v1("" + "").intern(), -1L);
  }

  public final long getSequence() {
    return sequence;
  }

  public final String getKey() {
    return key;
  }
}
