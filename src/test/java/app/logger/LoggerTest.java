/*
 * Checks that Logger prints to logcat with the caller's file, line and method, and appends records
 * to daily files in the external cache dir under logger/. There is one file per level and one per
 * listed tag. The file checks poll through Host.until for up to 5000 ms, since a record may reach
 * its file after the call returns.
 */
package app.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.ss.unblock.secure.proxy.vpn.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * getExternalCacheDir, used by file, depends on external storage being reported as mounted.
     */
    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The name is the level or tag, then the day as yyyyMMdd, then .log; a run that crosses
     * midnight can look in the wrong day's file.
     */
    private static File file(String name) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return new File(Host.app().getExternalCacheDir(), "logger/" + name + day + ".log");
    }

    /**
     * A missing file reads as empty, so the polling predicates keep waiting instead of throwing.
     */
    private static String read(String name) {
        try {
            File file = file(name);
            return file.exists() ? Files.readString(file.toPath()) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void debugIsPrintedWithItsCallerAndWrittenToItsFiles() {
        // nanoTime makes the message unique, so records left in the day's files by earlier runs
        // cannot pass the checks.
        String message = "job28 " + System.nanoTime();
        Logger.debug("DataCenter", message);
        ShadowLog.LogItem printed = ShadowLog.getLogsForTag("DataCenter").get(ShadowLog.getLogsForTag("DataCenter").size() - 1);
        assertEquals(Log.DEBUG, printed.type);
        // The expected form is [LoggerTest.java | line | method]: message; the caller named is the
        // test, so Logger must skip its own stack frames.
        assertTrue(printed.msg, printed.msg.matches("\\[LoggerTest\\.java \\| \\d+ \\| debugIsPrintedWithItsCallerAndWrittenToItsFiles]: " + message));
        assertTrue(Host.until(() -> read("DataCenter").contains("][DataCenter] [" + message + "]"), 5000));
        assertTrue(read("DEBUG").contains(message));
    }

    @Test
    public void eachRecordLandsInTheLevelFilesUpToItsLevelAndInItsListedTagFile() {
        String id = " " + System.nanoTime();
        Logger.debug("Other", "d" + id);
        Logger.warn("Other", "w" + id);
        Logger.error("ADCenter", "e" + id, new IllegalStateException("boom"));
        assertTrue(Host.until(() -> read("ADCenter").contains("e" + id), 5000));
        assertTrue(read("ADCenter").contains("IllegalStateException: boom"));
        String debug = read("DEBUG");
        String warning = read("WARNING");
        String error = read("ERROR");
        assertTrue(debug.contains("d" + id) && debug.contains("w" + id) && debug.contains("e" + id));
        assertTrue(!warning.contains("d" + id) && warning.contains("w" + id) && warning.contains("e" + id));
        assertTrue(!error.contains("d" + id) && !error.contains("w" + id) && error.contains("e" + id));
        assertFalse(read("INFO").contains(id) || file("Other").exists());
    }
}
