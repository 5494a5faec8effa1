/*
 * Checks that a logger built with a file path and logging on holds lines in memory and creates its
 * log file only once a tenth line is waiting.
 */
package com.igexin.base.api;

import static org.junit.Assert.assertTrue;

import com.igexin.push.core.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void bufferedLinesAreFlushedToTheLogFileOnceTenAreWaiting() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/push.log");
        Logger logger = new Logger.Builder().setPath(file.getAbsolutePath()).enableLog(true).build();
        for (int i = 0; i < 9; i++) {
            logger.log("line " + i);
        }
        // Six seconds with nine lines must still leave no file, so time alone doesn't flush the
        // buffer.
        Thread.sleep(6000);
        assertTrue(!file.exists());

        logger.log("line 9");
        // Up to 70 polls at 100 ms allow about seven seconds for the file to appear after the
        // tenth line.
        for (int i = 0; i < 70 && !file.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(file.exists());
    }
}
