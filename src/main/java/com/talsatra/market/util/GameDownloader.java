/*
 * Installs a packaged game from a local zip. start checks the bean and schedules DownloadStarter,
 * which fills the bean from the zip's manifest.xml via parseManifest, checks free space, and then
 * either calls download or has the handler show a low-space dialog. download walks the zip
 * entries, writes the APK entry to its own folder and data entries under external storage, and
 * reports progress and outcome as messages to a DownloadHandler on the main looper. The handler's
 * dialogs call back into onClick, whose negative button restarts download with the game the
 * handler stored. The cancelled flag is polled during extraction, and failed decides whether
 * success is reported.
 */
package com.talsatra.market.util;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.talsatra.market.bean.BGameBean;
import com.talsatra.market.db.GameRecordHelper;
import com.talsatra.market.dialog.AppDialog;
import com.talsatra.market.executor.ThrottledRunnable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

public final class GameDownloader implements DialogInterface.OnClickListener {

    Context context;
    String gameName;
    BGameBean game;
    Handler handler;
    DownloadListener2 listener = null;
    /**
     * Read during extraction before each zip entry and each 1 KB buffer; once true, extraction
     * stops and failed is set.
     */
    volatile boolean cancelled;
    /**
     * Set on cancellation or on any exception in download; when still false at the end, the
     * success message (what 4) is sent.
     */
    boolean failed;

    private GameDownloader() {
    }

    public static GameDownloader create() {
        return new GameDownloader();
    }

