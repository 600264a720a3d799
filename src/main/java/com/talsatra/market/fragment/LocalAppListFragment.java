/*
 * Lists the apps installed on the device, filled by a background scan rather than a server reply.
 * loadData starts LoadLocalAppsRunnable, whose result comes back through LocalAppsResultRunnable
 * into onLoadSuccess or onLoadError on the UI thread. While the view exists the adapter also
 * follows package-change events.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.adapter.AppInstallAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class LocalAppListFragment extends AppListFragment {
    private AppInstallAdapter adapter;
    private List<AppBean> items = new ArrayList<AppBean>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.listView.setDividerHeight(CommonUtils.dpToPx(7.0F));
        adapter = new AppInstallAdapter(items, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        AppPackageChangedReceiver.addListener(adapter);
        setViewState(1);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        AppPackageChangedReceiver.removeListener(adapter);
    }

    @Override
    protected final void loadData() {
        // No in-flight flag is kept here, so each call submits a new scan to ThrottledRunnable.
        setViewState(1);
        ThrottledRunnable.execute(new LoadLocalAppsRunnable(this), true);
    }

    @Override
    public final Object parse(String content) {
        // Nothing is fetched as text for this list, so content is returned unchanged.
        return content;
    }

    @Override
    protected final void onLoadSuccess(Object result) {
        // Replaces items with the latest scan; entries from earlier loads are dropped.
        List<AppBean> res = (List<AppBean>) result;
        // Load-more is switched off because one scan yields the whole list.
        listView.disableLoadMore();
        items.clear();
        items.addAll(res);
        adapter.setApps(items);
        adapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(int type) {
        listView.disableLoadMore();
        // An error replaces the view only when nothing is listed: code 65537, which an empty or
        // null scan reports, shows state 3; other codes show state 4.
        if (adapter.isEmpty()) {
            switch (type) {
                case 65537:
                    setViewState(3);
                    break;
                case 65538:
                case 69632:
                    setViewState(4);
                    break;
                default:
                    setViewState(4);
                    break;
            }
        } else {
            setViewState(2);
        }
    }
}
