/*
 * Background thread that writes one crash to disk twice: the full trace through
 * CrashHandler.saveCrashLog into the upload file, and the message plus the bare stack frames into
 * a new crash-<millis>.log file.
 */
package com.talsatra.market.account;

import android.os.Looper;

import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

final class CrashLogWriter extends Thread {
	final Throwable throwable;
	final String message;
	final CrashHandler owner;
	final StackTraceElement[] stackTrace;
	CrashLogWriter(CrashHandler handler, Throwable tr, String msg, StackTraceElement[] stackTraces){
		owner = handler;
		throwable = tr;
		message = msg;
		stackTrace = stackTraces;
	}
	@Override
	public final void run() {
        // prepare() gives this thread a Looper, and the loop() at the end runs it with no quit
        // call here, so run() does not return and CrashHandler's join ends on its timeout.
        Looper.prepare();
        //保存完整堆栈到待上传的日志文件
        CrashHandler.saveCrashLog(throwable);

        //另存一份带时间戳的日志文件
        String now = System.currentTimeMillis() + "";
        String fileName = "crash-" + now + ".log";
        File file = new File(StoragePaths.crashLogDir, fileName);
        if (!file.getParentFile().isDirectory()) {
            file.getParentFile().mkdirs();
        }
        try {
            // Frames are written back to back with no line breaks; any I/O error is swallowed so
            // the crash path goes on.
            FileOutputStream fouts = new FileOutputStream(file, true);
            if (null != message) {
                fouts.write(message.getBytes());
            }
            if (null != stackTrace) {
                for (int i = 0; i < stackTrace.length; ++i) {
                    fouts.write(stackTrace[i].toString().getBytes());
                }
            }
            fouts.flush();
            fouts.close();

        } catch (Exception e) {
        }
        Looper.loop();
    
	}
	
}
