package com.getui.gtc.base.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        Robolectric.setupContentProvider(GtcProvider.class);
        Context context = RuntimeEnvironment.getApplication();
        Logger off = new Logger(context);
        off.setFileEnableProperty("gtc.log");
        off.e("not kept");
        assertFalse(logFile(context).exists());

        Files.write(new File(context.getFilesDir().getAbsolutePath() + context.getPackageName()).toPath(),
                "gtc.log=true\n".getBytes(StandardCharsets.UTF_8));
        Logger on = new Logger(context);
        on.setFileEnableProperty("gtc.log");
        on.e("kept");
        assertTrue(logFile(context).exists());
    }
}
