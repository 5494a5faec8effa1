/*
 * Robolectric tests of PushLauncher's two ways of starting the push service. Each test calls the
 * launcher with the application context, takes the next started service intent from the shadow
 * application and checks its target and extras. The expected command codes, 2001 for the ping
 * command and 2013 for the text command, are read back from the PushCommand.KEY_COMMAND extra.
 */
package com.vivo.push.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.vivo.push.PushCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.TextCommand;
import com.vivo.push.crypto.SessionCipherHolder;
import com.vivo.push.util.CodecUtils;
import com.vivo.push.util.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushLauncherTest {

    @Test
    public void sendToPackageStartsTheServiceWithTheCommand() {
        Application app = RuntimeEnvironment.getApplication();
        PushLauncher.sendToPackage(app, PackageUtils.PUSH_SERVICE_PACKAGE, new PingCommand());

        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        // sendToPackage addresses the intent by package only, so getPackage is checked here,
        // unlike the second test.
        assertEquals(PackageUtils.PUSH_SERVICE_PACKAGE, sent.getPackage());
        assertEquals(2001, sent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        // KEY_PACKAGE must carry the sending app's own package name, not the target's.
        assertEquals(app.getPackageName(), sent.getStringExtra(PushCommand.KEY_PACKAGE));
    }

    @Test
    public void startPushServiceAddsTheEncryptedExtras() {
        Application app = RuntimeEnvironment.getApplication();
        PushLauncher.startPushService(app, new TextCommand("ack"), PackageUtils.PUSH_SERVICE_PACKAGE);

        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        // startPushService sets an explicit component, so the target package is read from it.
        assertEquals(PackageUtils.PUSH_SERVICE_PACKAGE, sent.getComponent().getPackageName());
        assertEquals(2013, sent.getIntExtra(PushCommand.KEY_COMMAND, -1));
        // the last extra written is the Base64 of the cipher key
        assertEquals(CodecUtils.encode(SessionCipherHolder.getInstance(app).getCipher().getKey()), sent.getStringExtra(""));
    }
}
