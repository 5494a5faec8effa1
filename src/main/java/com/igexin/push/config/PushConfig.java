package com.igexin.push.config;

/** The same settings as {@link com.igexin.push.core.PushConfig}, under the name some callers use. */
public class PushConfig extends com.igexin.push.core.PushConfig {
}