    public final boolean start(final Context context, final Service service, final BGameBean game,
                         final String gameName) {
        // Both the zip path and the file UID must be set, otherwise nothing is scheduled; the
        // method returns false on both paths, so its result tells the caller nothing.
        if (TextUtils.isEmpty(game.getZipPath()) || TextUtils.isEmpty(game.getFileUID())) {
            return false;
        }
        // Clears any game from a previous run; the handler sets it again only when it shows a
        // low-space dialog.
        this.game = null;
        this.gameName = gameName;
        this.context = context;
        // The handler is bound to the main looper so its dialogs and toasts run there, while the
        // zip work runs inside DownloadStarter as scheduled by ThrottledRunnable.
        this.handler = new DownloadHandler(this, context.getMainLooper(), service, context, game);
        ThrottledRunnable
                .execute(new DownloadStarter(this, game, context),
                        true);

        return false;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only AppDialog instances, as created by SdFullDialogBuilder in the low-space cases, are
        // acted on; other dialogs using this listener are ignored.
        if (!(dialog instanceof AppDialog)) {
            return;
        }
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                CommonUtils.openAppUpdate(context);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // The negative button (labelled ignore) retries extraction despite the space
                // warning, using the game the handler stored.
                ThrottledRunnable
                        .execute(new DownloadRetryTask(this),
                                true);
                break;
        }
    }

    /**
     * Extracts the game package. Handler messages: 1 started, 2 progress (arg1 percent),
     * 3 finished, 4 succeeded (obj = game), 5 failed (arg1: 1 no space, 2 unknown, 3 size mismatch).
     */
    static void download(GameDownloader downloader, BGameBean game, Context context, Handler handler) {
        // Sends start, then an initial progress of 1 before any bytes are written.
        handler.sendEmptyMessage(1);
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = 1;
        handler.sendMessage(message);
        // Holds the last percent sent; a new message goes out only when 99 * bytes / size + 1
        // differs from it. Example: with size 1000, after 505 bytes 99 * 505 / 1000 = 49, so
        // progress becomes 50.
        int progress = 1;
        ZipFile zipFile = null;
        BufferedOutputStream bufferedOutputStream = null;
        InputStream inputStream = null;
        // Fixed destination of the APK entry, which is also the path DownloadHandler later
        // installs from.
        String files = StoragePaths.bgameDir + File.separator + game.getMoboPackage() + ".apk";
        try {
            zipFile = new ZipFile(game.getZipPath());
            Enumeration enumeration = zipFile.entries();
            // Counts bytes written plus the lengths of files already present with the right size;
            // the progress formula divides this by the bean's total size.
            long compressedRead = 0;
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                if (downloader.cancelled) {
                    downloader.failed = true;
                    break;
                }
                String name = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // Directory and data entries resolve under externalStorage; isInsideDir
                    // compares canonical paths, so an entry whose name (for example with ..) lands
                    // outside that folder is skipped.
                    File dir = new File(StoragePaths.externalStorage + File.separator + name);
                    if (!isInsideDir(new File(StoragePaths.externalStorage + File.separator), dir)) {
                        continue;
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else if (!TextUtils.isEmpty(game.getDataPath()) && !name.startsWith(game.getDataPath())) {
                    if (!TextUtils.equals(name, game.getApkPath())) {
                        continue;
                    }
                    if (name.contains(game.getPkg())) {
                        // Keeps the entry path up to and including the package name and saves the
                        // record; for example, a/com.x.game/b.apk with package com.x.game gives
                        // a/com.x.game.
                        game.setSdDataPath(name.substring(0, name.indexOf(game.getPkg()) + game.getPkg().length()));
                        GameRecordHelper.saveRecord(context, game);
                    }
                    File dir = new File(StoragePaths.bgameDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(files);
                    if (file.exists()) {
                        // A file already there with the entry's uncompressed length is treated as
                        // done and only counted, which lets a rerun resume; a file of any other
                        // length is deleted and rewritten.
                        if (file.length() == zipEntry.getSize()) {
                            compressedRead += file.length();
                            continue;
                        } else {
                            file.delete();
                        }
                    }
                    file.createNewFile();
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    inputStream = zipFile.getInputStream(zipEntry);
                    byte[] buffer = new byte[1024];
                    int len = inputStream.read(buffer);
                    long diff = 0;
                    while (len != -1) {
                        if (downloader.cancelled) {
                            downloader.failed = true;
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, len);
                        bufferedOutputStream.flush();
                        compressedRead += len;
                        diff = compressedRead;
                        // Skips the message while the percent is unchanged; a zero game size
                        // throws ArithmeticException here, which the catch reports as failure code
                        // 2.
                        if (handler == null || 99 * diff / game.getSize() == progress - 1) {
                            len = inputStream.read(buffer);
                            continue;
                        } else {
                            progress = (int) (99 * diff / game.getSize()) + 1;
                            message = Message.obtain();
                            message.what = 2;
                            message.arg1 = progress;
                            handler.sendMessage(message);
                        }
                        len = inputStream.read(buffer);
                    }
                    inputStream.close();
                    bufferedOutputStream.close();
                    // A cancel inside the copy loop only breaks that loop, so it is checked again
                    // here to stop the entry loop too.
                    if (downloader.cancelled) {
                        downloader.failed = true;
                        break;
                    }
                } else {
                    File file = new File(StoragePaths.externalStorage + File.separator + name);
                    if (!isInsideDir(new File(StoragePaths.externalStorage + File.separator), file)) {
                        continue;
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    if (file.exists()) {
                        if (file.length() == zipEntry.getSize()) {
                            compressedRead += file.length();
                            // Unlike the APK branch, a skipped data file also sends progress when
                            // its length moves the percent.
                            if (handler == null || 99 * compressedRead / game.getSize() == progress - 1) {
                                continue;
                            }
                            progress = (int) (99 * compressedRead / game.getSize()) + 1;
                            message = Message.obtain();
                            message.what = 2;
                            message.arg1 = progress;
                            handler.sendMessage(message);
                            continue;
                        } else {
                            file.delete();
                        }
                    }
                    file.createNewFile();
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    inputStream = zipFile.getInputStream(zipEntry);
                    byte[] buffer = new byte[1024];
                    int len = inputStream.read(buffer);
                    while (len != -1) {
                        if (downloader.cancelled) {
                            downloader.failed = true;
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, len);
                        bufferedOutputStream.flush();
                        compressedRead += len;
                        if (handler == null || 99 * compressedRead / game.getSize() == progress - 1) {
                            len = inputStream.read(buffer);
                            continue;
                        } else {
                            progress = (int) (99 * compressedRead / game.getSize()) + 1;
                            message = Message.obtain();
                            message.what = 2;
                            message.arg1 = progress;
                            handler.sendMessage(message);
                        }
                        len = inputStream.read(buffer);
                    }
                    inputStream.close();
                    bufferedOutputStream.close();
                    if (downloader.cancelled) {
                        downloader.failed = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("jdoe mpk e=" + e.toString());
            downloader.failed = true;
            TraceUtil.logFallback();
            Message msgFail = Message.obtain();
            msgFail.what = 5;
            String msgOfException = e.getMessage();
            // Maps the exception message to the failure code: text containing "No space" gives 1,
            // "Size mismatch" gives 3, and anything else or no message gives 2.
            if (!TextUtils.isEmpty(msgOfException)) {
                if (msgOfException.contains("No space")) {
                    msgFail.arg1 = 1;
                } else if (msgOfException.contains("Size mismatch")) {
                    msgFail.arg1 = 3;
                } else {
                    msgFail.arg1 = 2;
                }
            } else {
                msgFail.arg1 = 2;
            }
            handler.sendMessage(msgFail);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {

            }
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (Exception e) {

            }
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {

            }
            // Sent after success, failure or cancel alike, so the handler dismisses the progress
            // dialog; it is queued before the success message below.
            handler.sendEmptyMessage(3);
        }
        // A cancelled run leaves failed true, so no install follows; after an exception the
        // handler receives 5 and then 3.
        if (!downloader.failed) {
            message = Message.obtain();
            message.what = 4;
            message.obj = game;
            handler.sendMessage(message);
        }
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator keeps a sibling such as /sdcard2 from matching the base /sdcard.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * 解析zip包，设置游戏的大小，数据包名，图标名，apk包名等
     *
     * @param bGameBean - bgame游戏信息
     * @return 返回游戏信息
     */
    public static BGameBean parseManifest(BGameBean bGameBean) {
        boolean calc = false;
        // Sizes are recomputed only when either one is zero; both are then reset, size becomes the
        // sum of the uncompressed sizes of all non-directory entries, and apkSize stays 0.
        if (bGameBean.getSize() == 0 || bGameBean.getApkSize() == 0) {
            calc = true;
            bGameBean.setSize(0);
            bGameBean.setApkSize(0);
        }
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(bGameBean.getZipPath());
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                if (calc && !zipEntry.isDirectory()) {
                    bGameBean.setSize(bGameBean.getSize() + zipEntry.getSize());
                }
                // The text of each recognized tag is trimmed into the bean; android_versionCode
                // must parse as an integer, otherwise the exception ends parsing and the bean
                // keeps whatever was set before it.
                if (TextUtils.equals("manifest.xml", zipEntry.getName())) {
                    XmlPullParser xmlPullParser = Xml.newPullParser();
                    inputStream = zipFile.getInputStream(zipEntry);
                    xmlPullParser.setInput(inputStream, "UTF-8");
                    int eventType = xmlPullParser.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if (TextUtils.equals("name", xmlPullParser.getName())) {
                                    String name = xmlPullParser.nextText();
                                    bGameBean.setName(name.trim());
                                } else if (TextUtils.equals("package", xmlPullParser.getName())) {
                                    String pkg = xmlPullParser.nextText();
                                    bGameBean.setPkg(pkg.trim());
                                } else if (TextUtils.equals("android_versionCode",
                                        xmlPullParser.getName())) {
                                    String code = xmlPullParser.nextText();
                                    bGameBean.setVersionCode(Integer.parseInt(code.trim()));
                                } else if (TextUtils.equals("android_versionName",
                                        xmlPullParser.getName())) {
                                    String name = xmlPullParser.nextText();
                                    bGameBean.setVersionName(name.trim());
                                } else if (TextUtils.equals("apk_path",
                                        xmlPullParser.getName())) {
                                    String path = xmlPullParser.nextText();
                                    bGameBean.setApkPath(path.trim());
                                } else if (TextUtils.equals("data_path",
                                        xmlPullParser.getName())) {
                                    String path = xmlPullParser.nextText();
                                    bGameBean.setDataPath(path.trim());
                                } else if (TextUtils.equals("icon_path",
                                        xmlPullParser.getName())) {
                                    String path = xmlPullParser.nextText();
                                    bGameBean.setIconPath(path.trim());
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        eventType = xmlPullParser.next();
                    }
                    inputStream.close();
                    // With the sizes already known, nothing after the manifest is needed;
                    // otherwise the loop runs on to finish the size sum.
                    if (!calc) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
            }

        }
        // Returns the same bean it was given, filled as far as parsing got; errors while opening
        // or reading the zip are swallowed.
        return bGameBean;
    }
}
