/*
 * Rescans the adapter's APK entries in the background against the installed packages. Each entry
 * whose file still exists is looked up by package name, put into the installed or uninstalled
 * list, and given a status by comparing version codes. Entries whose file is gone are dropped from
 * all three lists. The task then recomputes both group sizes and sorts both lists, and
 * onPostExecute rebuilds the visible list through updateList.
 */
package com.talsatra.market.adapter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.util.TraceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class ApkScanTask extends AsyncTask
{

	final LocalApkAdapter adapter;

	private ApkScanTask(LocalApkAdapter localapkadapter)
	{
		adapter = localapkadapter;
	}

	ApkScanTask(LocalApkAdapter localapkadapter, byte byte0)
	{
		this(localapkadapter);
	}

	protected final Object doInBackground(Object aobj[])
	{
		if(adapter.getContext() != null)
		{
			PackageManager packagemanager = adapter.getContext().getPackageManager();
			// Both group lists are rebuilt from scratch, so they are cleared first to avoid
			// duplicates left by a previous scan.
			adapter.installedApks.clear();
			adapter.uninstalledApks.clear();
			java.util.ArrayList arraylist = new ArrayList();
			for(int i = 0; i < adapter.getCount(); i++)
			{
				LocalApkBean localapkbean = (LocalApkBean)adapter.getItem(i);
				if(localapkbean != null)
				{
					// Missing files are only collected here and removed after the loop, so the
					// indices passed to getItem stay valid during the pass.
					if(!(new File(localapkbean.filePath)).exists())
						arraylist.add(localapkbean);
					else
					try
					{
						PackageInfo packageinfo = packagemanager.getPackageInfo(localapkbean.packageName, 0);
						if(packageinfo == null)
						{
							adapter.uninstalledApks.add(localapkbean);
							localapkbean.isInstalled = false;
							localapkbean.apkStatus = LocalApkBean.ApkStatus.UNINSTALL;
						} else
						{
							adapter.installedApks.add(localapkbean);
							localapkbean.isInstalled = true;
							// Example: an installed versionCode of 12 against a file versionCode
							// of 10 gives OLD, because the file is older; a file versionCode of 14
							// gives NEW.
							if(packageinfo.versionCode == localapkbean.versionCode)
								localapkbean.apkStatus = LocalApkBean.ApkStatus.INSTALL;
							else
							if(packageinfo.versionCode > localapkbean.versionCode)
								localapkbean.apkStatus = LocalApkBean.ApkStatus.OLD;
							else
								localapkbean.apkStatus = LocalApkBean.ApkStatus.NEW;
						}
					}
					catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
					{
						// getPackageInfo throws for a package that is not installed, so this
						// branch is how such an entry normally becomes UNINSTALL.
						TraceUtil.logFallback();
						adapter.installedApks.remove(localapkbean);
						adapter.uninstalledApks.add(localapkbean);
						localapkbean.isInstalled = false;
						localapkbean.apkStatus = LocalApkBean.ApkStatus.UNINSTALL;
					}
				}
			}

			Iterator iterator = arraylist.iterator();
			do
			{
				if(!iterator.hasNext())
					break;
				LocalApkBean localapkbean1 = (LocalApkBean)iterator.next();
				adapter.apkList.remove(localapkbean1);
				adapter.installedApks.remove(localapkbean1);
				adapter.uninstalledApks.remove(localapkbean1);
			} while(true);
			// Sizes are reset and summed again from the final lists. Example: two uninstalled
			// files of 3 and 5 bytes leave group 1 at 8.
			adapter.apkGroups[0].totalSize = 0L;
			adapter.apkGroups[1].totalSize = 0L;
			LocalApkBean localapkbean2;
			for(Iterator iterator1 = adapter.uninstalledApks.iterator(); iterator1.hasNext(); adapter.apkGroups[1].totalSize = adapter.apkGroups[1].totalSize + localapkbean2.fileSize)
				localapkbean2 = (LocalApkBean)iterator1.next();

			LocalApkBean localapkbean3;
			for(Iterator iterator2 = adapter.installedApks.iterator(); iterator2.hasNext(); adapter.apkGroups[0].totalSize = adapter.apkGroups[0].totalSize + localapkbean3.fileSize)
				localapkbean3 = (LocalApkBean)iterator2.next();

			adapter.sortApks();
		}
		return null;
	}

	protected final void onPostExecute(Object obj)
	{
		super.onPostExecute((Void)obj);
		adapter.updateList();
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
