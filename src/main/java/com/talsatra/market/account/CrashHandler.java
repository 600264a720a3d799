/*
 * Process-wide uncaught-exception hook that records crashes to files and later uploads a filtered
 * excerpt. install() makes the singleton the default handler and keeps the previous one. On a
 * crash, uncaughtException starts a CrashLogWriter thread, which calls saveCrashLog, and then
 * passes the crash on to the previous handler or ends the process. On a later call,
 * uploadCrashLogs reads the upload file that saveCrashLog wrote, deletes it and queues a
 * CrashUploadRequest.
 */
package com.talsatra.market.account;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.talsatra.market.j.cache.RequestManager;
import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default before install(); crashes are forwarded to it so that any
     * earlier crash handling still runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    /**
     * Guards install() so a second call cannot capture this object as its own previous handler,
     * which would make every crash recurse into itself.
     */
    private boolean installed = false;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    public final void install() {
        if (!installed) {
            installed = true;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // The log is written on a separate thread; the crash handling waits up to 3 s for it.
        if (ex != null) {
            StackTraceElement[] stackTraceElements = ex.getStackTrace();
            String message = ex.getMessage();
            Thread logWriter = new CrashLogWriter(this, ex, message, stackTraceElements);
            logWriter.start();
            try {
                logWriter.join(3000);
            } catch (InterruptedException e) {
            }
        }
        // With no previous handler, waits 3 s more and ends the process itself; exit code 10
        // applies only if killProcess has not already ended it.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    public final void uploadCrashLogs(final Context mContext) {
        // nextInt(6) yields 0 to 5 and only 1 continues, so about one call in six reads and
        // uploads the log; on the other calls the file stays for a later call.
        Random rand = new Random();
        int ran = rand.nextInt(6);
        if (ran != 1) {
            return;
        }
    	final File file = new File(StoragePaths.crashLogDir + StoragePaths.crashUploadFileName );
		StringBuilder newLog = new StringBuilder();
		String content = null;
		if(file.exists()){
			InputStreamReader read = null;
			BufferedReader reader = null;
			String line;
			try {
				read = new InputStreamReader(new FileInputStream(file), "utf-8");
				reader = new BufferedReader(read);
				while ((line = reader.readLine()) != null) {
					// Keeps only non-empty lines containing one of four fixed substrings; they are
					// appended with no separator, so the uploaded text is one long string.
					if(!TextUtils.isEmpty(line) && (line.contains("talsatra") || line.contains("xckevin") ||
							line.contains("betterman") || line.contains("com.green"))){
						newLog.append(line);
					}
				}
				content = newLog.toString();
			} catch (FileNotFoundException e) {
				TraceUtil.logFallback();
			} catch (IOException e) {
				TraceUtil.logFallback();
			} finally{
				try {
					if(reader != null){
						reader.close();
					}
					if(read != null){
						read.close();
					}
				} catch (IOException e) {
					TraceUtil.logFallback();
				}
			}
		}
        //删除错误日志文件
        file.delete();
		// The file is deleted before this check, even if reading failed, so a missing, unreadable
		// or unmatched log leaves content null or empty and nothing is sent.
		if(TextUtils.isEmpty(content)){
			return;
		}
    	// Channel id and version name travel as the p3 and version query parameters, while the log
    	// text goes as the msg parameter of CrashUploadRequest.
    	String url = "http://ads.example/" + "collCrash";
    	String channel = "?p3=" + AppInfo.getChannelId(mContext);
    	String version = "&version=" + AppInfo.getVersionName(mContext);
    	url += channel + version;
    	TraceUtil.logStop();
    	CrashUploadRequest request = new CrashUploadRequest(this, url, new UploadSuccessListener(this),
			new UploadErrorListener(this), content);
        RequestManager.getInstance(mContext).add(request);
        return;
    }

    /**
     * 保存错误信息到文件中
     * 
     * @param ex
     * @return 返回文件名称,便于将文件传送到服务器
     */
    static String saveCrashLog(Throwable ex) {
        // Renders the throwable and then each cause in turn with printStackTrace into one string.
        StringBuffer sb = new StringBuffer();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        String fileName = null;
        try {
            fileName = StoragePaths.crashUploadFileName;
            // fileName is set before the mount check, so it is returned whenever no exception
            // occurs, even when storage is unmounted and nothing is written; a failed write
            // returns null. The stream overwrites, so the file holds only the latest crash.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = StoragePaths.crashLogDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {
            fileName = null;
        }
        return fileName;
    }
}
