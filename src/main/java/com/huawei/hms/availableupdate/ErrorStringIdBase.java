/*
 * The message string id comes from getMessageId, which defaults to getErrorStringId; a non-null
 * detail fills the string's format argument.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;

import com.huawei.hms.utils.ResourceLoaderUtil;

/** A one-button prompt whose message is a string resource; subclasses name the error or message string. */
public abstract class ErrorStringIdBase extends AbstractDialog {
    public final String detail;

    public ErrorStringIdBase(String detail) {
        this.detail = detail;
    }

    public int getErrorStringId() {
        return 0;
    }

    public int getMessageId() {
        return getErrorStringId();
    }

    public int getPositiveButtonId() {
        return android.R.string.ok;
    }

    @Override
    public AlertDialog onCreateDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity(), getDialogTheme());
        int id = getMessageId();
        // An id of 0, the default, leaves the dialog without a message.
        if (id != 0) {
            ab.setMessage(detail == null ? getActivity().getString(id) : getActivity().getString(id, detail));
        }
        // The single button only calls onConfirm, which dismisses the dialog and notifies the
        // callback.
        ab.setPositiveButton(getPositiveButtonId(), (d, which) -> onConfirm());
        return ab.create();
    }
}
