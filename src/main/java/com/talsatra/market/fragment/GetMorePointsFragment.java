/*
 * Lists download tasks for apps whose getInMerIntegral is positive. The list is seeded from
 * DownloadManager2's existing tasks and grows as new tasks are reported. Both paths change the
 * shared apps list and post it to PointsHandler as message 0, which updates the view and the
 * activity's unfinished count. The download and package-change listeners added in onCreateView
 * must be removed in onDestroyView.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.activity.GetMorePointActivity;
import com.talsatra.market.adapter.PointsAppAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.view.ActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class GetMorePointsFragment extends AppListFragment implements DownloadObserver {
	PointsAppAdapter adapter;
	List<AppBean> apps = new ArrayList<>();
	PointsHandler handler = new PointsHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		listView.setActionListener((ActionListener) null);
		adapter = new PointsAppAdapter(apps, activity);
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		// The adapter and this fragment both observe downloads, and onDestroyView removes each
		// registration made here.
		DownloadManager2.getInstance(activity).addListener(adapter);
		DownloadManager2.getInstance(activity).addListener(this);
		AppPackageChangedReceiver.addListener(adapter);
		setViewState(1);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DownloadManager2.getInstance(activity).removeListener(adapter);
		DownloadManager2.getInstance(activity).removeListener(this);
		AppPackageChangedReceiver.removeListener(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// adapter is still null if onCreateView has not run yet. The count comes from the
		// adapter's inactive items.
		if (adapter != null && activity instanceof GetMorePointActivity) {
			((GetMorePointActivity) activity).setUnfinishedCount(adapter.getInactiveCount());
		}
	}

	@Override
	protected void loadData() {
		// The list is read from local download tasks by LoadDownloadedTasksRunnable rather than
		// requested over the network, so parse and the load callbacks below do nothing.
		ThrottledRunnable.execute(new LoadDownloadedTasksRunnable(this), true);
	}

	@Override
	public Object parse(String response) {
		return null;
	}

	@Override
	protected void onLoadSuccess(Object results) {}

	@Override
	protected void onLoadError(int stateCode) {}

	@Override
	public boolean isIgnored(DownloadTask task) {
		// Returns false only for an app-type AppBean that has a positive getInMerIntegral, has
		// moved past STATUS_INIT and is not yet in apps. Any other task, including null, returns
		// true.
		if (task != null && task.getFileType() == MediaType.APP.code && task instanceof AppBean) {
			AppBean app = (AppBean) task;
			if (app.getInMerIntegral() > 0
				&& app.getDownloadStatus() != DownloadTask.STATUS_INIT 
				&& !apps.contains(app)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onTasksChanged(Set<DownloadTask> tasks) {
	}

	@Override
	public void onTaskChanged(DownloadTask task) {
		// A new AppBean goes to the front of the list, and a task that is already present is
		// skipped without posting. The same list instance is sent, so the handler shows its
		// current contents.
		if (task instanceof AppBean && !apps.contains(task)) {
			apps.add(0, (AppBean) task);
			Message msg = handler.obtainMessage(0, apps);
			handler.sendMessage(msg);
		}
	}
}
