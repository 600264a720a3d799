/*
 * Adapter for local APK files, shown in two groups: installed entries first, then those not
 * installed. The backing list passed in is also held as apkList. installedApks and uninstalledApks
 * hold the same beans split by isInstalled, and apkGroups wraps each of them with a title and a
 * running size. startScan runs ApkScanTask to reclassify and sort both lists, and updateList then
 * rewrites apkList as installed followed by uninstalled. Row icons are loaded by IconLoadTask into
 * iconCache and applied through handler messages.
 */
package com.talsatra.market.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.CheckableLinearLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public final class LocalApkAdapter extends ArrayAdapter implements SectionIndexer
{

	private LayoutInflater inflater;
	/**
	 * Index 0 is the installed group and index 1 the not-installed group. Their totalSize values
	 * must be updated on every add and remove.
	 */
	ApkGroup apkGroups[];
	List<LocalApkBean> apkList;
	/**
	 * Keyed by APK file path. Soft references let the system reclaim icons under memory pressure,
	 * after which getView loads them again.
	 */
	Hashtable<String, SoftReference<Drawable>> iconCache;
	Handler handler;
	private Drawable defaultIcon;
	private View.OnClickListener clickListener;
	private Drawable installedIcon;
	private Drawable notInstalledIcon;
	private Drawable newIcon;
	private Drawable oldIcon;
	private Drawable brokenIcon;
	/**
	 * The scan started most recently; startScan checks its status so two scans never run at once.
	 */
	private ApkScanTask scanTask;
	private Comparator<LocalApkBean> labelComparator;
	/**
	 * These lists are synchronized wrappers because ApkScanTask fills them on a background thread
	 * while the UI thread may read them.
	 */
	List<LocalApkBean> installedApks;
	List<LocalApkBean> uninstalledApks;

	public LocalApkAdapter(Context context, List<LocalApkBean> data, View.OnClickListener listener)
	{
		super(context, android.R.layout.simple_list_item_1, data);
		apkGroups = new ApkGroup[2];
		iconCache = new Hashtable<String, SoftReference<Drawable>>();
		handler = new ApkMessageHandler(this);
		labelComparator = new LabelComparator(this);
		installedApks = Collections.synchronizedList(new ArrayList<LocalApkBean>());
		uninstalledApks = Collections.synchronizedList(new ArrayList<LocalApkBean>());
		apkList = data;
		inflater = (LayoutInflater)context.getSystemService("layout_inflater");
		clickListener = listener;
		installedIcon = context.getResources().getDrawable(R.drawable.management_ic_installed);
		notInstalledIcon = context.getResources().getDrawable(R.drawable.management_ic_notinstalled);
		newIcon = context.getResources().getDrawable(R.drawable.management_ic_new);
		oldIcon = context.getResources().getDrawable(R.drawable.management_ic_old);
		brokenIcon = context.getResources().getDrawable(R.drawable.management_ic_broken);
		// Each group holds the list object itself, so later changes to installedApks or
		// uninstalledApks show in the group without copying.
		ApkGroup group = new ApkGroup((byte) 0);
		group.apks = installedApks;
		group.title = getContext().getString(R.string.management_already_installed);
		apkGroups[0] = group;
		group = new ApkGroup((byte) 0);
		group.apks = uninstalledApks;
		group.title = getContext().getString(R.string.management_not_installed);
		apkGroups[1] = group;
		defaultIcon = context.getResources().getDrawable(R.drawable.management_default);
	}

	/**
	 * ArrayAdapter's add and remove are routed through addApk and removeApk, so the group lists
	 * and sizes stay in step with the rows.
	 */
	@Override
	public void add(Object object)
	{
		addApk((LocalApkBean)object);
	}

	@Override
	public void remove(Object object)
	{
		removeApk((LocalApkBean)object);
	}

	public void removeApk(LocalApkBean localapkbean)
	{
		// isInstalled decides which group is debited, so it must still hold the value it had when
		// the bean was added. Example: removing a 4 MB uninstalled file lowers
		// apkGroups[1].totalSize by 4 MB.
		if(!localapkbean.isInstalled)
		{
			apkGroups[1].totalSize = apkGroups[1].totalSize - localapkbean.fileSize;
			uninstalledApks.remove(localapkbean);
		} else
		{
			apkGroups[0].totalSize = apkGroups[0].totalSize - localapkbean.fileSize;
			installedApks.remove(localapkbean);
		}
		super.remove(localapkbean);
	}

	public void addApk(LocalApkBean localapkbean)
	{
		if(localapkbean.isInstalled)
		{
			installedApks.add(localapkbean);
			apkGroups[0].totalSize = apkGroups[0].totalSize + localapkbean.fileSize;
			// The bean is inserted at the new size minus one, which is the end of the installed
			// block when the list is ordered installed-then-uninstalled. Example: with 3 installed
			// entries, the size becomes 4 and the bean goes to position 3.
			super.insert(localapkbean, installedApks.size() <= 0 ? 0 : installedApks.size() - 1);
		} else
		{
			uninstalledApks.add(localapkbean);
			apkGroups[1].totalSize = apkGroups[1].totalSize + localapkbean.fileSize;
			super.add(localapkbean);
		}
		notifyDataSetChanged();
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
		ApkViewHolder apkviewholder;
		if(view == null)
		{
			view = inflater.inflate(R.layout.layout_clean_apk_item, null, false);
			apkviewholder = new ApkViewHolder((byte) 0);
			apkviewholder.info = (TextView)view.findViewById(R.id.local_app_info);
			apkviewholder.date = (TextView)view.findViewById(R.id.local_app_date);
			apkviewholder.status = (TextView)view.findViewById(R.id.local_app_status_tv);
			apkviewholder.icon = (ImageView)view.findViewById(R.id.local_app_icon);
			apkviewholder.name = (TextView)view.findViewById(R.id.local_app_name);
			apkviewholder.selectBox = (CheckableLinearLayout)view.findViewById(R.id.local_app_select_box);
			apkviewholder.selectLayout = view.findViewById(R.id.local_app_select_layout);
			view.setTag(apkviewholder);
		} else
		{
			apkviewholder = (ApkViewHolder)view.getTag();
		}
		LocalApkBean localapkbean = (LocalApkBean)getItem(i);
		// The row position is stored on the select area so the shared click listener knows which
		// entry was toggled.
		apkviewholder.selectLayout.setOnClickListener(clickListener);
		apkviewholder.selectLayout.setTag(Integer.valueOf(i));
		// A ModifiedDate of zero or less leaves the date blank.
		if(localapkbean.ModifiedDate > 0L)
			apkviewholder.date.setText(CommonUtils.formatDateTime(getContext(), localapkbean.ModifiedDate));
		else
			apkviewholder.date.setText("");
		if(!TextUtils.isEmpty(localapkbean.labelName))
			apkviewholder.name.setText(localapkbean.labelName);
		else
			apkviewholder.name.setText("");
		apkviewholder.selectBox.setChecked(localapkbean.Selected);
		// Choosing the badge: an installed entry shows the NEW or OLD badge only when its status
		// is not INSTALL. An uninstalled entry shows the broken badge only when isBorken is set
		// and the extension is not mpk.
		if(localapkbean.isInstalled)
		{
			if(localapkbean.apkStatus != LocalApkBean.ApkStatus.INSTALL)
			{
				if(localapkbean.apkStatus == LocalApkBean.ApkStatus.NEW)
				{
					// setCompoundDrawables uses a drawable's existing bounds, so each badge is
					// sized to its intrinsic dimensions first.
					newIcon.setBounds(0, 0, newIcon.getIntrinsicWidth(), newIcon.getIntrinsicHeight());
					apkviewholder.info.setCompoundDrawables(null, null, newIcon, null);
				} else
				{
					oldIcon.setBounds(0, 0, oldIcon.getIntrinsicWidth(), oldIcon.getIntrinsicHeight());
					apkviewholder.info.setCompoundDrawables(null, null, oldIcon, null);
				}
			} else
			{
				apkviewholder.info.setCompoundDrawables(null, null, null, null);
			}
		} else
		if(!localapkbean.isBorken || TextUtils.equals(localapkbean.fileExtension, "mpk"))
		{
			apkviewholder.info.setCompoundDrawables(null, null, null, null);
		} else
		{
			brokenIcon.setBounds(0, 0, brokenIcon.getIntrinsicWidth(), brokenIcon.getIntrinsicHeight());
			apkviewholder.info.setCompoundDrawables(null, null, brokenIcon, null);
		}
		switch(localapkbean.apkStatus)
		{
		default:
			break;

		case INSTALL:
			apkviewholder.status.setText(getContext().getText(R.string.management_already_installed));
			break;

		case UNINSTALL:
			apkviewholder.status.setText(getContext().getText(R.string.management_not_installed));
			break;

		case NEW:
			apkviewholder.status.setText(getContext().getText(R.string.New));
			break;

		case OLD:
			apkviewholder.status.setText(getContext().getText(R.string.old));
			break;
		}
		// Example: with version name 1.0 the text is the formatted size followed by " | 1.0"; with
		// no version name, only the size is shown.
		String s = TextUtils.isEmpty(localapkbean.versionName) ? CommonUtils.formatFileSize(localapkbean.fileSize) : (new StringBuilder()).append(CommonUtils.formatFileSize(localapkbean.fileSize)).append(" | ").append(localapkbean.versionName).toString();
		apkviewholder.info.setText(s);
		// ApkMessageHandler compares this path hash with a loaded icon's arg1 before applying the
		// icon.
		apkviewholder.icon.setTag(R.id.tag_data, Integer.valueOf(localapkbean.filePath.hashCode()));
		if(localapkbean.isBorken)
		{
			apkviewholder.icon.setImageDrawable(defaultIcon);
		} else
		{
			// The placeholder goes in first, so a recycled row never keeps another APK's icon
			// while a load is running.
			apkviewholder.icon.setImageResource(R.drawable.app_icon_default);
			Drawable drawable = null;
			// A cache hit counts only if the soft reference still holds a drawable; a cleared or
			// null entry starts a new IconLoadTask.
			if(iconCache.get(localapkbean.filePath) != null)
				drawable = (Drawable)((SoftReference)iconCache.get(localapkbean.filePath)).get();
			if(drawable != null)
				apkviewholder.icon.setImageDrawable(drawable);
			else
				ThrottledRunnable.execute(new IconLoadTask(this, localapkbean, apkviewholder), false);
		}
		return view;
	}

	/**
	 * sortApks and updateList both lock the adapter, so a sort from the scan thread and a list
	 * rebuild cannot interleave.
	 */
	public synchronized void sortApks()
	{
		Collections.sort(installedApks, labelComparator);
		Collections.sort(uninstalledApks, labelComparator);
	}

	public synchronized void updateList()
	{
		// apkList is the same list given to ArrayAdapter, so clearing and refilling it changes
		// what the adapter shows.
		if(apkList != null)
		{
			apkList.clear();
			apkList.addAll(installedApks);
			apkList.addAll(uninstalledApks);
		}
		notifyDataSetChanged();
	}

	public void startScan()
	{
		// Starts a new scan unless one is already pending or running
		if(scanTask == null || scanTask.getStatus() == android.os.AsyncTask.Status.FINISHED || scanTask.isCancelled())
		{
			scanTask = new ApkScanTask(this, (byte) 0);
			// On Honeycomb and later, plain execute runs tasks one at a time, so the thread pool
			// executor lets the scan start without waiting on other AsyncTasks.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				scanTask.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			else
				scanTask.execute(new Void[0]);
		}
	}

	/**
	 * Returns no sections, and both position lookups below always answer 0.
	 */
	public Object[] getSections()
	{
		return null;
	}

	public int getPositionForSection(int i)
	{
		return 0;
	}

	public int getSectionForPosition(int i)
	{
		return 0;
	}

}
