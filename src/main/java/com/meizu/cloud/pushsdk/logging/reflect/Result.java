package com.meizu.cloud.pushsdk.logging.reflect;

/** Outcome of a reflective call: whether it succeeded and the returned value. */
public class Result<T> {
    public boolean success = false;
    public T value;
}
