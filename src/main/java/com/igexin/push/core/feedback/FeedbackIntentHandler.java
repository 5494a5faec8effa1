/*
 * Checks an incoming intent for two string extras and turns it into a message-action report only
 * when one equals this app's package name and the other equals a configured expected value. On a
 * match it overwrites the second extra with a feedback value and passes the intent to the
 * permission checker. It then copies four id extras into a task bean and reports an action id plus
 * a payload string through FeedbackImpl. The static handler needs no instance, so it does not
 * depend on the singleton accessor.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushPermissionChecker;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

/**
 * Reports the message action carried by an intent addressed to this app through {@link FeedbackImpl}.
 */
public class FeedbackIntentHandler {

    private static final String emptyValue = "";
    private static FeedbackIntentHandler instance;

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each creating an
     * instance.
     */
    public static FeedbackIntentHandler getInstance() {
        if (instance == null) {
            synchronized (FeedbackIntentHandler.class) {
                if (instance == null) {
                    instance = new FeedbackIntentHandler();
                }
            }
        }
        return instance;
    }

    public static void handleFeedbackIntent(Intent intent) {
        String actionValue = intent.getStringExtra(StringDecoder.decode(emptyValue).intern());
        String actionKey = StringDecoder.decode(emptyValue).intern();
        String keyValue = intent.getStringExtra(actionKey);

        // A missing extra ends handling silently, as do the two mismatches below, so nothing is
        // reported for intents aimed at another package or carrying another value.
        if (actionValue == null || keyValue == null) {
            return;
        }
        if (!actionValue.equals(PushConfig.context.getPackageName())) {
            return;
        }
        if (!keyValue.equals(PushConfig.expectedValue)) {
            return;
        }

        // The matched extra is overwritten before the permission check, so the checker sees the
        // feedback value rather than the expected one.
        intent.putExtra(actionKey, PushConfig.feedbackValue);
        PushPermissionChecker.getInstance().check(intent);

        PushTaskBean taskBean = new PushTaskBean();
        taskBean.setAppid(intent.getStringExtra(StringDecoder.decode(emptyValue).intern()));
        taskBean.setMessageId(intent.getStringExtra(StringDecoder.decode(emptyValue).intern()));
        taskBean.setTaskId(intent.getStringExtra(StringDecoder.decode(emptyValue).intern()));
        taskBean.setId(intent.getStringExtra(StringDecoder.decode(emptyValue).intern()));

        String cidKey = StringDecoder.decode(emptyValue).intern();
        intent.getStringExtra(cidKey);

        String seqKey = StringDecoder.decode(emptyValue).intern();
        intent.getStringExtra(seqKey);

        try {
            // Action ids are offset from 30010, so an extra of "2" gives 30012. A missing or
            // non-numeric extra makes parseInt throw, which the empty catch swallows, so no report
            // is sent.
            int actionId = 30010 + Integer.parseInt(intent.getStringExtra(StringDecoder.decode(emptyValue).intern()));
            taskBean.setCurrentActionid(actionId);

            // Flag key decides which value to use for the payload
            String payload;
            // The boolean extra chooses which of the two earlier keys is appended to the decoded
            // prefix; when it is absent it defaults to false.
            boolean flag = intent.getBooleanExtra(StringDecoder.decode(emptyValue).intern(), false);
            if (flag) {
                payload = new StringBuilder(StringDecoder.decode(emptyValue).intern())
                        .append(intent.getStringExtra(cidKey))
                        .toString();
            } else {
                payload = new StringBuilder(StringDecoder.decode(emptyValue).intern())
                        .append(intent.getStringExtra(seqKey))
                        .toString();
            }

            FeedbackImpl.getInstance().feedbackMessageAction(
                    taskBean,
                    String.valueOf(actionId),
                    payload
            );
        } catch (Exception unused) {
        }
    }
}
