package com.huawei.hms.scankit.codec;

/**
 * The device/app part of an upload request.
 */
public abstract class Footer implements Payload {
}
