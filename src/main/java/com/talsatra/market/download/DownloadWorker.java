/*
 * Downloads one task over HttpURLConnection into a temporary file, then renames it to the save
 * path. It resumes from the task's finished size by using an HTTP Range header. Other threads
 * steer it through pause, resume, cancel and abort. These set volatile flags that are checked
 * after each buffered read, and a paused worker waits on its own monitor. Progress, suspension,
 * completion, deletion and failure are reported to DownloadManager2. Any exception restarts the
 * whole attempt until the configured retry limit is passed.
 */
package com.talsatra.market.download;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each task uses an independent thread to do task
 */
public final class DownloadWorker implements Runnable {

    private DownloadTask task;
    /**
     * These flags are volatile because other threads write them while run reads them inside its
     * read loop.
     */
    private volatile boolean paused;
    private DownloadManager2 manager;
    private File tempFile;
    private volatile boolean cancelled;
    private volatile boolean stopRequested;
    /**
     * Counts failed attempts and is never reset, so the limit covers the worker's whole life.
     */
    private int retryCount;
    /**
     * Set when run starts. Nothing in this class sets it back to false.
     */
    public boolean running = false;

    DownloadWorker(DownloadManager2 downloadManager, DownloadTask task) {
        this.manager = downloadManager;
        this.task = task;
        this.retryCount = 0;
    }

    /**
     * Only raises the flag. The worker notices it after its current read returns, so the pause can
     * lag by one read.
     */
    final void pause() {
        if (!paused) {
            paused = true;
        }
    }

    /**
     * The notify wakes the wait inside run at once, instead of leaving it to the 500 ms poll. The
     * notify must run under this object's lock.
     */
    final void resume() {
        if (paused) {
            paused = false;
            synchronized (this) {
                notify();
            }
        }
    }

    /**
     * Calls resume so that a paused worker wakes up. After that it leaves the read loop and
     * reports the task as deleted.
     */
    final void cancel() {
        cancelled = true;
        resume();
    }

    /**
     * Calls resume so that a paused worker can reach the stop check. run then closes the streams,
     * resets the task and returns without any manager callback, and the temp file stays on disk.
     */
    final void abort() {
        stopRequested = true;
        resume();
    }

