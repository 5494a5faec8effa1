/*
 * Builds a confirm/cancel AlertDialog whose text is a string resource formatted with the stored
 * message. The message starts as a resource string looked up in the constructor and can be
 * replaced through setMessage before the dialog is created. The two buttons forward to onConfirm
 * and onCancel.
 */
package com.huawei.hms.availableupdate;

import android.app.AlertDialog;
import android.content.DialogInterface;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateDialog extends AbstractDialog {
    public String message;

    public UpdateDialog() {
        this.message = ResourceLoaderUtil.getString(StringDecoder._se_v1("").intern());
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    @Override
    public AlertDialog onCreateDialog() {
        int msgId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        int okId = ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern());
        // Relies on getActivity() being non-null at creation time; the theme comes from
        // getDialogTheme.
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity(), getDialogTheme());
        // getString(id, message) fills the resource's format argument with message.
        ab.setMessage(getActivity().getString(msgId, this.message));
        ab.setPositiveButton(okId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateDialog.this.onConfirm();
            }
        });
        ab.setNegativeButton(ResourceLoaderUtil.getStringId(StringDecoder._se_v1("").intern()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UpdateDialog.this.onCancel();
            }
        });
        return ab.create();
    }
}
