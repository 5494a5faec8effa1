/*
 * Holds a key and four CacheEntry slots, reached through public fields or by a type string via
 * getNode. Only the first two slots have setters; the third and fourth are set through their
 * fields.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import apkmanager.stringen.decode.StringDecoder;

public class ScanResultHolder {
    public String key;

    public CacheEntry first;
    public CacheEntry second;
    public CacheEntry fourth;
    public CacheEntry third;

    public ScanResultHolder(String key) {
        this.key = key;
    }


    public CacheEntry getFirst() {
        return first;
    }

    public CacheEntry getNode(String type) {
        // Four fixed type strings select the slots, the first mapping to the second slot; any
        // other string is logged and gives null, and a null type throws NullPointerException from
        // equals.
        if (type.equals(StringDecoder._se_v1("").intern())) {
            return this.getSecond();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            return this.getFirst();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            return this.getThird();
        } else if (type.equals(StringDecoder._se_v1("").intern())) {
            return this.getFourth();
        } else {
            String erro = StringDecoder._se_v1("").intern() + type;
            Logger.log(StringDecoder._se_v1("").intern(), erro);
            return null;
        }

    }

    public void setFirst(CacheEntry first) {
        this.first = first;
    }

    public CacheEntry getSecond() {
        return second;
    }

    public void setSecond(CacheEntry second) {
        this.second = second;
    }

    public CacheEntry getFourth() {
        return fourth;
    }

    public CacheEntry getThird() {
        return third;
    }
}
