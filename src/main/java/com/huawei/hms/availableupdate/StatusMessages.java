/*
 * Turns update status codes into message strings. Eleven known codes each get their own fixed
 * text, and any other code gets a fixed prefix followed by the number.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.decode.StringDecoder;

public final class StatusMessages {
    /**
     * The nested ifs test 1000, 2000, 2100 and 2101 first, and the switches cover 1201 to 1203 and
     * 2201 to 2204.
     */
    public static String getStatusMessage(int code) {
        if (code != 1000) {
            if (code != 2000) {
                if (code != 2100) {
                    if (code != 2101) {
                        switch (code) {
                            case 1201:
                                return StringDecoder._se_v1("").intern();
                            case 1202:
                                return StringDecoder._se_v1("").intern();
                            case 1203:
                                return StringDecoder._se_v1("").intern();
                            default:
                                switch (code) {
                                    case 2201:
                                        return StringDecoder._se_v1("").intern();
                                    case 2202:
                                        return StringDecoder._se_v1("").intern();
                                    case 2203:
                                        return StringDecoder._se_v1("").intern();
                                    case 2204:
                                        return StringDecoder._se_v1("").intern();
                                    default:
                                        // For example, code 9999 returns the prefix followed by
                                        // "9999".
                                        return StringDecoder._se_v1("").intern() + code;
                                }
                        }
                    }
                    return StringDecoder._se_v1("").intern();
                }
                return StringDecoder._se_v1("").intern();
            }
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }
}
