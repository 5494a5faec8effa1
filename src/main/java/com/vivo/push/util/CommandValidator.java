package com.vivo.push.util;

import android.text.TextUtils;

import com.vivo.push.command.BaseCommand;

/** Checks a client request before it goes to the service: 0 when fine, else an error code. */
public final class CommandValidator {
    public static final int ERROR_NO_PACKAGE = 1002;
    public static final int ERROR_NO_REQUEST_ID = 1003;

    private CommandValidator() {
    }

    public static int validate(BaseCommand command) {
        if (command == null) return ERROR_NO_PACKAGE;
        if (TextUtils.isEmpty(command.getRegId())) return ERROR_NO_REQUEST_ID;
        return 0;
    }
}
