/*
 * Turns PackageManager data into AppBean records for user-installed apps, and turns a server app
 * list into AppBeans that are then synced with the download manager. getInstalledApps and
 * getInstalledApp filter the same way: they skip the market's own package and any app flagged
 * FLAG_SYSTEM. Each remaining PackageInfo becomes a bean holding the label, the formatted APK file
 * size, a numeric update date, version name and code, the APP type, the package id and the APK
 * path. parse implements ResponseTransformer, so the network layer can hand it the raw JSON reply.
 */
package com.talsatra.market.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.download.util.FormatUtils;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.TraceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InstalledAppScanner implements ResponseTransformer
{

    public static volatile Map<String, String> cache;
    static
    {
        cache = new HashMap<String, String>();
    }

    public static void init()
    {

    }

    public static void startScan(Context context, Handler handler)
    {
    }

    public static void stopScan(Context context, Handler handler)
    {
    }

    public static List<AppBean> getInstalledApps(Context context)
    {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgs = null;
        List<AppBean> apps = new ArrayList<AppBean>();
        // If listing packages throws, pkgs stays null and the method returns an empty list instead
        // of propagating the error.
        try
        {
            pkgs = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e)
        {
            e.getMessage();
            TraceUtil.logPause();
        }
        if (pkgs != null)
        {
            String currentPackage = AppInfo.getPackageName(context);
            for (PackageInfo p : pkgs)
            {
                // skip itself
                if (TextUtils.equals(currentPackage, p.packageName))
                {
                    continue;
                }
                // skip system application
                try
                {
                    // A NameNotFoundException here is only logged. The system check is then
                    // bypassed and the app is still added.
                    ApplicationInfo ai = pm.getApplicationInfo(p.packageName,
                            0);
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0x00)
                    {
                        continue;
                    }
                } catch (NameNotFoundException e)
                {
                    TraceUtil.logFallback();
                }

                AppBean info = new AppBean();
                info.setName(p.applicationInfo.loadLabel(context
                        .getPackageManager()).toString());
                // The size is read from the APK file at sourceDir, and FormatUtils turns the byte
                // count into display text. On failure apksize stays unset and the total download
                // size is set to 0 instead.
                try
                {
                    String apkSize = FormatUtils.formatSize(new File(
                            p.applicationInfo.sourceDir).length());
                    info.setApksize(apkSize);
                }
                catch (Exception e)
                {
                    info.setDownloadTotalSize(0);
                }
                // lastUpdateTime is in milliseconds since the epoch. FORMAT_NUMERIC_DATE renders
                // it as a numeric date in the device locale.
                String updateTime = DateUtils.formatDateTime(context,
                        p.lastUpdateTime,
                        DateUtils.FORMAT_NUMERIC_DATE);
                info.setUpdateTime(updateTime);
                info.setVers(p.versionName);
                info.setVersCode(p.versionCode);
                // Every bean gets the APP media type, which is the code DownloadWatcher filters
                // on.
                info.setFileType(MediaType.APP.code);
                info.setApkid(p.packageName);
                info.setApkpath(p.applicationInfo.sourceDir);
                apps.add(info);
            }
        }
        return apps;
    }

    /**
     * Scans the full installed list for one package name, with the same self and system filters as
     * getInstalledApps. Returns null when the name is the market itself, is a system app, is not
     * installed, or when listing fails.
     */
    public static AppBean getInstalledApp(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgs = null;
        try
        {
            pkgs = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e)
        {
            e.getMessage();
            TraceUtil.logPause();
        }
        if (pkgs != null)
        {
            String currentPackage = AppInfo.getPackageName(context);
            // Only the package equal to packageName passes the check below, so at most one bean is
            // built and it is returned at once.
            for (PackageInfo p : pkgs)
            {
                // skip itself
                if (TextUtils.equals(currentPackage, p.packageName)
                        || !(TextUtils.equals(p.packageName, packageName)))
                {
                    continue;
                }
                // skip system application
                try
                {
                    ApplicationInfo ai = pm.getApplicationInfo(p.packageName,
                            0);
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0x00)
                    {
                        continue;
                    }
                } catch (NameNotFoundException e)
                {
                    TraceUtil.logFallback();
                }

                AppBean info = new AppBean();
                info.setName(p.applicationInfo.loadLabel(context.getPackageManager()).toString());
                try
                {
                    String apkSize = FormatUtils.formatSize(new File(
                            p.applicationInfo.sourceDir).length());
                    info.setApksize(apkSize);
                }
                catch (Exception e)
                {
                    info.setDownloadTotalSize(0);
                }
                String updateTime = DateUtils.formatDateTime(context,
                        p.lastUpdateTime, DateUtils.FORMAT_NUMERIC_DATE);
                info.setUpdateTime(updateTime);
                info.setVers(p.versionName);
                info.setVersCode(p.versionCode);
                info.setFileType(MediaType.APP.code);
                info.setApkid(p.packageName);
                info.setApkpath(p.applicationInfo.sourceDir);
                return info;
            }
        }
        return null;
    }

    /**
     * Expects a JSON object with returnCode 100 and a data array holding one app object per
     * element. Each element becomes an AppBean built with the application context.
     */
    @Override
    public Object parse(String response)
    {
        List<AppBean> appList = null;
        try
        {
            JSONObject jAppDetailsT = new JSONObject(response);
            // With any other returnCode, appList stays null and syncTasks is still called with
            // that null list.
            if (100 == jAppDetailsT.optInt("returnCode"))
            {
                JSONArray data = jAppDetailsT.optJSONArray("data");
                // If the data array is missing, data is null and length() throws. The catch logs
                // it and null is returned, because appList is not yet assigned.
                int length = data.length();
                appList = new ArrayList<AppBean>();
                JSONObject bean = null;
                for (int i = 0; i < length; ++i)
                {
                    bean = data.optJSONObject(i);
                    appList.add(new AppBean(MarketApplication.getInstance(), bean));
                }
            }
            // If syncTasks throws, the catch still lets the method return the list as already
            // built.
            DownloadManager2.getInstance(MarketApplication.getInstance()).syncTasks(appList);
        } catch (Exception e)
        {
            TraceUtil.logFallback();
        }
        return appList;
    }
}
