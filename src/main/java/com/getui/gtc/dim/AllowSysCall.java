package com.getui.gtc.dim;

/** Whether a {@link DimRequest} may read the value from the system when no cached value will do. */
public enum AllowSysCall {
    ALL_ALLOW
}
