/*
 * Checks in two phases that a crash is logged and later uploaded. An uncaught exception passed to
 * CrashHandler must reach the chained handler and leave a non-empty crash log file. Calling
 * uploadCrashLogs until that file is gone must then send exactly one /collCrash request. Its msg
 * must contain a stack frame of this test method.
 */
package com.talsatra.market.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = MarketApplication.class)
public class CrashHandlerTest {
    @Rule
    public MarketServerRule server = new MarketServerRule();

    /** An uncaught exception leaves the crash log; a later start uploads its app lines and removes it. */
    @Test
    public void crashLogIsUploadedAtALaterStart() throws Exception {
        // External storage is reported as mounted, since the crash log path is a file under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CrashHandler handler = CrashHandler.getInstance();
        // The handler chains to the platform's one, which on a phone ends the process.
        final List<Throwable> chained = new ArrayList<Throwable>();
        // The private chained handler is swapped for one that records the throwable, so the test
        // can count the chain call.
        Field previous = CrashHandler.class.getDeclaredField("defaultHandler");
        previous.setAccessible(true);
        previous.set(handler, new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                chained.add(e);
            }
        });
        final File log = new File(StoragePaths.crashLogDir + StoragePaths.crashUploadFileName);
        // A log left by an earlier run is removed so the length check below only sees this crash.
        log.delete();

        // The handler is called directly on the test thread, so nothing is actually thrown.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, chained.size());
        // The log may be written after the call returns, so the test waits until the file has
        // content.
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return log.length() > 0;
            }
        });

        while (log.exists()) { // MainActivity's start uploads on one start in six
            handler.uploadCrashLogs(RuntimeEnvironment.getApplication());
        }
        // Waits for the upload, which may run in the background, and checks that exactly one
        // request arrived.
        MarketServerRule.await(new Callable<Boolean>() {
            public Boolean call() {
                return server.received("/collCrash").size() == 1;
            }
        });
        String msg = server.received("/collCrash").get(0).get("msg");
        // The frame of this method proves the uploaded message carries the crash's stack lines.
        // The message is also the failure text, so a failed check shows what was sent.
        assertTrue(msg, msg.contains("at com.talsatra.market.account.CrashHandlerTest.crashLogIsUploadedAtALaterStart"));
    }
}
