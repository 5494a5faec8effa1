/*
 * Carries a string-to-string map of extras and a long push id under command code 2012. encode
 * writes both into a PushMessage, and decode reads them back.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushMessage;

import java.util.HashMap;

public final class MapCommand extends PushCommand {

    private HashMap<String, String> extras;
    private long pushId;

    public MapCommand() {
        super(2012);
    }

    public MapCommand(long pushId) {
        this();
        this.pushId = pushId;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public void encode(PushMessage message) {
        message.put(StringDecoder._se_v1("" + ""
                + "").intern(), extras);
        message.put(StringDecoder._se_v1("" + "").intern(), pushId);
    }

    public void logDetails() {
        // Logs a fixed text when extras is null. Otherwise it logs the push id and one value from
        // extras, choosing between two entries depending on whether a first looked-up entry is
        // empty.
        com.vivo.push.util.PushLogger.d(StringDecoder._se_v1("" + "").intern(), extras == null ? StringDecoder._se_v1("" + "").intern() : (StringDecoder._se_v1("" + "").intern() + pushId + StringDecoder._se_v1("" + "").intern() + (TextUtils.isEmpty(extras.get(StringDecoder._se_v1("" + "").intern())) ? extras.get(StringDecoder._se_v1(""
                        + "").intern()) : extras.get(StringDecoder._se_v1("" + "").intern()))));
    }

    @Override
    public void decode(PushMessage message) {
        // The unchecked cast assumes the stored value is a HashMap of strings.
        extras = (HashMap<String, String>) message.getSerializable(StringDecoder._se_v1(""
                + ""
                + "").intern());
        // Falls back to the current pushId, so a message without this entry keeps the value given
        // to the constructor (0 with the no-argument one).
        pushId = message.getLong(StringDecoder._se_v1("" + "").intern(), pushId);
    }

    @Override
    final public String toString() {
        return StringDecoder._se_v1("" +
                "").intern() + pushId + StringDecoder._se_v1("" + "").intern();
    }
}
