/*
 * Determines a numeric update channel once, when the class loads, and exposes it through a
 * singleton. The constructor first reads an integer device property. If that is 0, it reads a
 * string property, takes the part after a separator, and matches it against the names in typeNames
 * to find the code. A result of 0 means neither source gave a known channel. The value is logged
 * and never changes afterward.
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;
import com.huawei.updatesdk.core.support.device.property.PropertyReader;
import com.huawei.updatesdk.log.UpdateLog;

import java.util.HashMap;
import java.util.Map;

public final class UpdateChannel {
    /**
     * Maps channel codes to names. Codes 4 and 5 share one name, and a put on an existing key
     * replaces the earlier value, so code 8 keeps the later one.
     */
    private static final Map<Integer, String> typeNames = new HashMap();
    private static UpdateChannel updateChannel;
    /**
     * The initializer is always overwritten by the constructor.
     */
    private int channel = 0;

    static {
        typeNames.put(Integer.valueOf(1), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(2), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(3), StringDecoder._se_v1("").intern());
        String shared = StringDecoder._se_v1("").intern();
        typeNames.put(Integer.valueOf(4), shared);
        typeNames.put(Integer.valueOf(5), shared);
        typeNames.put(Integer.valueOf(6), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(7), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(9), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(10), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(11), StringDecoder._se_v1("").intern());
        typeNames.put(Integer.valueOf(12), StringDecoder._se_v1("").intern());
        // The constructor reads typeNames, so the instance is created once they are filled.
        updateChannel = new UpdateChannel();
    }

    private UpdateChannel() {
        this.channel = readStoredChannel();
        if (this.channel == 0) {
            this.channel = lookupChannelFromNames();
        }
        String message = StringDecoder._se_v1("").intern();
        message = message + this.channel;
        String tag = StringDecoder._se_v1("").intern();
        UpdateLog.info(tag, message);
    }

    /**
     * String.split treats the separator as a regular expression, and only exactly two parts are
     * accepted. For example, "a", separator, "b" gives "b", while no separator or more than one
     * gives "".
     */
    private String parseChannel(String str) {
        if (!TextUtils.isEmpty(str)) {
            String intern = StringDecoder._se_v1("").intern();
            String[] parts = str.split(intern);
            if (parts.length == 2) {
                return parts[1];
            }
        }
        return "";
    }

    private int lookupChannelFromNames() {
        String parseChannel = parseChannel(PropertyReader.getString(StringDecoder._se_v1("").intern(), ""));
        if (!TextUtils.isEmpty(parseChannel)) {
            // HashMap iteration order is unspecified, so when two codes share a name, as 4 and 5
            // do, this code does not fix which of them is returned.
            for (Map.Entry<Integer, String> entry : typeNames.entrySet()) {
                if (parseChannel.equals(entry.getValue())) {
                    return entry.getKey().intValue();
                }
            }
        }
        return 0;
    }

    private int readStoredChannel() {
        // A missing property gives the default 0, which makes the constructor fall back to the
        // name lookup.
        return PropertyReader.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public static UpdateChannel getInstance() {
        return updateChannel;
    }

    public int getChannel() {
        return this.channel;
    }
}
