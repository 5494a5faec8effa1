/*
 * Command code 20 adds a long timestamp and an int status to the key and sequence of
 * BaseMessageCommand. Both are encoded and decoded after the parent's fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;

final public class TimedCommand extends BaseMessageCommand {
  /**
   * -1 means no timestamp, and decode keeps the current value when the message lacks the entry.
   */
  private long timestamp = -1L;
  private int status;

  public TimedCommand() {
    super(20);
  }

  @Override
  protected final void encode(PushMessage message) {
    super.encode(message);
    message.put(StringDecoder._se_v1("" + "").intern(), timestamp);
    message.put(StringDecoder._se_v1("" + "").intern(), status);
  }

  public final long getTimestamp() {
    return timestamp;
  }

  @Override
  protected final void decode(PushMessage message) {
    super.decode(message);
    timestamp = message.getLong(StringDecoder._se_v1("" + ""
        + "").intern(), timestamp);
    // A missing status decodes as 0.
    status = message.getInt(StringDecoder._se_v1("" + "").intern(), 0);
  }

  public final String getTimestampText() {
    // Returns the timestamp as decimal text, so 1500 gives "1500", and returns null while it still
    // holds -1.
    if (timestamp != -1) {
      return String.valueOf(timestamp);
    } else {
      return null;
    }
  }

  @Override
  final public String toString() {
    return StringDecoder._se_v1(""
        + "").intern();
  }
}
