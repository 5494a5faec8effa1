/*
 * Command code 5 carries a request id, a message id, a notification item, an extra string and a
 * byte payload. encode writes all five into a PushMessage, with the item serialized to JSON by
 * NotificationMessageBuilder. decode reads them back, parses the JSON into an item and sets the
 * decoded message id on it. The item travels only in its JSON form.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationMessageBuilder;

final public class NotificationMessageCommand extends PushCommand {
  private String requestId;
  private long msgId;
  private InsideNotificationItem notificationItem;
  private String extra;
  private byte[] payload;

  public NotificationMessageCommand() {
    super(5);
  }

  /**
   * This constructor leaves extra and payload null, and decode is the only shown code that fills
   * them.
   */
  public NotificationMessageCommand(String requestId, long msgId, InsideNotificationItem notificationItem) {
    super(5);
    this.requestId = requestId;
    this.msgId = msgId;
    this.notificationItem = notificationItem;
  }

  @Override
  final protected void encode(PushMessage message) {
    message.put(StringDecoder._se_v1("" + "").intern(), requestId);
    message.put(StringDecoder._se_v1("" + "").intern(), msgId);
    String format = NotificationMessageBuilder.serialize(notificationItem);
    message.put(StringDecoder._se_v1("" + "").intern(), format);
    message.put(StringDecoder._se_v1("" + "").intern(), extra);
    message.put(StringDecoder._se_v1("" + "").intern(), payload);
  }

  public final String getRequestId() {
    return requestId;
  }

  @Override
  final protected void decode(PushMessage message) {
    requestId = message.getString(StringDecoder._se_v1("" + "").intern());
    // A missing message id decodes as -1.
    msgId = message.getLong(StringDecoder._se_v1("" + "").intern(), -1L);
    extra = message.getString(StringDecoder._se_v1("" + "").intern());
    payload = message.getByteArray(StringDecoder._se_v1("" + "").intern());
    String format = message.getString(StringDecoder._se_v1("" + "").intern());
    // An empty or missing JSON string skips parsing, leaving any item already held in place.
    if (!TextUtils.isEmpty(format)) {
      notificationItem = NotificationMessageBuilder.parse(format);
    }
    // Runs whether the item came from this decode or was set earlier, so a held item ends with the
    // decoded message id.
    if (notificationItem != null) {
      notificationItem.setMsgId(msgId);
    }
  }

  public final long getMsgId() {
    return msgId;
  }

  public final InsideNotificationItem getNotificationItem() {
    return notificationItem;
  }

  @Override
  final public String toString() {
    return StringDecoder._se_v1(""
        + "").intern();
  }
}
