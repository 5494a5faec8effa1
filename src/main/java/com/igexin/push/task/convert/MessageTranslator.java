/*
 * Converts between raw wire frames and typed push messages inside a processing chain. Incoming
 * RawMessage values go through resolveValue, which picks a message class by raw.type and rejects
 * frames whose flag is neither 1 nor 7. It then decodes the body and applies a per-flag acceptance
 * rule that may parse a JSON payload through isValidResponse. Outgoing values go through
 * transform, which encodes a BaseMessage or an array of them back into RawMessage frames.
 * decodeMessage applies the same incoming rule as a static helper.
 */
package com.igexin.push.task.convert;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.codec.ChainNode;
import com.igexin.push.log.PushLog;
import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ClientCommand;
import com.igexin.push.task.message.HeartbeatMessage;
import com.igexin.push.message.JsonPayload;
import com.igexin.push.message.LoginMessage;
import com.igexin.push.message.PushCommand;
import com.igexin.push.task.message.RawMessage;
import com.igexin.push.task.message.ResponseMessage;
import com.igexin.push.message.TaskMessage;

import org.json.JSONObject;

public final class MessageTranslator extends ChainNode {

    private static final String EMPTY = "";

    public MessageTranslator(String name, ChainNode parent) {
        super(name, (byte) 0);
        linkAfter(parent);
    }

    // Only type 26 payloads whose JSON holds the expected value for the key pass.
    private static boolean isValidResponse(RawMessage raw, BaseMessage msg) {
        String key = StringDecoder._se_v1("").intern();
        if (raw.type != 26) {
            return false;
        }
        // The type check above ensures this is the JsonPayload built for type 26, so the cast
        // cannot fail for messages produced by decodeMessage or resolveValue.
        JsonPayload json = (JsonPayload) msg;
        if (json.hasJson() && json.json != null) {
            try {
                JSONObject obj = new JSONObject((String) json.json);
                if (obj.has(key)) {
                    String val = obj.getString(key);
                    if (val != null && val.equals(StringDecoder._se_v1(""
                            ).intern())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                PushLog.log(new StringBuilder(StringDecoder._se_v1("").intern())
                        .append(e.toString()).toString());
            }
        }
        return false;
    }

    private static SchedulableTask decodeMessage(Object value) {
        if (value == null) {
            return null;
        }
        RawMessage raw = (RawMessage) value;

        BaseMessage msg = null;
        switch (raw.type) {
            case 0:
                msg = new HeartbeatMessage();
                break;
            case 5:
                msg = new PushCommand();
                break;
            case 9:
                msg = new TaskMessage();
                break;
            case 20:
                msg = new LoginMessage();
                break;
            case 26:
                msg = new JsonPayload();
                break;
            case 37:
                msg = new ResponseMessage();
                break;
            case 97:
                msg = new ClientCommand();
                break;
        }

        // The flag check runs before decoding, so frames with any other flag are never decoded.
        if (raw.flag != 1 && raw.flag != 7) {
            return null;
        }
        if (msg == null) {
            return null;
        }

        msg.decode(raw.body);

        if (raw.flag == 7) {
            if (raw.subtype == 32 && !isValidResponse(raw, msg)) {
                return null;
            }
            return msg;
        } else if (isValidResponse(raw, msg)) {
            return msg;
        }
        return null;
    }

    @Override
    public final Object resolveValue(Object value) {
        if (value != null) {
            RawMessage raw = (RawMessage) value;

            BaseMessage msg = null;
            // Types outside the seven listed leave msg null, and such a frame is dropped after the
            // flag check.
            switch (raw.type) {
                case 0:
                    msg = new HeartbeatMessage();
                    break;
                case 5:
                    msg = new PushCommand();
                    break;
                case 9:
                    msg = new TaskMessage();
                    break;
                case 20:
                    msg = new LoginMessage();
                    break;
                case 26:
                    msg = new JsonPayload();
                    break;
                case 37:
                    msg = new ResponseMessage();
                    break;
                case 97:
                    msg = new ClientCommand();
                    break;
            }

            if (raw.flag != 1 && raw.flag != 7) {
                return null;
            }
            if (msg == null) {
                return null;
            }

            msg.decode(raw.body);

            // Flag 7 frames pass unless the subtype is 32 and validation fails. Flag 1 frames pass
            // only through isValidResponse, which also requires type 26. For example, type 5 with
            // flag 7 and subtype 0 yields a PushCommand. The same frame with subtype 32, or with
            // flag 1, yields null because type 5 fails the type-26 check.
            if (raw.flag == 7) {
                if (raw.subtype != 32 || isValidResponse(raw, msg)) {
                    return msg;
                }
            } else if (isValidResponse(raw, msg)) {
                return msg;
            }
        }
        return null;
    }

    @Override
    public final Object transform(Object value) {
        if (value instanceof BaseMessage) {
            BaseMessage msg = (BaseMessage) value;
            RawMessage raw = new RawMessage();
            // The cast keeps only the low eight bits of type, so a value above 127 becomes
            // negative; for example, 200 becomes -56.
            raw.type = (byte) msg.type;
            raw.setBody(msg.encode());
            raw.sequence = msg.sequence;
            raw.flags = msg.flags;
            return raw;
        } else if (value instanceof BaseMessage[]) {
            // Array elements get only type and body; sequence and flags are not copied here,
            // unlike in the single-message branch.
            BaseMessage[] msgs = (BaseMessage[]) value;
            RawMessage[] raws = new RawMessage[msgs.length];
            for (int i = 0; i < msgs.length; i++) {
                raws[i] = new RawMessage();
                raws[i].type = (byte) msgs[i].type;
                raws[i].setBody(msgs[i].encode());
            }
            return raws;
        }
        // Any other input, including null, yields null.
        return null;
    }
}
