/*
 * Command code 4 carries a notification item as JSON on top of the key and sequence of
 * BaseMessageCommand. encode serializes the item into notificationJson and stores it. decode reads
 * the JSON, parses it into an item, and stamps it with the decoded sequence as its message id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationMessageBuilder;

final public class NotificationItemCommand extends BaseMessageCommand {
  
  protected InsideNotificationItem notificationItem;
  private String notificationJson;

  public NotificationItemCommand() {
    super(4);
  }

  @Override
  protected final void encode(PushMessage message) {
    super.encode(message);
    // Caches the serialized form, so getNotificationJson can return it without serializing again.
    notificationJson = NotificationMessageBuilder.serialize(notificationItem);
    
    message.put(StringDecoder._se_v1("" + "").intern(), notificationJson);
  }

  public final InsideNotificationItem getNotificationItem() {
    return notificationItem;
  }

  @Override
  protected final void decode(PushMessage message) {
    super.decode(message);
    
    notificationJson = message.getString(StringDecoder._se_v1("" + "").intern());
    if (!TextUtils.isEmpty(notificationJson)) {
      notificationItem = NotificationMessageBuilder.parse(notificationJson);
      // A null from parse leaves no item, but the JSON is still kept for getNotificationJson.
      if (notificationItem != null) {
        notificationItem.setMsgId(getSequence());
      }
    }
  }

  public final String getNotificationJson() {
  	// Prefers the cached JSON. If none was stored or decoded, it serializes the item on demand,
  	// and it gives null when there is no item either.
  	return TextUtils.isEmpty(notificationJson) 
  			? (notificationItem == null ? null : NotificationMessageBuilder.serialize(notificationItem)) 
  			: notificationJson;
  }

  @Override
  final public String toString() {
    return StringDecoder._se_v1("" + "").intern();
  }
}
