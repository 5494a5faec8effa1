/*
 * Holds a required delegate and an optional override; getDelegate returns the override when it is
 * set, otherwise the delegate.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.decode.StringDecoder;

public class DelegateHolder<T> {

    private T overrideDelegate;
    private T delegate;

    /**
     * A null delegate is rejected with a RuntimeException, so the delegate field is non-null after
     * construction.
     */
    protected DelegateHolder(T delegate) {
        if (delegate == null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        } else {
            this.delegate = delegate;
        }
    }

    protected T getDelegate() {
        T override = this.overrideDelegate;
        if (override != null) {
            return override;
        }
        return this.delegate;
    }

}
