/*
 * Command code 3 carries an UnvarnishedMessage as JSON on top of the key and sequence of
 * BaseMessageCommand. encode turns the held message into JSON via unpackToJson. decode builds a
 * new UnvarnishedMessage from the JSON and gives it the decoded sequence as its message id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.model.UnvarnishedMessage;

final public class TransparentMessageCommand extends BaseMessageCommand {
  
  protected UnvarnishedMessage message;
  
  public TransparentMessageCommand() {
    super(3);
  }

  @Override
  protected final void encode(PushMessage message) {
    super.encode(message);
    // The message field must be set before encoding, since it is dereferenced here without a null
    // check.
    String format = this.message.unpackToJson();
    message.put(StringDecoder._se_v1("").intern(), format);
  }

  public final String getContentJson() {
  	// Unlike encode, this returns null when no message is held.
  	return message == null ? null : message.unpackToJson();
  }

  @Override
  protected final void decode(PushMessage message) {
    super.decode(message);
    // The parameter shadows the field here, so reads use the parameter while this.message is the
    // field being rebuilt.
    String format = message.getString(StringDecoder._se_v1("").intern());
    // An empty or missing JSON string leaves the held message unchanged.
    if (!TextUtils.isEmpty(format)) {
      this.message = new UnvarnishedMessage(format);
      this.message.setMsgId(getSequence());
    }
  }

  public final UnvarnishedMessage getMessage() {
    return message;
  }

  @Override
  final public String toString() {
    return StringDecoder._se_v1(""
        + "").intern();
  }
}
