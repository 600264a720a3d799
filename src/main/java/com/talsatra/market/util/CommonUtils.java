/*
 * Gathers stateless helpers for the market client: pixel and size conversion, small file and JSON
 * list round trips, lyric file parsing, dialogs, keyboard, toast and status-bar control, and the
 * path that starts a download. A download request enters through startDownload, which may first
 * offer a video ad; startDownloadTask then checks free space under StoragePaths.mediaDir and
 * whether the task carries a price or integral, sending paid tasks through UserSession's purchase
 * check and free ones to dispatchDownload. dispatchDownload either asks the server for a download
 * URL through ApiClient or hands the task straight to DownloadService via startDownloadService.
 * Nothing is cached between calls; files live under StoragePaths paths and settings come from
 * SharedPrefs.
 */
package com.talsatra.market.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.account.VideoAd;
import com.talsatra.market.activity.AppUpdateActivity;
import com.talsatra.market.activity.BaseActivity;
import com.talsatra.market.activity.BaseFragmentActivity;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.activity.StartActivity;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.BGameBean;
import com.talsatra.market.bean.LyricObject;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.dialog.SdFullDialogBuilder;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.download.util.Md5Helper;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.interfaces.IMusicBeanUrlRunner;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.service.DownloadService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Final with only static members, so every helper is called on the class and none keeps state of
 * its own.
 */
public final class CommonUtils {

	/**
	 * Uses the application's resources rather than a caller's context, so the result follows the
	 * app-wide display density.
	 */
	public static int dpToPx(float dp)
    {
        Resources resources = MarketApplication.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10.3 dp
        // at density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
        return (int) (dp * metrics.density + 0.5f);
    }


    public static boolean isContextAlive(Context ctx) {
        // Returns false only for an Activity that is finishing; a null context or any non-Activity
        // context counts as alive, so callers such as dismissDialog still proceed when given null.
        return ctx == null || !(ctx instanceof Activity) || !((Activity) ctx).isFinishing();

    }


    /**
     * Replaces the whole file each time; fileName is concatenated onto StoragePaths.jsonCacheDir
     * with no separator added, and any IO failure is only logged, so the caller cannot tell
     * whether the write happened.
     */
    public static void writeTextFile(String strcontent, String fileName) {

        // create directory if need
        File dir = new File(StoragePaths.jsonCacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(StoragePaths.jsonCacheDir + fileName);

        // delete it if exists
        if (f.exists()) {
            f.delete();
        }

        // write file
        FileOutputStream fos = null;
        try {
            f.createNewFile();
            // Append mode is harmless here because the file was just deleted and recreated, so the
            // write always starts at offset zero.
            fos = new FileOutputStream(f, true);
            // getBytes() with no charset encodes with the platform default charset.
            byte[] btBuffer = strcontent.getBytes();
            fos.write(btBuffer);

        } catch (IOException e) {
            TraceUtil.printError(e);
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    TraceUtil.printError(e);
                }
        }
    }

    /**
     * Returns null, not an exception, when the path is missing or is a directory.
     */
    public static String readTextFile(String cachename) throws IOException {
        File file = new File(cachename);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        String str = "";
        BufferedReader is = null;
        try {
            is = new BufferedReader(new FileReader(file));
            str = is.readLine();
            while (str != null) {
                // Line terminators are dropped, so a file holding "a" and "b" on two lines comes
                // back as "ab".
                sb.append(str);
                str = is.readLine();
            }

        } catch (IOException e) {
            TraceUtil.printError(e);
            // The rethrown exception carries only the message, not the original cause.
            throw new IOException(e.getMessage());
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    TraceUtil.printError(e);
                }
        }

