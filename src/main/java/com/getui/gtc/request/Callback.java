package com.getui.gtc.request;

import java.util.Map;

/** The result of a config request: the config held before it and the one received. */
public interface Callback {
    void onFailure(String message);

    default void onException(Exception e) {
    }

    void onSuccess(Map<String, String> current, Map<String, String> received);
}
