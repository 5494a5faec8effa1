package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.command.ControlCommand;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.NameListCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.NotificationMessageCommand;
import com.vivo.push.command.ComponentStateCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.ResultCommand;
import com.vivo.push.command.RetryCommand;
import com.vivo.push.command.SettingsCommand;
import com.vivo.push.command.StatusCommand;
import com.vivo.push.command.PlainReceivedCommand;
import com.vivo.push.command.StringCommand;
import com.vivo.push.command.StringListsCommand;
import com.vivo.push.command.TextCommand;
import com.vivo.push.command.TimedCommand;
import com.vivo.push.command.TransparentMessageCommand;

/**
 * A command between the app and the push service. Subclasses write their fields into a
 * {@link PushMessage} ({@link #encode}) and read them back ({@link #decode}); the code and the
 * package name travel with them.
 */
public abstract class PushCommand {
    public static final String KEY_COMMAND = "command";
    public static final String KEY_PACKAGE = "client_pkgname";
    public static final String KEY_METHOD = "method";

    private int command = -1;
    private String packageName;

    public PushCommand(int command) {
        if (command < 0) {
            throw new IllegalArgumentException("PushCommand: the command must be >= 0");
        }
        this.command = command;
    }

    public final int getCommand() { return command; }

    public final String getPackageName() { return packageName; }

    public final void setPackageName(String packageName) { this.packageName = packageName; }

    protected abstract void encode(PushMessage message);

    protected abstract void decode(PushMessage message);

    /** Whether the receiver answers this command (a result command does). */
    public boolean isNeedResponse() { return false; }

    /** Whether the command goes to the push service (codes from 2000 up) rather than to an app's receiver. */
    public boolean isServiceTarget() { return command >= 2000; }

    /** Writes code, package and fields into the message. */
    public final void fillMessage(PushMessage message) {
        message.putInt(KEY_COMMAND, command);
        message.putString(KEY_PACKAGE, packageName);
        encode(message);
    }

    /** Writes code, package and fields into the intent's extras. */
    public final void fillIntent(Intent intent) {
        Bundle bundle = new Bundle();
        fillMessage(new PushMessage(packageName, null, bundle));
        intent.putExtras(bundle);
        intent.putExtra(KEY_METHOD, command);
    }

    /** As {@link #fillIntent}, for the push service's own intent. */
    public final void fillServiceIntent(Intent intent) {
        fillIntent(intent);
    }

    /** Reads code, package and fields back from a message. */
    public final void readFrom(PushMessage message) {
        String pkg = message.getString(KEY_PACKAGE);
        if (pkg != null) packageName = pkg;
        decode(message);
    }

    /** Decodes an incoming intent into its command, or null if the code is unknown. */
    public static PushCommand fromIntent(Intent intent) {
        if (intent == null) return null;
        Bundle extras = intent.getExtras();
        if (extras == null) return null;
        int code = extras.getInt(KEY_COMMAND, extras.getInt(KEY_METHOD, -1));
        PushCommand cmd = create(code);
        if (cmd != null) cmd.readFrom(new PushMessage(extras));
        return cmd;
    }

    /** The command class for an incoming code. */
    public static PushCommand create(int code) {
        switch (code) {
            case 3: return new TransparentMessageCommand();
            case 4: return new NotificationItemCommand();
            case 5: return new NotificationMessageCommand();
            case 6: return new PlainReceivedCommand();
            case 7: return new SettingsCommand();
            case 8: return new NameListCommand();
            case 9: return new ControlCommand();
            case 10: case 11: return new StringListsCommand(code);
            case 12: return new ComponentStateCommand();
            case 20: return new TimedCommand();
            case 101: return new StatusCommand();
            case 2001: return new PingCommand();
            case 2008: return new StringCommand();
            case 2011: return new ResultCommand();
            case 2012: return new MapCommand();
            case 2013: return new TextCommand();
            case 2016: return new RetryCommand();
            default: return null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + command + ")";
    }
}