    @Override
    public final void run() {
        running = true;
        // Each pass is one full attempt with a fresh connection and file handle. Only a return
        // ends the loop.
        while (true) {
            HttpURLConnection connection = null;
            InputStream input = null;
            RandomAccessFile output = null;
            try {
                // 已存在的下载文件改回临时文件名，以便续传
                File file = new File(task.getDownloadSavePath());
                // A finished file that already exists is renamed back to the temp name. The bytes
                // already stored can then be reused and appended to.
                if (file.exists()) {
                    file.renameTo(new File(task.getDownloadSavePathTemp()));
                }

                File target = new File(task.getDownloadSavePathTemp());
                // The parent folder must already be a directory or be creatable. Otherwise the
                // attempt fails into the retry path.
                if (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs()) {
                    throw new IOException("cannot create download folder");
                }
                target.exists();
                // 保存下载的临时文件
                tempFile = target;
                output = new RandomAccessFile(target, "rw");
                // Writing continues where the last run stopped. For example, 1048576 finished
                // bytes means writing starts at offset 1 MiB.
                if (task.getDownloadFinishedSize() != 0) {
                    output.seek(task.getDownloadFinishedSize());
                }
                connection = (HttpURLConnection) new URL(task.getDownloadUrl()).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setUseCaches(true);
                if (task.getDownloadFinishedSize() != 0) {
                    // For the same example, this sends "bytes=1048576-" to ask only for the
                    // remaining bytes.
                    connection.setRequestProperty("Range", "bytes=" + task.getDownloadFinishedSize()
                            + "-");
                }
                connection.connect();
                // A 200 reply to a range request means the server is sending the whole body. The
                // file is therefore truncated and the counter restarted, so no bytes are doubled.
                if (task.getDownloadFinishedSize() != 0
                        && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    output.seek(0);
                    output.setLength(0);
                    task.setDownloadFinishedSize(0);
                }
                // Filled in only once. getContentLength returns -1 when the server gives no
                // length, and getDownloadProgress then shows 0.
                if (task.getDownloadTotalSize() == 0) {
                    task.setDownloadTotalSize(connection.getContentLength());
                }
                if (TextUtils.isEmpty(task.getMimeType())) {
                    task.setMimeType(connection.getContentType());
                }
                task.setDownloadStatus(DownloadTask.STATUS_RUNNING);
                // 发送一条任务已经开始的消息
                manager.markRunning(task);
                input = connection.getInputStream();
                // 128 KiB read buffer. Each loop pass handles at most this many bytes.
                byte[] data = new byte[128 * 1024];
                int read;
                long downloadSize = task.getDownloadFinishedSize();
                long timestamp = System.currentTimeMillis();
                long notifySize = 0;
                long timedownloadSize = downloadSize;
                while (!cancelled) {
                    if ((read = input.read(data)) == -1) {
                        break;
                    } else {
                        // The pause check comes after a read. The chunk just read is written once
                        // the worker resumes, so no data is lost.
                        if (paused) {
                            // 发送一条任务已经暂停的消息
                            task.setDownloadFinishedSize(downloadSize);
                            manager.markSuspended(task);
                            while (paused) {
                                synchronized (this) {
                                    wait(500);
                                }
                            }
                        }
                        // Checked after the pause wait, so an abort sent while paused is handled
                        // as soon as the worker wakes.
                        if (stopRequested) {
                            closeQuietly(connection, input, output);
                            task.reset();
                            stopRequested = false;
                            return;
                        }
                        output.write(data, 0, read);
                        downloadSize += read;
                        long intervalDownload = downloadSize - timedownloadSize;
                        long intervalTime = System.currentTimeMillis() - timestamp;
                        // Speed is recomputed once more than a second has passed. For example,
                        // 3145728 bytes over 1500 ms gives 3145728 * 1000 / 1500 = 2097152 bytes
                        // per second.
                        if (intervalTime > 1000) {
                            long downloadSpeed = intervalDownload * 1000L / intervalTime;// 下载速度
                            timestamp = System.currentTimeMillis();
                            boolean shouldNotify = false;
                            // Reports are sent about every second, but shouldNotify is true only
                            // after more than 200 KiB (204800 bytes) since the last flagged
                            // report.
                            if (downloadSize - notifySize > 200 * 1024) {
                                shouldNotify = true;
                                notifySize = downloadSize;
                            }
                            task.setDownloadFinishedSize(downloadSize);
                            task.setDownloadSpeed(downloadSpeed);
                            task.setDownloadStatus(DownloadTask.STATUS_RUNNING);
                            manager.markRunningAndNotify(task, shouldNotify);
                            timedownloadSize = downloadSize;
                        }
                    }
                }
                task.setDownloadFinishedSize(downloadSize);
                // A cancelled task keeps its temp file name and is reported as deleted. The rename
                // and completion time are skipped.
                if (cancelled) {
                    manager.markDeleted(task);
                } else {
                    // 执行结束后，修改最后的下载文件名
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.renameTo(new File(task.getDownloadSavePath()));
                    }
                    // 完成时间
                    task.setCompletedTime(System.currentTimeMillis());
                    manager.markCompleted(task);
                }
                // 关闭连接和流
                closeQuietly(connection, input, output);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                if (output != null) {
                    closeQuietly(connection, input, output);
                }
                // With a limit of 2, the counter goes 0→1→2→3 on the first three failures. The
                // fourth failure sees 3 > 2 and reports the task as failed.
                if (retryCount <= manager.getConfig().getRetryCount()) {
                    retryCount++;
                } else {
                    manager.markFailed(task);
                    return;
                }
            }
        }
    }

    /**
     * The connection and input may be null, but output is closed without a null check, so callers
     * must pass an open file. Each close is tried separately, so one failure does not skip the
     * others.
     */
    private static void closeQuietly(HttpURLConnection connection, InputStream input,
                                     RandomAccessFile output) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
