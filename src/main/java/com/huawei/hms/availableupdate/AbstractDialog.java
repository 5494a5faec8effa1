/*
 * Subclasses build the AlertDialog. This class stores the activity and callback, shows the dialog,
 * and turns confirm or cancel into a dismiss followed by the matching callback. Callers invoke
 * show first. Subclass buttons call onConfirm, while onCancel also runs when the dialog itself is
 * cancelled.
 */
package com.huawei.hms.availableupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Base of the update prompts: shows the dialog built by {@link #onCreateDialog()} and reports confirm/cancel. */
public abstract class AbstractDialog {
    public interface Callback {
        void onConfirm(AbstractDialog dialog);

        void onCancel(AbstractDialog dialog);
    }

    public Activity activity;
    public AlertDialog dialog;
    public Callback callback;

    public abstract AlertDialog onCreateDialog();

    public Activity getActivity() {
        return activity;
    }

    public int getDialogTheme() {
        return android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }

    public void show(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        // The activity and callback are stored even when nothing is shown; with a null or
        // finishing activity, dialog stays unset and show fires no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.dialog = onCreateDialog();
        // Touching outside does not cancel the dialog; a cancel such as the back key still reaches
        // onCancel through the listener below.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                AbstractDialog.this.onCancel();
            }
        });
        this.dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onConfirm() {
        // Dismissing first means the callback runs with the dialog already closed; dismiss does
        // nothing when no dialog was created.
        dismiss();
        if (callback != null) {
            callback.onConfirm(this);
        }
    }

    public void onCancel() {
        dismiss();
        if (callback != null) {
            callback.onCancel(this);
        }
    }
}
