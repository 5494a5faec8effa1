/*
 * Takes the same events as Callback and keeps Callbacks through add and remove.
 */
package com.huawei.updatesdk.event;

import com.huawei.updatesdk.core.intent.IntentWrapper;

public interface Listener {
    void onEvent(int type, IntentWrapper intentWrapper);

    void addCallback(Callback callback);

    void removeCallback(Callback callback);
}
