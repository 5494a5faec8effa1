/*
 * Thin factory: each method passes the JSON string straight to the matching status constructor, so
 * empty input gives an object with null code and message, and malformed input puts the parse error
 * in the message instead of throwing.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Builds the status objects from the JSON payload a status message carries. */
public class StatusParser {
    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }
}
