/*
 * Carries a list of tag strings on top of BaseCommand, with the request id passed to BaseCommand's
 * constructor and the list encoded after BaseCommand's own fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushMessage;

import java.io.Serializable;
import java.util.ArrayList;

final public class TagListCommand extends BaseCommand {
    private ArrayList<String> tags;

    public TagListCommand(boolean isSet, String requestId, ArrayList<String> tags) {
        // isSet picks the command code: true gives 2004, false gives 2005.
        super(isSet ? 2004 : 2005, requestId);
        this.tags = tags;
    }

    @Override
    protected final void encode(PushMessage message) {
        super.encode(message);
        ArrayList<String> arrayList = tags;
        // The cast makes the call resolve to a put overload taking Serializable.
        message.put(StringDecoder._se_v1("" + "").intern(), (Serializable) arrayList);
    }

    @Override
    protected final void decode(PushMessage message) {
        super.decode(message);
        tags = message.getStringArrayList(StringDecoder._se_v1("" + "").intern());
    }

    final public String toString() {
        return StringDecoder._se_v1("" + "").intern();
    }
}
