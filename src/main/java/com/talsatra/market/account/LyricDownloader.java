/*
 * Loads a song's lyric from its cached file or by downloading it, and reports the outcome through
 * a LyricCallback. loadLyric picks the path. A missing bean or lyric URL reports null at once. A
 * non-empty cached file is parsed by a LyricLoadRunnable on ThrottledRunnable. Anything else
 * starts a MusicLoadTask on the shared AsyncTask pool. downloadLyric does the network work for
 * that task and checks it for cancellation between reads.
 */
package com.talsatra.market.account;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class LyricDownloader {
    private final int bufferSize = 4096;

    private LyricDownloader() {
    }

    /**
     * This is double-checked locking. The volatile field lets the unlocked first read see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static LyricDownloader getInstance() {
        if (instance == null) {
            synchronized (LyricDownloader.class) {
                if (instance == null) {
                    instance = new LyricDownloader();
                }
            }
        }
        return instance;
    }

    public final void loadLyric(MusicBean bean, LyricCallback callback) {
        String filePath;
        // A cached file counts only if its path is set, the file exists and it holds at least one
        // byte, so an empty leftover file is downloaded again.
        boolean valid = false;
        if (bean != null && !TextUtils.isEmpty(bean.getLyricPath())) {
            filePath = bean.getLyricFilePath();
            if (TextUtils.isEmpty(filePath)) {
                valid = false;
            } else {
                File file = new File(filePath);
                valid = file.exists() && file.length() > 0L;
            }
            if (valid) {
                ThrottledRunnable.execute(new LyricLoadRunnable(this, bean, callback), false);
            } else {
                new MusicLoadTask(this, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bean);
            }
            return;
        }
        // With a null bean or an empty lyric URL, the callback runs on the caller's thread with
        // null.
        callback.onResult(null);
    }

    // Downloads the lyric into a uniquely named temporary file, trying up to three times,
    // then moves it to the bean's lyric file path and reports the parsed lyric.
    static String downloadLyric(MusicBean bean, MusicLoadTask task, LyricCallback callback) {
        if (bean != null && !TextUtils.isEmpty(bean.getLyricFilePath()) && !TextUtils.isEmpty(bean.getLyricPath())) {
            // The temp name starts from the URL's hash code. For example, a hash of 123 gives
            // 123.tmp, and while a name is taken, random suffixes such as 123_-45.tmp are tried.
            String baseName = String.valueOf(bean.getLyricPath().hashCode());
            File tmpFile = new File(StoragePaths.lyricCacheDir, baseName + ".tmp");
            Random random = new Random();
            int suffix = random.nextInt();
            while (tmpFile.exists()) {
                tmpFile = new File(StoragePaths.lyricCacheDir, baseName + "_" + suffix + ".tmp");
                suffix = random.nextInt();
            }
            String tmpPath = tmpFile.getAbsolutePath();
            int attempts = 3;
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            // attempts-- > 0 runs the body for 3, 2 and 1, which makes three tries. Success,
            // cancellation or too little space return from the loop at once.
            while (attempts-- > 0) {
                try {
                    // The folder and the empty temp file are made again on each try, because the
                    // finally block deletes the temp file after every attempt.
                    File dir = new File(StoragePaths.lyricCacheDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(tmpPath);
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                        }
                    }
                    connection = (HttpURLConnection) new URL(bean.getLyricPath()).openConnection();
                    connection.connect();
                    // onStart fires once for every attempt that gets a connection.
                    callback.onStart();
                    input = connection.getInputStream();
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    // HttpURLConnection gives -1 when the length is unknown, which lets the space
                    // check pass for any non-negative space figure.
                    long contentLength = connection.getContentLength();
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    if (CommonUtils.getAvailableSpace(file) < contentLength) {
                        callback.onResult(null);
                        return null;
                    }
                    while (true) {
                        // Cancellation is checked before each 4096-byte read, so a cancelled task
                        // stops within one buffer and reports null.
                        if (task.isCancelled()) {
                            callback.onResult(null);
                            return null;
                        }
                        int read = input.read(buffer, 0, 4096);
                        if (read == -1) {
                            String lyricFilePath = bean.getLyricFilePath();
                            // The finished temp file is renamed onto the lyric file path, and that
                            // path is what gets parsed and returned.
                            file.renameTo(new File(lyricFilePath));
                            callback.onResult(CommonUtils.parseLyric(lyricFilePath));
                            return lyricFilePath;
                        }
                        output.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    // Any failure, such as a bad URL or a connection error, reports null, and the
                    // loop tries again while attempts remain, so the callback can see null more
                    // than once.
                    callback.onResult(null);
                } finally {
                    // The finally block runs on every exit, including the returns. The closes
                    // swallow errors such as a stream that was never opened, and the temp file is
                    // deleted if the rename did not move it.
                    try {
                        output.close();
                    } catch (Exception e) {
                    }
                    try {
                        input.close();
                    } catch (Exception e) {
                    }
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                    }
                    File file = new File(tmpPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            // All three attempts failed.
            return null;
        }
        callback.onResult(null);
        // Bad input returns an empty string, unlike the null of a failed download or the path
        // returned on success.
        return "";
    }

    private static volatile LyricDownloader instance;
}
