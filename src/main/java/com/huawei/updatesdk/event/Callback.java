/*
 * Receives an event's type with its IntentWrapper.
 */
package com.huawei.updatesdk.event;

import com.huawei.updatesdk.core.intent.IntentWrapper;

public interface Callback {
    void onEvent(int type, IntentWrapper intentWrapper);
}
