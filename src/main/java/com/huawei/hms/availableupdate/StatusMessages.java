package com.huawei.hms.availableupdate;

import apkmanager.stringen.decode.StringDecoder;

public final class StatusMessages {
    public static String getStatusMessage(int i) {
        if (i != 1000) {
            if (i != 2000) {
                if (i != 2100) {
                    if (i != 2101) {
                        switch (i) {
                            case 1201:
                                return StringDecoder._se_v1("").intern();
                            case 1202:
                                return StringDecoder._se_v1("").intern();
                            case 1203:
                                return StringDecoder._se_v1("").intern();
                            default:
                                switch (i) {
                                    case 2201:
                                        return StringDecoder._se_v1("").intern();
                                    case 2202:
                                        return StringDecoder._se_v1("").intern();
                                    case 2203:
                                        return StringDecoder._se_v1("").intern();
                                    case 2204:
                                        return StringDecoder._se_v1("").intern();
                                    default:
                                        return StringDecoder._se_v1("").intern() + i;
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
