package com.igexin.push.core;

/** The client's state under the name some callers use: the same static fields as {@link PushConfig}. */
public class CoreState extends PushConfig {
}
