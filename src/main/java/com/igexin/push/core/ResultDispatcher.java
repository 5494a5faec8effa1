/*
 * Packs each client result into a Bundle that carries an int code under KEY_ACTION plus optional
 * values, then starts the app's own service, found as the subclass of GTIntentService that
 * AppContextHolder.findDeclaredService reports for the context. The status methods funnel through
 * the private dispatch(int, ...), while the alias and command methods build their own bundles; all
 * of them end in dispatchBundle. dispatchBundle returns false when there is no context, no
 * declared service, or startService throws or returns null. None of the public callers here look
 * at that boolean, so a result the app never receives is dropped without a trace.
 */
package com.igexin.push.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushReceiver;

/**
 * Hands the client's results to the app: each one is a bundle (an action code and its values) that starts
 * the app's {@link GTIntentService} subclass declared in its manifest.
 */
public final class ResultDispatcher {

    public static final String KEY_ACTION = "action";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_CODE = "code";
    public static final String KEY_ALIAS = "alias";
    public static final String KEY_SN = "sn";

    /**
     * Each bundle carries exactly one of these codes under KEY_ACTION, which tells the app's
     * service how to read the remaining keys.
     */
    public static final int ACTION_SERVICE_STARTED = 10001;
    public static final int ACTION_SERVICE_STOPPED = 10002;
    public static final int ACTION_LOGOUT = 10003;
    public static final int ACTION_REQUEST_FAILED = 10004;
    public static final int ACTION_UPLOAD_FAILED = 10005;
    public static final int ACTION_BIND_ALIAS = 10007;
    public static final int ACTION_UNBIND_ALIAS = 10008;
    public static final int ACTION_BOUND_REQUEST_FAILED = 10009;
    public static final int ACTION_COMMAND = 10011;

    private static final ResultDispatcher INSTANCE = new ResultDispatcher();

    public static ResultDispatcher getInstance() {
        return INSTANCE;
    }

    /** The broadcast that reports a message's feedback to the app's own receiver. */
    public static Intent createIntent() {
        return new Intent(PushConfig.context, PushReceiver.class);
    }

    /** Starts the app's intent service with the bundle; false when the app declares none. */
    public final boolean dispatchBundle(Bundle extras) {
        Context context = PushConfig.context;
        if (context == null) {
            return false;
        }
        // The service is looked up again on every dispatch, not cached, so each result pays for
        // the lookup.
        ComponentName service = findIntentService(context);
        if (service == null) {
            return false;
        }
        // Setting the component makes the intent explicit, so only the app's own service is
        // started, and the given extras are copied onto it.
        Intent intent = new Intent().setComponent(service).putExtras(extras);
        try {
            // startService returns null when no service matches, and it can throw, for example
            // under background-start limits; both cases become false.
            return context.startService(intent) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static ComponentName findIntentService(Context context) {
        Class<?> service = AppContextHolder.findDeclaredService(context, GTIntentService.class);
        return service == null ? null : new ComponentName(context.getPackageName(), service.getName());
    }

    /**
     * Null values are left out rather than stored as null, so the app sees missing keys. For
     * example, onServiceStarted yields a bundle holding only action=10001.
     */
    private boolean dispatch(int action, String messageId, String code) {
        Bundle extras = new Bundle();
        extras.putInt(KEY_ACTION, action);
        if (messageId != null) {
            extras.putString(KEY_MESSAGE_ID, messageId);
        }
        if (code != null) {
            extras.putString(KEY_CODE, code);
        }
        return dispatchBundle(extras);
    }

    public final void onServiceStarted() {
        dispatch(ACTION_SERVICE_STARTED, null, null);
    }

    public final void onServiceStopped() {
        dispatch(ACTION_SERVICE_STOPPED, null, null);
    }

    public final void onLogout() {
        dispatch(ACTION_LOGOUT, null, null);
    }

    public final void onRequestFailed(String messageId, String code) {
        dispatch(ACTION_REQUEST_FAILED, messageId, code);
    }

    public final void onUploadFailed(String messageId, String code) {
        dispatch(ACTION_UPLOAD_FAILED, messageId, code);
    }

    public final void onBoundRequestFailed(String messageId, String code) {
        dispatch(ACTION_BOUND_REQUEST_FAILED, messageId, code);
    }

    /** The server's answer to a bind-alias request: its serial number and result code. */
    public final void bindAlias(String sn, String code) {
        // Alias answers carry KEY_SN in place of a message id, and sn and code are put even when
        // null.
        Bundle extras = new Bundle();
        extras.putInt(KEY_ACTION, ACTION_BIND_ALIAS);
        extras.putString(KEY_SN, sn);
        extras.putString(KEY_CODE, code);
        dispatchBundle(extras);
    }

    public final void unbindAlias(String sn, String code) {
        Bundle extras = new Bundle();
        extras.putInt(KEY_ACTION, ACTION_UNBIND_ALIAS);
        extras.putString(KEY_SN, sn);
        extras.putString(KEY_CODE, code);
        dispatchBundle(extras);
    }

    /** A command for the app (what to do, when, how and the command itself). */
    public final void dispatch(String what, String when, String how, String cmd) {
        // The command's four values go under plain literal keys, not under the KEY_ constants
        // above.
        Bundle extras = new Bundle();
        extras.putInt(KEY_ACTION, ACTION_COMMAND);
        extras.putString("what", what);
        extras.putString("when", when);
        extras.putString("how", how);
        extras.putString("cmd", cmd);
        dispatchBundle(extras);
    }
}
