/*
 * Shows one category's ranked app list page by page, with ad entries mixed in. newInstance puts
 * the category and list position into the arguments, and onCreate reads them back. onCreateView
 * builds the adapter and registers it with DownloadManager2 and AppPackageChangedReceiver;
 * onDestroyView unregisters it. Each loadData requests 15 items of the current page from
 * /app/top.htm. parse keeps apps for which compareAppVersion returns -1 and inserts ads at their
 * positions. AppListCallback delivers the list to onLoadSuccess, which advances page only on a
 * non-empty result.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.FeatureListAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.AppCategoryBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListFragment2 extends AppListFragment {

    /**
     * The argument keys written here must match the ones onCreate reads back.
     */
    public static AppListFragment2 newInstance(AppCategoryBean appcategorybean, int i) {
        AppListFragment2 applistfragment = new AppListFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_appcategory_bean", appcategorybean);
        bundle.putInt("intent_position", i);
        applistfragment.setArguments(bundle);
        return applistfragment;
    }

    public AppListFragment2() {
        position = 0;
        items = new ArrayList();
        loading = false;
        // Pages are 1-based, so the first request sends pnum 1.
        page = 1;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires arguments set by newInstance; the bare constructor leaves getArguments() empty
        // of them.
        category = (AppCategoryBean)getArguments().getParcelable("intent_appcategory_bean");
        position = getArguments().getInt("intent_position");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View result = super.onCreateView(layoutinflater, viewgroup, bundle);
        adapter = new FeatureListAdapter(items, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        // Both registrations are undone in onDestroyView, so each onCreateView pairs with one
        // onDestroyView.
        DownloadManager2.getInstance(activity).addListener(adapter);
        AppPackageChangedReceiver.addListener(adapter);
        setViewState(1);
        return result;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        AppPackageChangedReceiver.removeListener(adapter);
    }

    @Override
    protected final void loadData() {
        if (!loading) {
            loading = true;
            List<BasicNameValuePair> list = new ArrayList<>();
            // Position 0 asks for topType 1; any other position asks for topType 2.
            list.add(new BasicNameValuePair("topType", position == 0 ? "1" : "2"));
            list.add(new BasicNameValuePair("mtcode", String.valueOf(category.mtcode)));
            list.add(new BasicNameValuePair("tcode", String.valueOf(category.tcode)));
            list.add(new BasicNameValuePair("psize", "15"));
            // Only a non-empty onLoadSuccess advances page, so a failed or empty load asks for the
            // same page again.
            list.add(new BasicNameValuePair("pnum", String.valueOf(page)));
            list.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            ApiClient.getInstance(activity).sendRequest(activity, "/app/top.htm", list,
                    new AppListCallback(this), this);
        }
    }

    @Override
    public final Object parse(String s) {
        // result is what gets returned, and result1 collects the regular apps first. A bad reply
        // yields an empty list rather than null, so onLoadSuccess treats it as no more data.
        List result = new ArrayList();
        List result1 = new ArrayList();
        try {
            JSONObject jsonobject = new JSONObject(s);
            if (100 == jsonobject.optInt("returnCode")) {
                JSONArray jsonarray = jsonobject.optJSONArray("data");
                int len = jsonarray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonobject1 = jsonarray.optJSONObject(i);
                    AppBean appbean = new AppBean(activity, jsonobject1);
                    // Apps for which compareAppVersion does not return -1 are left out of the
                    // page.
                    if (-1 == CommonUtils.compareAppVersion(activity, appbean.getApkid(), appbean.getVersCode()))
                        result1.add(appbean);
                }

            }
            DownloadManager2 manager =  DownloadManager2.getInstance(activity);
            // The kept apps go to DownloadManager2.syncTasks before they are added to the result.
            manager.syncTasks(result1);
            result.addAll(result1);
            // adList is read even when returnCode is not 100, so a page can hold only ads.
            JSONArray jsonarray = jsonobject.optJSONArray("adList");
            if (jsonarray != null && jsonarray.length() > 0)
                try {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                        int ad_type = jsonobject2.optInt("adType", -1);
                        int ad_index = jsonobject2.optInt("position", -1);
                        // Entries without a position are skipped; any other negative position is
                        // clamped to 0 below.
                        if (ad_index != -1) {
                            if (ad_type == 1) {
                                // An ad of type 1 is itself parsed as an AppBean and filtered by
                                // the same version check as regular apps.
                                AppBean appbean1 = new AppBean(activity, jsonarray.getJSONObject(i));
                                if (-1 == CommonUtils.compareAppVersion(activity, appbean1.getApkid(), appbean1.getVersCode()))
                                {
                                    // Clamps into 0..result.size(). For example, position 20 on a
                                    // 15-item page appends at index 15. Ads are inserted in list
                                    // order, so each insert shifts the ones after it.
                                    int ad_idx = ad_index < 0 ? 0 : Math.min(ad_index, result.size());
                                    DownloadManager2.getInstance(activity).syncTask(appbean1);
                                    result.add(ad_idx, appbean1);
                                }
                            }
                            else if (ad_type == 2) {
                                // Type 2 takes the next native ad from NativeAdManager; when none
                                // is available, nothing is inserted.
                                NativeAd ad = NativeAdManager.getInstance().getNextAd();
                                if (ad != null) {
                                    int ad_idx = ad_index < 0 ? 0 : Math.min(ad_index, result.size());
                                    result.add(ad_idx, ad);
                                }
                            }
                        }
                    }
                }
                catch (JSONException e) {
                    // A malformed ad entry ends ad insertion, but the apps and ads added so far
                    // are kept.
                    TraceUtil.logFallback();
                }
        }
        catch (Exception e) {
            TraceUtil.logFallback();
        }
        return result;
    }

    @Override
    protected final void onLoadSuccess(Object obj) {
        loading = false;
        // An empty page hides load-more and leaves page unchanged; an empty first page shows
        // the no-data view.
        if (((List)obj).isEmpty()) {
            listView.disableLoadMore();
            if (adapter.isEmpty())
                setViewState(5);
        } else {
            listView.enableLoadMore();
            // The next loadData then asks for the following page.
            page++;
            items.addAll((List)obj);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            setViewState(2);
        }
    }

    @Override
    protected final void onLoadError(int i) {
        loading = false;
        listView.disableLoadMore();
        // Once items are shown, an error keeps the list state (2) rather than an error screen.
        if (!adapter.isEmpty()) {
            setViewState(2);
            return;
        }
        // Only an empty list gets here. Code 65537 selects state 3, and all other codes select
        // state 4.
        switch (i) {
            case 65537: {
                setViewState(3);
                break;
            }
            case 65538:
            case 69632: {
                setViewState(4);
                break;
            }
            default: {
                setViewState(4);
            }
        }
        return;
    }

    private AppCategoryBean category;
    private int position;
    /**
     * Holds both AppBean and NativeAd entries, in the order parse produced; the adapter is built
     * on this list.
     */
    private List<Object> items;
    private FeatureListAdapter adapter;
    private boolean loading;
    private int page;
}
