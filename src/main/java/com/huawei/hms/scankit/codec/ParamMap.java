package com.huawei.hms.scankit.codec;

import java.util.LinkedHashMap;

/**
 * The parameters of one stats event, in insertion order.
 */
final class ParamMap extends LinkedHashMap<String, String> {
    final AppInfoCollector owner;

    ParamMap(AppInfoCollector owner) {
        this.owner = owner;
    }
}
