package com.huawei.hms.scankit.codec;

/**
 * A request part that carries one collected data value.
 */
public abstract class JsonSerializable implements Payload {
    public String baseValue = "";

    public void setData(String data) {
        this.baseValue = data;
    }
}
