/*
 * Robolectric tests that a logger writes its file only after a config file turns the named
 * property on. They also check that the config log controller, once loaded, lets only some
 * priority groups through and forwards them with the flag removed.
 */
package com.getui.gtc.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.controller.ConfigLogController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    // the log file and its config file are named by hidden strings, all empty: the package name in these places
    private static File logFile(Context context) {
        return new File(GtcProvider.getSdcardPath(), context.getPackageName());
    }

    @Test
    public void fileLogIsWrittenOnlyWhenTheConfigEnablesIt() throws Exception {
        // Set up before any logger is built, since the expected log file path is read from
        // GtcProvider.
        Robolectric.setupContentProvider(GtcProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        Logger off = new Logger(context);
        off.setFileEnableProperty("gtc.log");
        off.e("not kept");
        // With no config file enabling gtc.log, logging an error leaves no log file behind.
        assertFalse(logFile(context).exists());

        // The config line is written to the files dir path joined directly to the package name,
        // with no separator.
        Files.write(new File(context.getFilesDir().getAbsolutePath() + context.getPackageName()).toPath(),
                "gtc.log=true\n".getBytes(StandardCharsets.UTF_8));
        Logger on = new Logger(context);
        on.setFileEnableProperty("gtc.log");
        on.e("kept");
        assertTrue(logFile(context).exists());
    }

    @Test
    public void controllerKeepsOnlyItsFlagGroupsAndStripsTheFlag() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        Files.write(new File(context.getFilesDir().getAbsolutePath() + context.getPackageName()).toPath(),
                "gtc.log=true\n".getBytes(StandardCharsets.UTF_8));
        List<Integer> priorities = new ArrayList<>();
        ConfigLogController controller = new ConfigLogController(context, (priority, tag, msg, tr) -> priorities.add(priority));
        // Before loadConfig runs, nothing is loggable, not even a priority that is accepted
        // afterwards.
        assertFalse(controller.isLoggable(0x26, "t"));
        controller.loadConfig("gtc.log");
        assertTrue(controller.isLoggable(0x26, "t"));
        assertTrue(controller.isLoggable(0x05, "t"));
        assertFalse(controller.isLoggable(0x16, "t"));
        controller.log(0x26, "t", "m", null);
        controller.log(0x05, "t", "m", null);
        // Only the two loggable calls reach the callback, with priorities 6 and 5, the low hex
        // digits of 0x26 and 0x05.
        assertEquals(List.of(6, 5), priorities);
    }
}