        return sb.toString();
    }

    /**
     * Returns null when the file is null, missing or fails to read; an existing empty file gives a
     * zero-length array instead.
     */
    public static byte[] readFileBytes(File file) {
        byte[] result = null;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;

            try {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream(1000);
                byte[] b = new byte[1000];
                int n;
                // Copies in 1000-byte chunks; read returns -1 only at end of stream, and n may be
                // less than the buffer size on the final pass.
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                result = bos.toByteArray();
            } catch (FileNotFoundException e) {
                TraceUtil.printError(e);
            } catch (IOException e1) {
                TraceUtil.printError(e1);
            } finally {
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        TraceUtil.printError(e);
                    }
                if (bos != null)
                    try {
                        bos.close();
                    } catch (IOException e) {
                        TraceUtil.printError(e);
                    }
            }
        }
        return result;
    }

    public static int getScreenWidth(Context context) {
        // Pixel width from the current display metrics, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 0-installed version is not older, 1-have new version, -1 otherwise
     */
    public static int compareAppVersion(Context context, String packageName, int newVersionCode) {
        // Stays -1 when the package is not installed, because getPackageInfo throws for an unknown
        // package and the catch below swallows it.
        int result = -1;
        try  {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // With installed versionCode 12 and newVersionCode 13 the result is 1; with
                // installed 13 or higher it is 0.
                if (packageInfo.versionCode < newVersionCode) {
                    result = 1;
                }
                else if (packageInfo.versionCode >= newVersionCode) {
                    result = 0;
                }
            }

        } catch (Exception e) {
        }

        return result;
    }

    public static void launchApp(Activity act, String packageName) {
        // The OpenDownloadTask is handed to ThrottledRunnable before the launch attempt, so it is
        // submitted even when the launch below fails.
        ThrottledRunnable.execute(new OpenDownloadTask(act, packageName), true);

        Intent intent = act.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package has no launcher entry or is not installed; a
        // later failure in startActivity shows the app_is_uninstall toast instead.
        if (intent == null) {
            Toast.makeText(act, act.getString(R.string.failed_open), Toast.LENGTH_SHORT).show();
        } else {
            try {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                act.startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(act, R.string.app_is_uninstall, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void handleAppClick(Context context, AppBean appBean) {
        // Delegates with no Service, so big-game installs started from here pass null to
        // GameDownloader.
        handleAppClick(context, null, appBean);
    }

    /**
     * Decides between re-downloading and installing based only on whether the file at
     * getDownloadSavePath exists on disk.
     */
    public static void handleAppClick(Context context, Service service, AppBean appBean) {
        if (context == null || appBean == null) {
            return;
        }

        File gamefile = new File(appBean.getDownloadSavePath());
        // A missing file offers a re-download; pressing OK hands the bean and context to
        // DownloadAppClickListener.
        if (!gamefile.exists()) {

            CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setDefaultTitle();
            builder.setMessage(R.string.reload_content);
            builder.setNegativeButton(R.string.Cancel, new DismissDialogListener())
                    .setPositiveButton(R.string.Ok, new DownloadAppClickListener(appBean, context));

            builder.create().show();
        }

        else {

            // Collapses the notification shade first, since this path can be reached from a
            // notification click.
            CommonUtils.collapseStatusBar(context);

            if(!appBean.isBiggame()) {
                // The full path goes in savePath with an empty fileName, so installApk builds the
                // URI from the path alone.
                CommonUtils.installApk(context, appBean.getDownloadSavePath(), "");
            }

            else if (appBean.isBiggame()) {
                // Big games need installs from unknown sources; when that is off, the
                // "unknown_source_open" broadcast is sent and nothing is installed.
                if (!InstallSourceChecker.isUnknownSourceAllowed(context)) {
                    Intent intent = new Intent("unknown_source_open");
                    context.sendBroadcast(intent);
                } else {
                    GameDownloader game = GameDownloader.create();
                    // Copies the fields GameDownloader needs from the AppBean; the numeric id
                    // becomes the file UID as a string.
                    BGameBean bgame = new BGameBean();
                    bgame.setFileUID("" + appBean.getId());
                    bgame.setMoboPackage(appBean.getApkid());
                    bgame.setName(appBean.getName());
                    bgame.setZipPath(appBean.getDownloadSavePath());
                    game.start(context, service, bgame, appBean.getName());
                }
            }
        }
    }

  
    public static void installApk(Context context, String savePath, String fileName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(savePath, fileName);
            intent.setDataAndType(Uri.parse("file://" + savePath + fileName), "application/vnd.android.package-archive");
            // From an Activity the installer is started for a result, so the outcome returns to
            // that Activity's onActivityResult; other contexts start it as a new task.
            if (context instanceof Activity) {
                ((Activity)context).startActivityForResult(intent, 125);
            }
            else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            TraceUtil.printError(e);
        }
    }

    /**
     * A null list yields an empty string, not "[]".
     */
    public static String listToJsonString(List<String> list) {
        String result = "";
        if (list != null) {
            JSONArray arry = new JSONArray(list);
            result = arry.toString();
        }
        return result;
    }

    /**
     * Never returns null: empty input gives an empty list, and input that is not a JSON array is
     * logged and also gives an empty list.
     */
    public static List<String> jsonStringToList(String str) {
        List<String> list;

        if (!TextUtils.isEmpty(str)) {
            list = new ArrayList<String> ();
            try {
                JSONArray ja = new JSONArray(str);
                for (int i=0; i<ja.length(); i++) {
                    list.add(ja.getString(i));
                }
            } catch (JSONException e) {
                TraceUtil.printError(e);
            }
        }
        else {
            list = new ArrayList<String> ();
        }

        return list;
    }
    /**
     * Skips dismissal when the context is a finishing Activity; exceptions from dismiss, such as a
     * window already gone, are swallowed.
     */
    public static void dismissDialog(Context context, ProgressDialog pdw) {

        if (isContextAlive(context) && pdw != null) {
            try {
                pdw.dismiss();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a dialog only when pdw is null and otherwise re-shows the given one; the caller must
     * keep the returned instance and pass it back next time.
     */
    public static ProgressDialog showProgressDialog(Context context, boolean isCancelabled, ProgressDialog pdw)
    {
        if (isContextAlive(context))
        {
            if (pdw == null) {
                try {

                    // If creation throws, pdw stays null and null is returned.
                    pdw = ProgressDialog.show(context, context.getString(R.string.communal_progress_dialog_loading),context.getString(R.string.communal_progress_dialog_waiting), true, isCancelabled);
                    pdw.setCanceledOnTouchOutside(false);

                    // The custom loading layout replaces the default dialog content after show has
                    // created it.
                    pdw.setContentView(R.layout.talsatra_loading);

                    // Clears any cancel listener, so cancelling just closes the dialog without a
                    // callback.
                    pdw.setOnCancelListener(null);
                } catch (Exception e) {

                }
            } else {
                pdw.show();
            }
        }
        return pdw;
    }


    @SuppressLint("NewApi")
    public static void postCompat(View view, Runnable action) {
        // From API 16 the action runs on the next animation frame; older devices get a fixed 16 ms
        // delay instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.postOnAnimation(action);
        }
        else {
            view.postDelayed(action, 16);
        }
    }

    /**
     * Entry point for user-started downloads; it does nothing when downloads are disabled app-wide
     * or either argument is null.
     */
    public static void startDownload(final Context context, final DownloadTask task) {
        if (!MarketApplication.downloadEnabled || context ==  null || task == null) {

            return;
        }

        boolean needShowAd = false;
        // The ad offer needs an Activity to host its dialog, so other contexts always go straight
        // to the download.
        if (context instanceof Activity && VideoAd.getInstance(context).isReady()) {
            needShowAd = true;
        }

        if (needShowAd) {
            CustomDialogBuilder builder = new CustomDialogBuilder(context);
            builder.setTitle(context.getString(R.string.app_name));
            builder.setMessage(context.getString(R.string.video_ad_tips));
            // Declining the ad only cancels the dialog; accepting passes the context and task to
            // ShowAdClickListener.
            builder.setNegativeButton(R.string.no, new CancelDialogListener())
                    .setPositiveButton(R.string.yes, new ShowAdClickListener(context, task));

            builder.create().show();
        }

        else {
            startDownloadTask(context, task, null);
        }
    }

  
    /**
     * Gates a download on free space, then on price, before dispatchDownload; certificate is
     * passed through unchanged and may be null.
     */
    public static void startDownloadTask(Context context, DownloadTask task, String certificate) {
        // getAvailableSpace returns -1 on failure, and the space check below requires a
        // non-negative value, so an unreadable volume never blocks the download.
        long availableSize = getAvailableSpace(new File(StoragePaths.mediaDir));
        long requiredSize = 0;

        // Only apps and music carry a size string; other task types keep requiredSize at 0 and
        // always pass the space check.
        if (task instanceof AppBean) {
            AppBean appBean = (AppBean) task;
            requiredSize = parseSizeToBytes(appBean.getApksize());
        }

        else if (task instanceof MusicBean) {
            MusicBean musicBean = (MusicBean) task;
            requiredSize = parseSizeToBytes(musicBean.getSize());
        }

        // With an apk size of "15.5MB", requiredSize is 15.5 × 1024 × 1024 = 16252928 bytes; with
        // 10 MB free, the storage-full dialog is shown on the activity from ActivityTracker and
        // nothing is downloaded.
        if (availableSize >= 0 && requiredSize > availableSize) {
            SdFullDialogBuilder builder = new SdFullDialogBuilder(ActivityTracker.getCurrentActivity());
            builder.setNegativeButton(new CloseDialogListener());
            builder.setPositiveButton(new OpenSettingsClickListener(context));
            builder.setNegativeText(R.string.Cancel);
            builder.setPositiveTextToClean();
            builder.create().show();
        }

        else if (task.getDeMerIntegral() <= 0 && !(task.getMerPrice() > 0.0)) {
            if (task instanceof AppBean) {
                AppBean appBean = (AppBean) task;
                appBean.getInMerIntegral();
            }
            dispatchDownload(context, task, certificate);
        }

        else {
            Activity activity = null;
            CallbackManager callbackManager = null;

            // The Facebook CallbackManager is taken from either activity base class; for any other
            // context it stays null.
            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity)context;
                callbackManager = baseActivity.callbackManager;
            }
            else if (context instanceof BaseFragmentActivity){
                BaseFragmentActivity baseActivity = (BaseFragmentActivity) context;
                callbackManager = baseActivity.callbackManager;
            }

            if (context instanceof Activity) {
                activity = (Activity)context;
                UserSession userSession = UserSession.getInstance();
                // Purchase runs only from an Activity; its outcome goes to PaymentResultCallback,
                // which holds the context, task and certificate.
                userSession.checkAndPurchase(activity, callbackManager, task, new PaymentResultCallback(context, task, certificate));
            }
            else {
                // When the context is not an Activity, a paid task is dispatched without the
                // purchase check.
                dispatchDownload(context, task, certificate);
            }
        }
    }


    /**
     * Both the numeric file-type code and the concrete class must match; a task that fits no
     * branch is dropped with no error.
     */
    static void dispatchDownload(Context context, DownloadTask task, String certificate) {
        if (task.getFileType() == MediaType.APP.code && task instanceof AppBean) {
            AppBean appBean = (AppBean) task;

            // Without a stored URL the server is asked for one at /resource/download.htm on the
            // host from SettingPrefs; with a URL the service starts at once.
            if (TextUtils.isEmpty(appBean.getDownloadUrl())) {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("id", appBean.getDownloadId()));
                nameValuePairs.add(new BasicNameValuePair("mtcode", String.valueOf(appBean.getMtcode())));

                // adType is sent only when positive and cert only when non-empty, so a free
                // download omits both.
                if (appBean.getAdType() > 0) {
                    nameValuePairs.add(new BasicNameValuePair("adType", String.valueOf(appBean.getAdType())));
                }

                if (!TextUtils.isEmpty(certificate)) {
                    nameValuePairs.add(new BasicNameValuePair("cert", certificate));
                }

                ApiClient.getInstance(context).sendRequestFull(context,
                        SettingPrefs.getAppDownloadHost(context),
                        "/resource/download.htm", true, true,
                        nameValuePairs,
                        new EmptyTaskCallback(),
                        new AppDownloadCallback(appBean, context, task));
            }
            else {
                startDownloadService(context, task);
            }
        }

        else if (task.getFileType() == MediaType.MUSIC.code && task instanceof MusicBean) {
            MusicBean musicBean = (MusicBean) task;
            if (TextUtils.isEmpty(musicBean.getDownloadUrl())) {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
                // The music request sends only id and mtcode; the certificate is not forwarded
                // here even when one was given.
                nameValuePairs.add(new BasicNameValuePair("id", musicBean.getDownloadId()));
                nameValuePairs.add(new BasicNameValuePair("mtcode", String.valueOf(musicBean.getMtcode())));

                ApiClient.getInstance(context).sendRequestFull(context, SettingPrefs.getAppDownloadHost(context), "/resource/download.htm", true, true, nameValuePairs,
                        new EmptyDownloadCallback(),
                        new MusicDownloadCallback(musicBean, context, task)
                );
            }
            else {
                startDownloadService(context, task);
            }
        }
        else if (task.getFileType() == MediaType.PICTURE.code && task instanceof PictureBean) {
            startDownloadService(context, task);

        }
        else if (task.getFileType() == MediaType.VIDEO.code && task instanceof VideoBean) {
            startDownloadService(context, task);
        }
    }

    /**
     * Calls runner at once when the bean already has a URL, otherwise after the server reply via
     * MusicUrlCallback; runner itself is not checked for null.
     */
    public static void fetchMusicUrl(Context context, final MusicBean musicBean, final IMusicBeanUrlRunner runner) {
        if (context == null || musicBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(musicBean.getDownloadUrl())) {
            runner.getDownloadUrl(musicBean);
        }

        else {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("id", musicBean.getDownloadId()));
            nameValuePairs.add(new BasicNameValuePair("mtcode", String.valueOf(musicBean.getMtcode())));

            ApiClient.getInstance(context).sendRequestFull(context, SettingPrefs.getAppDownloadHost(context), "/resource/download.htm", true, true, nameValuePairs,
                    new MusicUrlCallback(musicBean, runner),
                    new DownloadUrlParser()
            );
        }
    }

    /**
     * Only the service starts the transfer; the task travels as a Parcelable under
     * "intent_downloadtask" with download_type 1.
     */
    private static void startDownloadService(Context context, DownloadTask task) {
        Intent downloadService = new Intent(context, DownloadService.class);

        Bundle bundle = new Bundle();
        bundle.putInt("download_type", 1);
        bundle.putParcelable("intent_downloadtask", task);

        downloadService.putExtras(bundle);
        context.startService(downloadService);
    }

    public static void hideKeyboard(Activity activity) {

        // Needs a focused view to get a window token; with no focus nothing happens.
        if (activity != null && activity != null && activity.getCurrentFocus() != null) {
            IBinder binder = activity.getCurrentFocus().getWindowToken();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showKeyboard(Activity activity, View v) {
        // Making the view focusable in touch mode first lets requestFocus succeed on views that
        // are not focusable by default.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

    /**
     * jsonArray must be non-null; a JSONException stops the loop and returns the items read so
     * far.
     */
    public static List<String> jsonArrayToList(JSONArray jsonArray) {
        List<String> list = new ArrayList<String>();
        try {
            for (int i=0; i<jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * list must be non-null; items are added in list order.
     */
    public static JSONArray listToJsonArray(List<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (String item : list) {
            jsonArray.put(item);
        }
        return jsonArray;
    }

    /**
     * Reads the search-key list saved as a JSON array string in the "SETTING_PRE" preferences,
     * with AppSettings' default used when absent.
     */
    public static List<String> loadSettingList(Context context) {
        JSONArray jsonArray = null;

        String value = SharedPrefs.getString(
                context,
                "SETTING_PRE",
                AppSettings.searchKeyArray.key,
                AppSettings.searchKeyArray.value);
        try {
            jsonArray = new JSONArray(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray != null) {
            return jsonArrayToList(jsonArray);
        }
        else { // jsonArray == null
            // A stored value that is not valid JSON gives an empty list, never null.
            return new ArrayList<String>();
        }
    }

    /**
     * Opens MainActivity unless the task with taskId, found among the 20 most recent tasks, has
     * StartActivity as its root.
     */
    public static void backToMainIfNeeded(Context context, int taskId) {
        boolean shouldShowMainActivity = true;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager.getRecentTasks(20, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
            if (recentTaskInfo.id == taskId) {
                Intent intent = recentTaskInfo.baseIntent;
                if (intent != null) {
                    ComponentName componentName = intent.getComponent();
                    String className = componentName.getClassName();
                    if (TextUtils.equals(className, StartActivity.class.getName())) {
                        shouldShowMainActivity = false;
                    }
                }
                // Stops at the matching task; if taskId is not among them, shouldShowMainActivity
                // stays true and MainActivity opens.
                break;
            }
        }

        if (shouldShowMainActivity) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Swallows every launch failure and reports it as false; backToMainIfNeeded ignores the
     * result.
     */
    private static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e) {
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * The status-bar service is reached by reflection: collapse up to API 16, collapsePanels after
     * that.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            }
            else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        }
        catch (Exception ex) {
            // Any failure, such as a null service or a missing method, is logged and the shade is
            // left as it is.
            TraceUtil.printError(ex);
        }
    }

    /**
     * Sorts in place with DownloadTaskLineIdComparator; the list must be non-null, and empty lists
     * are left untouched.
     */
    public static void sortTasksAsc(List<DownloadTask> tasks) {
        if (tasks.size() > 0) {
            Collections.sort(tasks, new DownloadTaskLineIdComparator());
        }
    }

    /**
     * Sorts in place with DownloadTaskCompletedTimeComparator; the resulting order is whatever
     * that comparator defines.
     */
    public static void sortTasksDesc(List<DownloadTask> tasks) {
        if (tasks.size() > 0) {
            Collections.sort(tasks, new DownloadTaskCompletedTimeComparator());
        }
    }


    /**
     * Bytes free for the app on the volume holding destFile, or -1 when StatFs fails, for example
     * on a missing path.
     */
    public static long getAvailableSpace(File destFile) {
        long result = -1;
        try {
            StatFs sStats = new StatFs(destFile.getPath());
            long blockSize = sStats.getBlockSize();
            long availableBlocks = sStats.getAvailableBlocks();
            // 250000 available blocks of 4096 bytes give 1024000000 bytes; both factors are long,
            // so the product does not overflow int.
            result = availableBlocks * blockSize;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * getPackageInfo throws for an unknown package, which is caught and reported as false.
     */
    public static boolean isPackageInstalled(Context context, String pkg) {
        boolean result = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Picks a parser by extension; ".match" and every other ending give null, and the list comes
     * back typed as Object, so callers must cast.
     */
    public static Object parseLyric(String filePath) {
        List<LyricObject> result = null;

        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.endsWith(".lrc")) {
                result = parseLrcLyric(filePath);
            }
            else if (filePath.endsWith(".txt")) {
                result = parseTxtLyric(filePath);
            }
            else if (filePath.endsWith(".match")) {

            }
        }

        return result;
    }

    /**
     * Returns the whole text as one LyricObject spanning 0 to Integer.MAX_VALUE ms, or null when
     * the path is missing or a directory.
     */
    private static List<LyricObject> parseTxtLyric(String filePath) {
        List<LyricObject> result = null;
        String txt = null;
        BufferedReader is = null;

        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            is = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            txt = is.readLine();
            while(txt != null) {
                // Lines are joined without separators and a newline is then added after each
                // comma, so lines "a,b" and "c" become "a,\nbc".
                sb.append(txt);
                txt = is.readLine();
            }
        } catch (Exception e) {
            TraceUtil.printError(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    TraceUtil.printError(e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    TraceUtil.printError(e);
                }
            }
        }

        String sLrc = sb.toString();
        sLrc = sLrc.replace(",", ",\n");

        LyricObject lo = new LyricObject();
        lo.begintime = 0;
        lo.endtime = Integer.MAX_VALUE;
        lo.lrc = sLrc;
        lo.timeline = 1073741823;
        result = new ArrayList<LyricObject>();
        result.add(lo);

        return result;
    }

    /**
     * Returns LyricObjects sorted by start time with timeline set to the gap until the next
     * timestamp, or null when the file is missing or holds no lyric text.
     */
    private static List<LyricObject> parseLrcLyric(String filePath) {
        List<LyricObject> result = null;

        String splitKeyWord = "@";
        BufferedReader is = null;
        String line = "";
        // Keying by start time keeps entries in time order; a later line with the same time
        // replaces the earlier one.
        Map<Integer, LyricObject> treeMap = new TreeMap<Integer, LyricObject>();
        try {
            File file = new File(filePath);
            if (!file.isFile() || !file.exists()) {
                return result;
            }

            FileInputStream fis = new FileInputStream(file);
            is = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

            Pattern p = Pattern.compile("\\d{2}");
            while ((line = is.readLine()) != null) {
                String temp = line.replace("[", "");
                // Each "]" becomes the split marker: "[01:02.50]Hello" turns into "01:02.50@Hello"
                // and splits into the tag and "Hello".
                temp = temp.replace("]", "@");
                String[] temps = temp.split(splitKeyWord);
                // A line ending with "]" has tags but no text; split drops the trailing empty
                // piece, so every element is a tag and gets empty text.
                if (temp.endsWith(splitKeyWord)) {
                    for (int i = 0; i < temps.length; i++) {
                        String str = temps[i].replace(":", ".");
                        // "01:02.50" becomes "01@02@50" and splits into three parts; the pattern
                        // checks only that the minutes part is exactly two digits, so tags such as
                        // "[ti:Song]" are ignored.
                        str = str.replace(".", "@");

                        String timeStr[] = str.split(splitKeyWord);
                        Matcher m = p.matcher(timeStr[0]);
                        if (3 == timeStr.length && m.matches()) {
                            // "01", "02", "50" gives 60000 + 2000 + round(0.50 × 1000) = 62500 ms;
                            // the fraction is read as a decimal, so "5" means 500 ms and "05"
                            // means 50 ms.
                            int begintime = Integer.parseInt(timeStr[0])*60*1000
                                    + Integer.parseInt(timeStr[1])*1000 + Math.round(Float.parseFloat("0." + timeStr[2]) * 1000);
                            LyricObject lo = new LyricObject();
                            lo.begintime = begintime;
                            lo.lrc = "";
                            treeMap.put(begintime, lo);
                        }
                    }
                } else {
                    // Several leading tags share one text, so "[00:10.00][00:20.00]Hi" yields
                    // entries at 10000 and 20000 ms with the same "Hi".
                    String tempStr = temps[temps.length - 1];
                    for (int i = 0; i < temps.length - 1; i++) {
                        String str = temps[i].replace(":", ".");
                        str = str.replace(".", "@");
                        String timeStr[] = str.split(splitKeyWord);
                        Matcher m = p.matcher(timeStr[0]);
                        if (3 == timeStr.length && m.matches()) {
                            int begintime = Integer.parseInt(timeStr[0])*60*1000
                                    + Integer.parseInt(timeStr[1])*1000 + Math.round(Float.parseFloat("0." + timeStr[2]) * 1000);
                            LyricObject lo = new LyricObject();
                            lo.begintime = begintime;
                            lo.lrc = tempStr;
                            treeMap.put(begintime, lo);
                        }
                    }
                }
            }
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        List<LyricObject> arrayList = new ArrayList<LyricObject>();
        arrayList.clear();
        LyricObject tempLyricObject = null;
        Iterator<Integer> iterator = treeMap.keySet().iterator();

        while (iterator.hasNext()) {
            LyricObject lyricObject = treeMap.get(iterator.next());

            if (null != tempLyricObject) {
                // Each entry's timeline is the next entry's start minus its own; entries with
                // empty text are dropped but still end the line before them.
                int begintime_ting = lyricObject.begintime
                        - tempLyricObject.begintime;
                // With "Hello" at 62500, an empty entry at 65000 and "World" at 70000, Hello gets
                // 2500, the empty entry is dropped, and World is kept with its timeline left
                // unset.
                tempLyricObject.timeline = begintime_ting;
                if (!TextUtils.isEmpty(tempLyricObject.lrc)) {
                    arrayList.add(tempLyricObject);
                }
            }
            // the last line is kept only when it has text
            if (!iterator.hasNext() && !TextUtils.isEmpty(lyricObject.lrc)) {
                arrayList.add(lyricObject);
            }
            tempLyricObject = lyricObject;
        }
        if (!arrayList.isEmpty()) {
            result = arrayList;
        }

        return result;
    }

    /**
     * Formats as mm:ss and drops whole hours: 3725000 ms is 3725 s, 62 minutes reduced to 2,
     * giving "02:05".
     */
    public static String formatDuration(long durationMS) {
        long second = durationMS / 1000;
        long minute = second / 60;
        second = second % 60;
        minute = minute % 60;

        String m = String.valueOf(minute);
        m = m.length() == 1 ? "0" + m : m;
        String s = String.valueOf(second);
        s = s.length() == 1 ? "0" + s : s;

        return m + ":" + s;
    }

    /**
     * Parses "m:ss" into milliseconds, so "3:25" gives (3 × 60 + 25) × 1000 = 205000; empty input,
     * a non-number or anything other than exactly two parts, such as "1:02:03", gives the 4-minute
     * default of 240000.
     */
    public static int parseDuration(String sParam) {
        int DEFAULT_DURATION = 4 * 60 * 1000;

        int result = DEFAULT_DURATION; // default 4min
        if (!TextUtils.isEmpty(sParam)) {

            try	{
                String[] parts = sParam.split(":");
                if (parts != null && parts.length == 2) {
                    int minute = Integer.parseInt(parts[0]);
                    int second = Integer.parseInt(parts[1]);
                    result = (minute * 60 + second) * 1000;
                }
            }
            catch (Exception e) {
                // we donot care it.
            }
        }
        return result;
    }

    /**
     * Decodes only an entry whose full name is exactly "icon.png", so an icon inside a folder does
     * not match; any error or no match returns null.
     */
    public static Bitmap extractApkIcon(String file) {
        ZipFile zf = null;
        try {
            zf = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                if (TextUtils.equals(name, "icon.png")) {
                    InputStream in = zf.getInputStream(entry);
                    return BitmapFactory.decodeStream(in);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Reads the icon from an apk file that need not be installed; returns null when the archive
     * cannot be parsed or the icon runs out of memory.
     */
    public static Drawable loadApkIcon(Context context, String apkPath) {
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Both source paths are set to the archive so loadIcon resolves resources from the apk
            // rather than from an installed package.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                icon = appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
            }
        }
        return icon;
    }

    /**
     * Builds the request signature: each pair with a non-empty value becomes "name=value&", the
     * items are sorted case-insensitively and joined, then "mkey=" plus initKey is appended and
     * the result is MD5-hashed and uppercased.
     */
    public static String buildSignature(List<BasicNameValuePair> params, String initKey) {
        List<String> list = new ArrayList<String>();

        for (BasicNameValuePair param : params) {
            if (!TextUtils.isEmpty(param.getValue())) {
                String item = param.getName() + "=" + param.getValue() + "&";
                list.add(item);
            }
        }

        String[] array = new String[list.size()];
        list.toArray(array);
        // The sort compares whole "name=value&" items, so pairs b=2, A=1 and c="" produce
        // "A=1&b=2&mkey=K" before hashing when initKey is "K".
        Arrays.sort(array, String.CASE_INSENSITIVE_ORDER);

        StringBuilder sb = new StringBuilder();
        for (String str : array) {
            sb.append(str);
        }
        sb.append("mkey=").append(initKey);

        String signature = Md5Helper.md5(sb.toString());
        signature = signature.toUpperCase();

        return signature;
    }

    /**
     * Accepts any non-null string that passes a few character checks rather than a full address
     * grammar.
     */
    public static boolean isValidEmail(String str) {
        boolean result = true;

        if (str.indexOf("..") != -1
                || str.indexOf("@") == -1
                || str.indexOf("@") > str.lastIndexOf(".")
                || str.indexOf("@") + 1 == str.lastIndexOf(".") || str.endsWith(".")
                || str.endsWith("@") || str.startsWith(".")
                || str.startsWith("@")) {
            result = false;
        }

        return result;
    }

    /**
     * Returns null for null input, the text after the last occurrence of character 46, or "" when
     * that character is missing or appears before the last 47 or 92.
     */
    public static String getFileExtension(String fullName) {
        int extenPosi = -2;
        String paramString = fullName;
        if (paramString == null)
            return null;
        int j =  paramString.lastIndexOf(46);

        int k = Math.max(paramString.lastIndexOf(47), paramString.lastIndexOf(92));
        if (k > j) {
            extenPosi = -1;
        } else {
            extenPosi = j;
        }

        if (extenPosi == -1) {
            return "";
        } else {
            return fullName.substring(extenPosi + 1);
        }
    }

    public static boolean isExternalStorageMounted() {
        return TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED);
    }

    /**
     * Always returns an array of length 8: extra views beyond 8 are ignored and unused slots stay
     * null, so three views leave indexes 3 to 7 null.
     */
    public static View[] toViewArray(View... views) {
        View[] nviews = new View[8];
        for (int i=0; i<8 && i<views.length; i++) {
            nviews[i] = views[i];
        }
        return nviews;
    }

    /**
     * Picks the largest unit that fits and shows whole numbers above 100: 1536 gives "1.50 KB",
     * 153600 gives "150 KB"; String.format uses the default locale, so the decimal separator
     * follows it.
     */
    public static String formatFileSize(long size) {
        String result;
        if (size >= (1024 * 1024 *1024)) {
            float fsize = (float) size / 1024 / 1024 / 1024;
            result = String.format("%.2f GB", fsize);
        }
        else if (size >= (1024 * 1024)) {
            float fsize = (float) size / 1024 / 1024;
            if (fsize > 100) {
                result = String.format("%.0f MB", fsize);
            }
            else {
                result = String.format("%.2f MB", fsize);
            }
        }
        else if (size >= 1024) {
            float fsize = (float) size / 1024;

            if (fsize > 100) {
                result = String.format("%.0f KB", fsize);
            }
            else {
                result = String.format("%.2f KB", fsize);
            }
        }
        else {
            result = String.format("%d B", size);
        }
        return result;
    }

    /**
     * Splits off the last two characters as the unit and parses the rest: "15.5MB" gives 16252928,
     * " 2 gb " trims to "2 GB" and gives 2147483648.
     */
    private static long parseSizeToBytes(String sParam) {
        long result;

        if (TextUtils.isEmpty(sParam)) {
            result = 0;
        }
        else {
            String sInput = sParam.trim().toUpperCase();
            int length = sInput.length();


            double dfileSize = 0;
            try	{
                // Strings shorter than two characters make substring throw, which the catch turns
                // into 0.
                String sValue = sInput.substring(0, length - 2);
                dfileSize = Double.parseDouble(sValue);
                String sUnit = sInput.substring(length - 2, length);
                if (TextUtils.equals(sUnit, "KB")) {
                    dfileSize = dfileSize * 1024;
                }
                else if (TextUtils.equals(sUnit, "MB")) {
                    dfileSize = dfileSize * 1024 * 1024;
                }
                else if (TextUtils.equals(sUnit, "GB")) {
                    dfileSize = dfileSize * 1024 * 1024 * 1024;
                }
            }
            catch (Exception e) {

            }
            // An unknown unit leaves the parsed number as bytes, and a number that fails to parse
            // leaves 0.
            result = (long)dfileSize;
        }
        return result;
    }

    public static int getDayOfYear() {
        Calendar c = Calendar.getInstance();
        // The day of the year counted from 1 in the default time zone.
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Both formats follow the device's locale and 12/24-hour setting, joined by a single space.
     */
    public static String formatDateTime(Context context, long time) {
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        DateFormat tiemFormat = android.text.format.DateFormat.getTimeFormat(context);
        Date date = new Date(time);

        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(date));
        sb.append(" ");
        sb.append(tiemFormat.format(date));
        return sb.toString();
    }

    public static void openAppUpdate(Context context) {
        boolean isRtl = DeviceInfo.getInstance(context.getApplicationContext()).isRtl();

        Intent updateIntent = new Intent(context, AppUpdateActivity.class);

        // Sends intent_position 0 for right-to-left layouts and 2 otherwise; NEW_TASK allows
        // starting from a non-Activity context.
        int position = isRtl ? 0 : 2;
        updateIntent.putExtra("intent_position", position);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(updateIntent);
    }

    public static void showToast(Context context, int resId) {
        // Short duration for resource text; a null context is ignored.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        // Unlike the resource variant, plain text is shown for the long duration.
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static String formatWithCommas(int value) {
        String valueStr = String.valueOf(value);

        // Works on the reversed digits so commas fall every three from the right: 1234567 becomes
        // "765,432,1" and then "1,234,567".
        StringBuilder sb = new StringBuilder(valueStr).reverse();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < sb.length(); i++) {
            char ch = sb.charAt(i);
            result.append(ch);

            if ((i+1)%3 == 0) {
                result.append(",");
            }
        }
        result.reverse();
        // When the digit count is a multiple of three a comma lands first after reversing, as in
        // 123456 giving ",123,456", and is removed here.
        if (',' == result.charAt(0)) {
            result.deleteCharAt(0);
        }

        return result.toString();
    }
}
