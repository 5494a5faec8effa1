package com.igexin.sdk;

/** Thrown when the app's set-up of the push client is wrong (a component missing from the manifest). */
public class GetuiPushException extends Exception {

    public GetuiPushException(String message) {
        super(message);
    }
}
